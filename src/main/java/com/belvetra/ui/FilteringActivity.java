/*
 * Lets the user choose a grade, subject, book, unit and class time, then requests the matching
 * lesson content and opens NewScanResultActivity with it. Grades and subjects come from fixed
 * local lists; books, units and class times are each fetched from the server after the level above
 * is chosen. Every request runs on its own thread, stores its parsed reply in a field and posts a
 * message code to the handler, which closes the loading dialogs and updates the views on the main
 * thread. At startup the last saved selection is read back and restored by a chain of calls:
 * InitBookData, then InitUnitData, then InitClassTimeData, each one started by the handler when
 * the previous reply arrives. Changing a level resets every level below it, so the saved record
 * never pairs a unit with a book it does not belong to.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.Data;
import com.belvetra.javabean.Book;
import com.belvetra.javabean.BookRecord;
import com.belvetra.javabean.ClassTime;
import com.belvetra.javabean.GetMinClassByType_Res;
import com.belvetra.javabean.Grade;
import com.belvetra.javabean.SelectClassTime_Res;
import com.belvetra.javabean.SelectUnits_Res;
import com.belvetra.javabean.Subject;
import com.belvetra.javabean.Unit;
import com.belvetra.model.LessionContain;
import com.belvetra.model.SelectBooks_Res;
import com.belvetra.student.R;
import com.belvetra.util.AlertDialogUtil;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SPFilteringBookRecordHelper;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener, so onClick tells the rows and buttons apart by view ID.
 */
public class FilteringActivity extends Activity implements View.OnClickListener {
	
	
	/**
	 * Each request kind has its own loading dialog: mDialog for Submit, mDialog_init for the
	 * startup restore chain, and the other three for GetClassTime, GetBook and GetUnit. The
	 * handler checks all of them on every reply.
	 */
	private Dialog mDialog;
	private Dialog mDialog_init;
	private Dialog mDialog_classTime;
	private Dialog mDialog_book;
	private Dialog mDialog_unit;
	/**
	 * Parsed replies. A worker thread writes one of these just before it posts a message, and the
	 * handler reads it on the main thread. A later request of the same kind overwrites it;
	 * InitBookData and GetBook both write book_result.
	 */
	private GetMinClassByType_Res result;
	private SelectBooks_Res book_result;
	private SelectUnits_Res unit_result;
	private SelectClassTime_Res classTime_result;
	
	/**
	 * Holds the six fixed grades from initGrade. The whole list is passed to the grade picker.
	 */
	private List<Grade> grade_list = new ArrayList<Grade>();
	
	private List<Subject> subject_list = new ArrayList<Subject>();
	
	/**
	 * The book, unit and class time lists are filled from server replies. While one is empty, a
	 * click on its row does nothing, so the user cannot open a picker for a level that has not
	 * loaded yet.
	 */
	private List<Book> book_list = new ArrayList<Book>();
	
	private List<Unit> unit_list = new ArrayList<Unit>();
	
	private List<ClassTime> classTime_list = new ArrayList<ClassTime>();
	
	/**
	 * The current selection at every level. initView replaces it with the saved record, and only a
	 * submit that passes all five checks saves it back. A reset swaps in a new empty Book, Unit or
	 * ClassTime object rather than clearing its fields.
	 */
	private BookRecord bookrecord = new BookRecord();
	/**
	 * While true, the handler also dismisses the loading dialog of the startup restore.
	 * InitBookData and InitUnitData clear it on success and InitClassTimeData sets it again; a
	 * failure, or a step that finds no books or units, ends the restore and dismisses it too.
	 */
	private boolean needDisplay;
	/**
	 * Request codes for startActivityForResult only. They share values with the handler's msg.what
	 * codes but have no link to them.
	 */
	public static final int SELECT_GRADE = 1;
	public static final int SELECT_SUBJECT = 2;
	public static final int SELECT_BOOK = 3;
	public static final int SELECT_UNIT = 4;
	public static final int SELECT_CLASSTIME = 5;
	
	/**
	 * Created in onCreate before initView, because initView may start the restore thread, which
	 * parses its reply with this instance.
	 */
	private Gson gson;
	
	private LinearLayout btnBack;
	private TextView title;
	private LinearLayout llGrade;
	private LinearLayout llSubject;
	private LinearLayout llBook;
	private LinearLayout llUnit;
	private LinearLayout llClassTime;
	
	private TextView tvGrade;
	private TextView tvSubject;
	private TextView tvBook;
	private TextView tvUnit;
	private TextView tvClassTime;
	private Button btnSubmit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_filtering);
		gson = new Gson();
		// Set before initView so that the first restore reply can also close the restore dialog.
		needDisplay = true;
		initView();
	}

	// 初始化控件
	private void initView() {
		// 初始化年级科目
		grade_list = initGrade();
		subject_list = initSubject();
		
		// Reads back the record saved by the last successful submit. The grade and subject labels
		// and the restore chain below depend on it.
		SPFilteringBookRecordHelper sp = new SPFilteringBookRecordHelper(this);
		bookrecord = sp.GetBookRecord();
		
		llGrade = (LinearLayout) findViewById(R.id.llGrade);
		llSubject = (LinearLayout) findViewById(R.id.llSubject);
		llBook = (LinearLayout) findViewById(R.id.llBook);
		llUnit = (LinearLayout) findViewById(R.id.llUnit);
		llClassTime = (LinearLayout) findViewById(R.id.llClassTime);
		

		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvSubject = (TextView) findViewById(R.id.tvSubject);
		tvBook = (TextView) findViewById(R.id.tvBook);
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		tvClassTime = (TextView) findViewById(R.id.tvClassTime);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		// Each saved name is shown only when it is non-empty. Otherwise the label keeps the text
		// from the layout.
		if(!bookrecord.getGrade().getGradeName().isEmpty())
		{
			tvGrade.setText(bookrecord.getGrade().getGradeName());
		}
		if(!bookrecord.getSubject().getSubjectName().isEmpty())
		{
			tvSubject.setText(bookrecord.getSubject().getSubjectName());
		}
		// The restore starts only when both grade and subject IDs were saved. For example, saved
		// grade "3" and subject "2" post bizCode FYT020 with subjectId 2 and grade 3. The reply
		// arrives as message 5.
		if(!bookrecord.getGrade().getGradeID().isEmpty()&&!bookrecord.getSubject().getSubjectId().isEmpty())
		{
			List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
			BasicNameValuePair param1 = new BasicNameValuePair("bizCode","FYT020");
			BasicNameValuePair param2 = new BasicNameValuePair("subjectId",bookrecord.getSubject().getSubjectId());
			BasicNameValuePair param3 = new BasicNameValuePair("grade",bookrecord.getGrade().getGradeID());
			BasicNameValuePair param4 = new BasicNameValuePair("visitSys","android");
			getbook_paramList.add(param1);
			getbook_paramList.add(param2);
			getbook_paramList.add(param3);
			getbook_paramList.add(param4);
			InitBookData(getbook_paramList);
		
		}	
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		title = (TextView) findViewById(R.id.title);
		title.setText("辅阅资源");
		
		initViewListener();
	}
	
	/**
	 * Must run after initView has looked up the views, because it registers the activity on all
	 * seven of them.
	 */
	private void initViewListener() {
		llGrade.setOnClickListener(this);
		llSubject.setOnClickListener(this);
		llBook.setOnClickListener(this);
		llUnit.setOnClickListener(this);
		llClassTime.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent and bundle are built for every click but used only by the four picker
		// branches.
		Intent intent = new Intent();

		Bundle bundleObject = new Bundle();
		switch (v.getId())
		{
			case R.id.llGrade:
				intent.setClass(this, GradeListDialog.class);
				bundleObject.putSerializable("GRADE_LIST",
						(Serializable) grade_list);
				intent.putExtras(bundleObject);
				startActivityForResult(intent,SELECT_GRADE);
				break;
			case R.id.llSubject:
				intent.setClass(this, DialogSubjectList.class);
				bundleObject.putSerializable("SUBJECT_LIST",
					    (Serializable) subject_list);
				intent.putExtras(bundleObject);
				startActivityForResult(intent,SELECT_SUBJECT);
				break;
			case R.id.llBook:
				// Ignored until a book list has loaded, or after noBook has emptied it.
				if(book_list.size()>0)
				{
				intent.setClass(this, DialogBookList.class);
				bundleObject.putSerializable("BOOK_LIST",
						(Serializable) book_list);
				intent.putExtras(bundleObject);
				startActivityForResult(intent,SELECT_BOOK);
				}
				break;
			case R.id.llUnit:
				if(unit_list.size()>0)
				{
				intent.setClass(this, DialogUnitList.class);
				bundleObject.putSerializable("UNIT_LIST",
						(Serializable) unit_list);
				intent.putExtras(bundleObject);
				startActivityForResult(intent,SELECT_UNIT);
				}
				break;
			case R.id.llClassTime:
				if(classTime_list.size()>0)
				{
				intent.setClass(this, DialogClassTimeList.class);
				bundleObject.putSerializable("CLASSTIME_LIST",
						(Serializable) classTime_list);
				intent.putExtras(bundleObject);
				startActivityForResult(intent,SELECT_CLASSTIME);
				}
				break;
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSubmit:
				// The checks run top to bottom. Only the first missing level is reported, and the
				// break ends the click without saving or sending anything.
				if(bookrecord.getGrade().getGradeID().isEmpty())
				{
					Toast.makeText(FilteringActivity.this,  "请选择年级！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(bookrecord.getSubject().getSubjectId().isEmpty())
				{
					Toast.makeText(FilteringActivity.this,  "请选择科目！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(bookrecord.getBook().getBookId().isEmpty())
				{
					Toast.makeText(FilteringActivity.this,  "请选择书本！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(bookrecord.getUnit().getUnitId().isEmpty())
				{
					Toast.makeText(FilteringActivity.this,  "请选择单元！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(bookrecord.getClassTime().getClassId().isEmpty())
				{
					Toast.makeText(FilteringActivity.this,  "请选择课时！", Toast.LENGTH_SHORT).show();
					break;
				}
				//保存东西到SP
				SPFilteringBookRecordHelper sp = new SPFilteringBookRecordHelper(this);
				// The record is saved before the request is sent, so it is stored even if the
				// request then fails.
				sp.SaveBookRecord(bookrecord);
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				// Asks for the content of the chosen class time. The reply arrives in the handler
				// as message 4.
				BasicNameValuePair param1 = new BasicNameValuePair("bizCode","FYT121");
				BasicNameValuePair param2 = new BasicNameValuePair("classId",bookrecord.getClassTime().getClassId());
				BasicNameValuePair param3 = new BasicNameValuePair("queryType","2");
				BasicNameValuePair param4 = new BasicNameValuePair("channel","read");
				paramList.add(param1);
				paramList.add(param2);
				paramList.add(param3);
				paramList.add(param4);
				Submit(paramList);
				break;
		}
	}

	/**
	 * Receives a picker's choice and stores it in bookrecord. For grade, subject, book and unit, a
	 * choice that differs from the current one also clears the levels below and fetches the next
	 * level's list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果返回数据
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case SELECT_GRADE:
				// Choosing the grade that is already set changes nothing. For example, picking "2"
				// again while the grade is "2" takes the else branch.
				if(!data.getStringExtra("GRADE").equals(bookrecord.getGrade().getGradeID()))
				{
					// Clears book, unit and class time before the new grade is stored, so no stale
					// lower choice survives the change.
					initBook();
					bookrecord.getGrade().setGradeID(data.getStringExtra("GRADE"));
					bookrecord.getGrade().setGradeName(data.getStringExtra("GRADENAME"));
					tvGrade.setText(bookrecord.getGrade().getGradeName());
					// With no subject chosen yet, only the grade is stored. The book request waits
					// until the subject is picked.
					if(!bookrecord.getGrade().getGradeID().isEmpty()&&!bookrecord.getSubject().getSubjectId().isEmpty())
					{
						List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
						BasicNameValuePair param1 = new BasicNameValuePair("bizCode","FYT020");
						BasicNameValuePair param2 = new BasicNameValuePair("subjectId",bookrecord.getSubject().getSubjectId());
						BasicNameValuePair param3 = new BasicNameValuePair("grade",bookrecord.getGrade().getGradeID());
						BasicNameValuePair param4 = new BasicNameValuePair("visitSys","android");
						getbook_paramList.add(param1);
						getbook_paramList.add(param2);
						getbook_paramList.add(param3);
						getbook_paramList.add(param4);
						GetBook(getbook_paramList);
					}
				}
				else
				{
					// This return also skips the super.onActivityResult call at the end.
					return;
				}
				break;
			case SELECT_SUBJECT:
				// Same flow as the grade case, keyed by subject ID. It also requests books once
				// both IDs are set.
				if(!data.getStringExtra("SUBJECT").equals(bookrecord.getSubject().getSubjectId()))
				{
					initBook();
					bookrecord.getSubject().setSubjectId(data.getStringExtra("SUBJECT"));
					bookrecord.getSubject().setSubjectName(data.getStringExtra("SUBJECT_NAME"));
					tvSubject.setText(bookrecord.getSubject().getSubjectName());
					if(!bookrecord.getGrade().getGradeID().isEmpty()&&!bookrecord.getSubject().getSubjectId().isEmpty())
					{
						List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
						BasicNameValuePair param1 = new BasicNameValuePair("bizCode","FYT020");
						BasicNameValuePair param2 = new BasicNameValuePair("subjectId",bookrecord.getSubject().getSubjectId());
						BasicNameValuePair param3 = new BasicNameValuePair("grade",bookrecord.getGrade().getGradeID());
						BasicNameValuePair param4 = new BasicNameValuePair("visitSys","android");
						getbook_paramList.add(param1);
						getbook_paramList.add(param2);
						getbook_paramList.add(param3);
						getbook_paramList.add(param4);
						GetBook(getbook_paramList);
					}
				}
				else
				{
					return;
				}
				break;
				case SELECT_BOOK:
					// A new book keeps the grade and subject, clears unit and class time through
					// initUnit, and requests the units with bizCode FYT021. The reply is message
					// 2.
					if(!data.getStringExtra("BOOK_ID").equals(bookrecord.getBook().getBookId()))
					{
						initUnit();
						bookrecord.getBook().setBookId(data.getStringExtra("BOOK_ID"));
						bookrecord.getBook().setBookName(data.getStringExtra("BOOK_NAME"));
						tvBook.setText(bookrecord.getBook().getBookName());
						if(!bookrecord.getBook().getBookId().isEmpty())
						{
							List<NameValuePair> getunit_paramList = new ArrayList<NameValuePair>();
							BasicNameValuePair param1 = new BasicNameValuePair("bizCode","FYT021");
							BasicNameValuePair param2 = new BasicNameValuePair("bookId",bookrecord.getBook().getBookId());
							BasicNameValuePair param3 = new BasicNameValuePair("visitSys","android");
							getunit_paramList.add(param1);
							getunit_paramList.add(param2);
							getunit_paramList.add(param3);
							GetUnit(getunit_paramList);
						}
					}
					else
					{
						return;
					}
					break;
				case SELECT_UNIT:
					if(!data.getStringExtra("UNIT_ID").equals(bookrecord.getUnit().getUnitId()))
					{
						// A new unit only invalidates the class time. The class time list,
						// selection and label are reset here by hand.
						classTime_list.clear();
						bookrecord.setClassTime(new ClassTime());
						tvClassTime.setText("请选择课时");
						bookrecord.getUnit().setUnitId(data.getStringExtra("UNIT_ID"));
						bookrecord.getUnit().setUnitName(data.getStringExtra("UNIT_NAME"));
						tvUnit.setText(bookrecord.getUnit().getUnitName());
						// Requests the class times with bizCode FYT022. The reply is message 3.
						if(!bookrecord.getUnit().getUnitId().isEmpty())
						{
							List<NameValuePair> paramList = new ArrayList<NameValuePair>();
							BasicNameValuePair param1 = new BasicNameValuePair("bizCode","FYT022");
							BasicNameValuePair param2 = new BasicNameValuePair("unitId",bookrecord.getUnit().getUnitId());
							BasicNameValuePair param3 = new BasicNameValuePair("visitSys","android");
							paramList.add(param1);
							paramList.add(param2);
							paramList.add(param3);
							GetClassTime(paramList);
						}
					}
					else
					{
						return;
					}
					break;
				// The class time is the last level, so it is stored without comparing it to the
				// current one and without any request.
				case SELECT_CLASSTIME:
					bookrecord.getClassTime().setClassId(data.getStringExtra("CLASSTIME_ID"));
					bookrecord.getClassTime().setClassName(data.getStringExtra("CLASSTIME_NAME"));
					tvClassTime.setText(bookrecord.getClassTime().getClassName());
					break;
			}
		}
		// Reached for every result except the four early returns above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	// handler
		public Handler handler = new Handler()
		{
					// The handler is created while the activity is being built on the main thread,
					// so handleMessage runs there and may touch views and dialogs.
					@Override
					public void handleMessage(Message msg)
					{
						//判断界面是否还在，如果不在了就不用处理了
						if(FilteringActivity.this.isFinishing())
						{
							return;
						}
						//首先关闭等待对话框
						if((needDisplay||msg.what<=0)&&mDialog_init!=null && mDialog_init.isShowing())
						{
							// Errors (what 0) and silent replies (what -1) always close the
							// restore dialog. Success codes close it only while needDisplay is
							// true.
							mDialog_init.dismiss();
						}
						// Every other loading dialog is closed on any reply, whichever request
						// sent it.
						if(mDialog_unit!=null && mDialog_unit.isShowing())
						{
							mDialog_unit.dismiss();
						}
						if(mDialog_book!=null && mDialog_book.isShowing())
						{
							mDialog_book.dismiss();
						}
						if (mDialog_classTime != null && mDialog_classTime.isShowing())
						{
								mDialog_classTime.dismiss();
						}
						if (mDialog != null && mDialog.isShowing())
						{
								mDialog.dismiss();
						}
						
						// Reply codes: 1 to 3 come from GetBook, GetUnit and GetClassTime; 4 comes
						// from Submit; 5 to 7 are the restore steps; 0 is an error; -1 is a reply
						// with errorCode "FYT000".
						switch (msg.what)
						{
							//根据msg的类型来区分返回时的codeType
							case -1:
								// A "FYT000" reply only closes the dialogs above. It shows no
								// message.
								break;
							// RESULT_CODE holds either the network_error string resource, when the
							// reply could not be parsed, or the server's errorMsg.
							case 0:
								//说明出错，需要弹出错误对话框
								AlertDialogUtil.showDialog(FilteringActivity.this, "提示", msg.getData().getString("RESULT_CODE").toString());
								break;
							// The book list from GetBook. If it is empty or null, noBook shows "no
							// book", "no unit" and "no class time" and clears those selections.
							// Otherwise the label goes back to the prompt and book_list refers to
							// the reply's own list.
							case 1:
								if(book_result.getData().getBookList()==null||book_result.getData().getBookList().size()<=0)
								{
									noBook();
								}
								else
								{
									tvBook.setText("请选择书本");
									book_list = book_result.getData().getBookList();
								}
								break;
							// The unit list from GetUnit, handled the same way. noUnit leaves the
							// book choice untouched.
							case 2:
								if(unit_result.getData().getUnitList()==null||unit_result.getData().getUnitList().size()<=0)
								{
									noUnit();
								}
								else
								{
									tvUnit.setText("请选择单元");
									unit_list = unit_result.getData().getUnitList();
								}
								break;
							// An empty class time list only changes the label. The class time
							// selection was already reset when the unit changed.
							case 3:
								if(classTime_result.getData().getClassList()==null||classTime_result.getData().getClassList().size()<=0)
								{
									tvClassTime.setText("暂无课时");
								}
								else
								{
									tvClassTime.setText("请选择课时");
									classTime_list = classTime_result.getData().getClassList();
								}
								break;
							// Submit succeeded. The reply's LessionContain is passed on whole as
							// the serializable extra "LESSIONCONTAIN".
							case 4:
								LessionContain lessionContain = result.getData();
								
								Intent intent = new Intent();
								intent.setClass(FilteringActivity.this, NewScanResultActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("LESSIONCONTAIN",
										lessionContain);
								intent.putExtras(bundle);
								startActivity(intent);
								break;
							// First restore step. The book label shows the saved book name, not
							// the prompt, because the saved book ID is kept.
							case 5:
								if(book_result.getData().getBookList()==null||book_result.getData().getBookList().size()<=0)
								{
									noBook();
									// needDisplay may already be false by the time this runs, so
									// the restore dialog is closed directly here when no books
									// come back.
									mDialog_init.dismiss();
								}
								else
								{
									tvBook.setText(bookrecord.getBook().getBookName());
									book_list = book_result.getData().getBookList();
									// The chain goes on to units only if a book was saved.
									// Otherwise it stops after this step.
									if(!bookrecord.getBook().getBookId().isEmpty())
									{
										List<NameValuePair> getunit_paramList = new ArrayList<NameValuePair>();
										BasicNameValuePair param1 = new BasicNameValuePair("bizCode","FYT021");
										BasicNameValuePair param2 = new BasicNameValuePair("bookId",bookrecord.getBook().getBookId());
										BasicNameValuePair param3 = new BasicNameValuePair("visitSys","android");
										getunit_paramList.add(param1);
										getunit_paramList.add(param2);
										getunit_paramList.add(param3);
										InitUnitData(getunit_paramList);
									}
								}
								break;
							// Second restore step, built the same way. It shows the saved unit
							// name and asks for its class times through InitClassTimeData.
							case 6:
								if(unit_result.getData().getUnitList()==null||unit_result.getData().getUnitList().size()<=0)
								{
									noUnit();
									// As in case 5, the restore dialog is closed directly because
									// the flag cannot be relied on here.
									mDialog_init.dismiss();
								}
								else
								{
									tvUnit.setText(bookrecord.getUnit().getUnitName());
									unit_list = unit_result.getData().getUnitList();
									if(!bookrecord.getUnit().getUnitId().isEmpty())
									{
										List<NameValuePair> paramList = new ArrayList<NameValuePair>();
										BasicNameValuePair param1 = new BasicNameValuePair("bizCode","FYT022");
										BasicNameValuePair param2 = new BasicNameValuePair("unitId",bookrecord.getUnit().getUnitId());
										BasicNameValuePair param3 = new BasicNameValuePair("visitSys","android");
										paramList.add(param1);
										paramList.add(param2);
										paramList.add(param3);
										InitClassTimeData(paramList);
									}
								}
								break;
							// Last restore step. The saved class time name is shown only when the
							// list is not empty.
							case 7:
								if(classTime_result.getData().getClassList()==null||classTime_result.getData().getClassList().size()<=0)
								{
									tvClassTime.setText("暂无课时");
								}
								else
								{
									tvClassTime.setText(bookrecord.getClassTime().getClassName());
									classTime_list = classTime_result.getData().getClassList();
								}
								break;
								
						}
					}
		};
		
		// 加载书本数据
		public void InitBookData(final List<NameValuePair> entity)
		{
			// First step of the startup restore. The loading dialog created here stays in
			// mDialog_init for the whole chain, and the later steps create none of their own.
			mDialog_init = DialogUtil.createLoadingDialog(FilteringActivity.this, "正在加载数据...", false);
			Thread thread = new Thread()
			{
				
				@Override
				public void run() { 
					// The network call and parsing run off the main thread. A null parse result is
					// reported as a network error.
					book_result = gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"subject/selectBooks.form"), SelectBooks_Res.class);
					Message m = new Message();
					Bundle bundle = new Bundle();
					if (book_result == null)
					{
						// 发生未知异常
						m.what = 0;
						bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
						m.setData(bundle);
						handler.sendMessage(m);
					}
					else if (book_result.getErrorCode().equals("0"))
					{
						// Starts case 5 in the handler. needDisplay is cleared only after sending,
						// so the handler may see either value.
						m.what = 5;
						handler.sendMessage(m);
						needDisplay = false;
					}
					else if (book_result.getErrorCode().equals("FYT000"))
					{
						// The "FYT000" code is passed on as -1, which closes the dialogs silently.
						m.what = -1;
						handler.sendMessage(m);
					}
					else
					{
						// Any other error code shows the server's own message in the error dialog.
						m.what = 0;
						bundle.putString("RESULT_CODE", book_result.getErrorMsg());
						m.setData(bundle);
						handler.sendMessage(m);
					}
				}
			};
			thread.start();
		}
		
		/**
		 * Restore step for units. It shows no loading dialog of its own; the chain's dialog stays
		 * up until the restore ends.
		 */
		public void InitUnitData(final List<NameValuePair> entity)
		{
			Thread thread = new Thread()
			{
				
				@Override
				public void run()
				{ 
					unit_result = gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"subject/selectUnits.form"), SelectUnits_Res.class);
					Message m = new Message();
					Bundle bundle = new Bundle();
					if (unit_result == null)
					{
						// 发生未知异常
						m.what = 0;
						bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
						m.setData(bundle);
						handler.sendMessage(m);
					}
					else if (unit_result.getErrorCode().equals("0"))
					{
						// Success moves the restore on to case 6 and clears needDisplay, as in the
						// book step.
						m.what = 6;
						handler.sendMessage(m);
						needDisplay = false;
					}
					else if (unit_result.getErrorCode().equals("FYT000"))
					{
						m.what = -1;
						handler.sendMessage(m);
					}
					else
					{
						m.what = 0;
						unit_result.getErrorMsg();
						bundle.putString("RESULT_CODE", unit_result.getErrorMsg());
						m.setData(bundle);
						handler.sendMessage(m);
					}
				}
			};
			thread.start();
		}
		
		/**
		 * Last restore step. It raises needDisplay before starting, so the case 7 reply closes the
		 * restore dialog.
		 */
		public void InitClassTimeData(final List<NameValuePair> entity)
		{
			needDisplay = true;
			Thread thread = new Thread()
			{
				
				@Override
				public void run()
				{ 
					classTime_result = gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"subject/selectClassTime.form"), SelectClassTime_Res.class);
					Message m = new Message();
					Bundle bundle = new Bundle();
					if (classTime_result == null)
					{
						// 发生未知异常
						m.what = 0;
						bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
						m.setData(bundle);
						handler.sendMessage(m);
					}
					else if (classTime_result.getErrorCode().equals("0"))
					{
						// Success is handled by case 7, which ends the restore.
						m.what = 7;
						handler.sendMessage(m);
					}
					else if (classTime_result.getErrorCode().equals("FYT000"))
					{
						m.what = -1;
						handler.sendMessage(m);
					}
					else
					{
						m.what = 0;
						bundle.putString("RESULT_CODE", classTime_result.getErrorMsg());
						m.setData(bundle);
						handler.sendMessage(m);
					}
				}
			};
			thread.start();
		}
		
		// 加载书本数据
		public void GetBook(final List<NameValuePair> entity)
		{
			// The book request made when the user changes grade or subject. It uses its own
			// dialog, and success arrives as message 1 instead of 5.
			mDialog_book = DialogUtil.createLoadingDialog(FilteringActivity.this, "正在加载书本数据...", false);
			Thread thread = new Thread()
			{
				
				@Override
				public void run()
				{ 
					book_result = gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"subject/selectBooks.form"), SelectBooks_Res.class);
					Message m = new Message();
					Bundle bundle = new Bundle();
					if (book_result == null)
					{
						// 发生未知异常
						m.what = 0;
						bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
						m.setData(bundle);
						handler.sendMessage(m);
					}
					else if (book_result.getErrorCode().equals("0"))
					{
						m.what = 1;
						handler.sendMessage(m);
					}
					else if (book_result.getErrorCode().equals("FYT000"))
					{
						m.what = -1;
						handler.sendMessage(m);
					}
					else
					{
						m.what = 0;
						bundle.putString("RESULT_CODE", book_result.getErrorMsg());
						m.setData(bundle);
						handler.sendMessage(m);
					}
				}
			};
			thread.start();
		}
		
		public void GetUnit(final List<NameValuePair> entity)
		{
			// The unit request made when the user picks a book. It has its own dialog, and success
			// arrives as message 2.
			mDialog_unit = DialogUtil.createLoadingDialog(FilteringActivity.this, "正在加载单元数据...", false);
			Thread thread = new Thread()
			{
				
				@Override
				public void run()
				{ 
					unit_result = gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"subject/selectUnits.form"), SelectUnits_Res.class);
					Message m = new Message();
					Bundle bundle = new Bundle();
					if (unit_result == null)
					{
						// 发生未知异常
						m.what = 0;
						bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
						m.setData(bundle);
						handler.sendMessage(m);
					}
					else if (unit_result.getErrorCode().equals("0"))
					{
						m.what = 2;
						handler.sendMessage(m);
					}
					else if (unit_result.getErrorCode().equals("FYT000"))
					{
						m.what = -1;
						handler.sendMessage(m);
					}
					else
					{
						m.what = 0;
						unit_result.getErrorMsg();
						bundle.putString("RESULT_CODE", unit_result.getErrorMsg());
						m.setData(bundle);
						handler.sendMessage(m);
					}
				}
			};
			thread.start();
		}
		
		public void GetClassTime(final List<NameValuePair> entity)
		{
			// The class time request made when the user picks a unit. The dialog text comes from
			// the loading string resource, and success arrives as message 3.
			mDialog_classTime = DialogUtil.createLoadingDialog(FilteringActivity.this, getResources().getString(R.string.loading), false);
			Thread thread = new Thread()
			{
				
				@Override
				public void run()
				{ 
					classTime_result = gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"subject/selectClassTime.form"), SelectClassTime_Res.class);
					Message m = new Message();
					Bundle bundle = new Bundle();
					if (classTime_result == null)
					{
						// 发生未知异常
						m.what = 0;
						bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
						m.setData(bundle);
						handler.sendMessage(m);
					}
					else if (classTime_result.getErrorCode().equals("0"))
					{
						m.what = 3;
						handler.sendMessage(m);
					}
					else if (classTime_result.getErrorCode().equals("FYT000"))
					{
						m.what = -1;
						handler.sendMessage(m);
					}
					else
					{
						m.what = 0;
						bundle.putString("RESULT_CODE", classTime_result.getErrorMsg());
						m.setData(bundle);
						handler.sendMessage(m);
					}
				}
			};
			thread.start();
		}
		
		public void Submit(final List<NameValuePair> entity)
		{
			// Sends the validated selection to par/getMinClassByType.form. Success arrives as
			// message 4, which opens the result screen.
			mDialog = DialogUtil.createLoadingDialog(FilteringActivity.this, "正在加载数据...", false);
			Thread thread = new Thread()
			{
				
				@Override
				public void run()
				{ 
					result = gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"par/getMinClassByType.form"), GetMinClassByType_Res.class);
					Message m = new Message();
					Bundle bundle = new Bundle();
					if (result == null)
					{
						// 发生未知异常
						m.what = 0;
						bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
						m.setData(bundle);
						handler.sendMessage(m);
					}
					else if (result.getErrorCode().equals("0"))
					{
						m.what = 4;
						handler.sendMessage(m);
					}
					else if (result.getErrorCode().equals("FYT000"))
					{
						m.what = -1;
						handler.sendMessage(m);
					}
					else
					{
						m.what = 0;
						bundle.putString("RESULT_CODE", result.getErrorMsg());
						m.setData(bundle);
						handler.sendMessage(m);
					}
				}
			};
			thread.start();
		}
	
		// 填充留白
		private void noBook()
		{
			// Used when the server returns no books. It clears the same state as initBook, but
			// labels every lower level as having none, not as waiting for a choice.
			tvBook.setText("暂无书本");
			book_list.clear();
			bookrecord.setBook(new Book());
			tvUnit.setText("暂无单元");
			unit_list.clear();
			bookrecord.setUnit(new Unit());
			tvClassTime.setText("暂无课时");
			classTime_list.clear();
			bookrecord.setClassTime(new ClassTime());
		}
		private void initBook()
		{
			// Used when grade or subject changes. It clears the book, unit and class time
			// selections and lists and shows the prompts, so the user must choose again.
			tvBook.setText("请选择书本");
			book_list.clear();
			bookrecord.setBook(new Book());
			tvUnit.setText("请选择单元");
			unit_list.clear();
			bookrecord.setUnit(new Unit());
			tvClassTime.setText("请选择课时");
			classTime_list.clear();
			bookrecord.setClassTime(new ClassTime());
		}
		private void noUnit()
		{
			// Used when the server returns no units. It clears the unit and class time and labels
			// both as none, while keeping the book.
			tvUnit.setText("暂无单元");
			unit_list.clear();
			bookrecord.setUnit(new Unit());
			tvClassTime.setText("暂无课时");
			classTime_list.clear();
			bookrecord.setClassTime(new ClassTime());
		}
		private void initUnit()
		{
			// Used when the book changes. It clears the unit and class time and shows their
			// prompts.
			tvUnit.setText("请选择单元");
			unit_list.clear();
			bookrecord.setUnit(new Unit());
			tvClassTime.setText("请选择课时");
			classTime_list.clear();
			bookrecord.setClassTime(new ClassTime());
		}
		private List<Grade> initGrade()
		{
			// The six grades are fixed, with IDs "1" to "6" for first to sixth grade. These IDs
			// are what the book request sends as grade.
			List<Grade> list = new ArrayList<Grade>();
			Grade grade1 = new Grade();
			grade1.setGradeID("1");
			grade1.setGradeName("一年级");
			list.add(grade1);
			Grade grade2 = new Grade();
			grade2.setGradeID("2");
			grade2.setGradeName("二年级");
			list.add(grade2);
			Grade grade3 = new Grade();
			grade3.setGradeID("3");
			grade3.setGradeName("三年级");
			list.add(grade3);
			Grade grade4 = new Grade();
			grade4.setGradeID("4");
			grade4.setGradeName("四年级");
			list.add(grade4);
			Grade grade5 = new Grade();
			grade5.setGradeID("5");
			grade5.setGradeName("五年级");
			list.add(grade5);
			Grade grade6 = new Grade();
			grade6.setGradeID("6");
			grade6.setGradeName("六年级");
			list.add(grade6);
			return list;
		}
		
		private List<Subject> initSubject()
		{
			// The three subjects are fixed: ID "1" Chinese, "2" maths and "3" English. These IDs
			// are what the book request sends as subjectId.
			List<Subject> list = new ArrayList<Subject>();
			Subject subjectYUWEN = new Subject();
			subjectYUWEN.setSubjectId("1");
			subjectYUWEN.setSubjectName("语文");
			list.add(subjectYUWEN);
			Subject subjectSHUXUE = new Subject();
			subjectSHUXUE.setSubjectId("2");
			subjectSHUXUE.setSubjectName("数学");
			list.add(subjectSHUXUE);
			Subject subjectYINGYU = new Subject();
			subjectYINGYU.setSubjectId("3");
			subjectYINGYU.setSubjectName("英语");
			list.add(subjectYINGYU);
			return list;
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Reports the page resume to StatService. onPause below makes the matching pause call.
			StatService.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			StatService.onPause(this);
		}
}
