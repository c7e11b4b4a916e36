/*
 * Lets the user narrow a textbook by grade, subject and book, then pick one unit, and hands the
 * completed BookRecord back to the caller. onCreate reads the incoming record, builds fixed grade
 * and subject lists, wires the views, and sends a book request. Requests run on worker threads,
 * store the parsed response in a field, and post a message to the handler on the UI thread. Case 1
 * fills the book list and, when the record already holds a book id, chains a unit request; case 2
 * fills the unit list. Tapping a unit returns the record with RESULT_OK. Three drop-down panels
 * are toggled by album, and opening one closes the other two.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.adapter.BookListAdapter;
import com.belvetra.adapter.ChoiceUnitAdapter;
import com.belvetra.adapter.GradeListAdapter;
import com.belvetra.adapter.SubjectListAdapter;
import com.belvetra.constants.Data;
import com.belvetra.javabean.Book;
import com.belvetra.javabean.BookRecord;
import com.belvetra.javabean.Grade;
import com.belvetra.javabean.SelectBooks2_Res;
import com.belvetra.javabean.SelectUnits_Res;
import com.belvetra.javabean.Subject;
import com.belvetra.javabean.Unit;
import com.belvetra.student.R;
import com.belvetra.util.AlertDialogUtil;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.google.gson.Gson;
import com.photoselector.util.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUnitWhithNochooseGradeAndSubjectActivity extends Activity implements
		OnClickListener{
	/**
	 * -------------------------------------------------------------------
	 * @Description TODO 页面控件
	 * -------------------------------------------------------------------
	 */
	private TextView /**年级*/
	tvGrade,/**学科*/
	tvSubject1,/**教材*/
	tvBook,/**没有加载出数据时在listview上面显示的*/
	tvMessage,/**标题*/
	title;
	/**
	 * No_Record is not looked up in the activity layout; initView inflates it separately and uses
	 * it as a header view of lvUnit.
	 */
	private LinearLayout /**年级弹窗按钮*/
	llGrade,/**学科弹窗按钮*/
	llSubject,/**替换教材弹窗按钮*/
	llBook,/**年级选择列表*/
	llGradeList,/**学科选择列表*/
	llSubjectList,/**替换教材选择列表*/
	llBookList,/**没有记录的时候显示的View*/
	No_Record,/**返回按钮*/
	btnBack;
	private ImageView /**年级弹窗指示图标*/
	imGrade,/**学科弹窗指示图标*/
	imSubject,/**替换教材指示图标*/
	imBook;
	private ListView /**年级ListView*/
	lvGrade,/**学科ListView*/
	lvSubject,/**替换教材ListView*/
	lvBook,/**单元ListView*/
	lvUnit;
	/**
	 * -------------------------------------------------------------------
	 * @Description TODO 页面参数
	 * -------------------------------------------------------------------
	 */
	/**教材记录*/
	private BookRecord bookrecord=new BookRecord();
	/**年级列表*/
	private List<Grade> grade_list=new ArrayList<Grade>();
	/**学科列表*/
	private List<Subject> subject_list=new ArrayList<Subject>();
	/**替换教材列表*/
	private List<Book> book_list=new ArrayList<Book>();
	/**单元列表*/
	private List<Unit> unit_list=new ArrayList<Unit>();
	/**获取教材的请求参数*/
	List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
	/**
	 * -------------------------------------------------------------------
	 * @Description TODO 适配器
	 * -------------------------------------------------------------------
	 */
	/**年级适配器*/
	private GradeListAdapter gradeListAdapter;
	/**学科适配器*/
	private SubjectListAdapter subjectListAdapter;
	/**替换教材适配器*/
	private BookListAdapter bookListAdapter;
	/**单元选择适配器*/
	private ChoiceUnitAdapter choiceUnitAdapter;
	/**
	 * -------------------------------------------------------------------
	 * @Description TODO 加载弹窗和请求结果
	 * -------------------------------------------------------------------
	 */
	private Dialog mDialog;
	/**
	 * Written by the GetBook worker thread and read by handler case 1, so each new book request
	 * replaces what the handler will read.
	 */
	private SelectBooks2_Res result;
	/**
	 * Written by the GetUnit worker thread and read by handler case 2, in the same way as result.
	 */
	private SelectUnits_Res unit_result;
	/**
	 * One Gson instance is used by both request threads.
	 */
	private Gson gson = new Gson();
	/**
	 * -------------------------------------------------------------------
	 * @Description TODO 参数传入参数
	 * -------------------------------------------------------------------
	 */
	public static final String SUBJECT="SUBJECT";
	public static final String GRADE="GRADE";
	public static final String BOOK="BOOK";
	public static final String UNIT="UNIT";
	/**---------------------------------------------------------------------
	 * @1.初始化页面内容
	 * 2.添加监听事件
	 * ---------------------------------------------------------------------
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_get_unit2);
		/**
		 * -------------------------------------------------------------------
		 * @Description TODO 获取到传入的年级，学科，科目，书本四个对象用于初始化页面信息
		 * -------------------------------------------------------------------
		 */
		bookrecord=(BookRecord) getIntent().getSerializableExtra("BOOKRECORD");
		/**
		 * -------------------------------------------------------------------
		 * @Description TODO 初始化年级和学科列表
		 * -------------------------------------------------------------------
		 */
		grade_list=initGrade();
		subject_list=initSubject();
		// initView must come after both lists are built, because the grade and subject adapters
		// wrap these list objects. It must also come before GetBook, because handler case 1 writes
		// into bookListAdapter, which initView creates.
		initView();
		/**
		 * -------------------------------------------------------------------
		 * @Description TODO 初始化书本列表
		 * -------------------------------------------------------------------
		 */
		BasicNameValuePair bpChoise = new BasicNameValuePair("bizCode", "FYT020");
		// Assumes the caller put a BookRecord under "BOOKRECORD" with its grade and subject set;
		// their ids go into the request unchanged.
		BasicNameValuePair bpChoise2 = new BasicNameValuePair("subjectId", bookrecord.getSubject().getSubjectId());
		BasicNameValuePair bpChoise3 = new BasicNameValuePair("grade", bookrecord.getGrade().getGradeID());
		BasicNameValuePair bpChoise4 = new BasicNameValuePair("visitSys", "android");
		getbook_paramList.add(bpChoise);
		getbook_paramList.add(bpChoise2);
		getbook_paramList.add(bpChoise3);
		getbook_paramList.add(bpChoise4);
		// This field list is used only for the first request; the grade and subject click handlers
		// each build their own list.
		GetBook(getbook_paramList);
	}
	/**
	 * 初始化页面信息
	 */
	private void initView() {
		tvGrade=(TextView)findViewById(R.id.tvGrade);
		tvSubject1=(TextView)findViewById(R.id.tvSubject1);
		tvBook=(TextView)findViewById(R.id.tvBook);
		// Inflated with a null parent, so it sits outside the layout until it is added as a list
		// header below; its text is set once here.
		No_Record=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.no_message_record, null);
		tvMessage=(TextView)No_Record.findViewById(R.id.tvMassege);
		tvMessage.setText("暂没有数据");
		/**年级弹窗按钮*/
		llGrade=(LinearLayout)findViewById(R.id.llGrade);
		/**学科弹窗按钮*/
		llSubject=(LinearLayout)findViewById(R.id.llSubject);
		/**替换教材弹窗按钮*/
		llBook=(LinearLayout)findViewById(R.id.llBook);
		/**年级选择列表*/
		llGradeList=(LinearLayout)findViewById(R.id.llGradeList);
		/**学科选择列表*/
		llSubjectList=(LinearLayout)findViewById(R.id.llSubjectList);
		/**替换教材选择列表*/
		llBookList=(LinearLayout)findViewById(R.id.llBookList);
		/**年级弹窗指示图标*/
		imGrade=(ImageView)findViewById(R.id.imGrade);
		/**学科弹窗指示图标*/
		imSubject=(ImageView)findViewById(R.id.imSubject);
		/**替换教材指示图标*/
		imBook=(ImageView)findViewById(R.id.imBook);
		/**返回按钮*/
		btnBack=(LinearLayout)findViewById(R.id.btnBack);
		title=(TextView)findViewById(R.id.title);
		title.setText("选择单元");
		/**显示当年级*/
		if(!bookrecord.getGrade().getGradeName().isEmpty())
			tvGrade.setText(bookrecord.getGrade().getGradeName());
		/**显示当科目*/
		if(!bookrecord.getSubject().getSubjectName().isEmpty())
			tvSubject1.setText(bookrecord.getSubject().getSubjectName());
		/**初始化年级列表*/
		lvGrade=(ListView)findViewById(R.id.lvGrade);
		// The adapter receives the record's current grade, and each pick replaces it through
		// setCurentChoise before redrawing.
		gradeListAdapter=new GradeListAdapter(GetUnitWhithNochooseGradeAndSubjectActivity.this,grade_list,bookrecord.getGrade());
		lvGrade.setAdapter(gradeListAdapter);
		// Picking a grade keeps the subject, drops the chosen book and its units, and sends a new
		// book request with the new grade id.
		lvGrade.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**收回年级列表*/
				album(llGradeList, imGrade, tvGrade);
				/**点击后获取到的年级*/
				bookrecord.setGrade(grade_list.get(position));
				tvGrade.setText(bookrecord.getGrade().getGradeName());
				gradeListAdapter.setCurentChoise(bookrecord.getGrade());
				gradeListAdapter.notifyDataSetChanged();
				// The book must be reset before GetBook, because handler case 1 requests units
				// whenever the record's book id is non-empty; keeping the old book would reload
				// units for a book of the previous grade.
				bookrecord.setBook(new Book());
				tvBook.setText("课本");
				// choiceUnitAdapter is created later in initView, but always before any list item
				// can be tapped.
				choiceUnitAdapter.Clear();
				/**
				 * -------------------------------------------------------------------
				 * @TODO 重新初始化书本列表
				 * -------------------------------------------------------------------
				 */
				List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
				BasicNameValuePair bpChoise = new BasicNameValuePair("bizCode", "FYT020");
				BasicNameValuePair bpChoise2 = new BasicNameValuePair("subjectId", bookrecord.getSubject().getSubjectId());
				BasicNameValuePair bpChoise3 = new BasicNameValuePair("grade", bookrecord.getGrade().getGradeID());
				BasicNameValuePair bpChoise4 = new BasicNameValuePair("visitSys", "android");
				getbook_paramList.add(bpChoise);
				getbook_paramList.add(bpChoise2);
				getbook_paramList.add(bpChoise3);
				getbook_paramList.add(bpChoise4);
				// The request carries the subject already stored in the record together with the
				// grade just picked.
				GetBook(getbook_paramList);
			}
		});
		/**初始化学科列表*/
		lvSubject=(ListView)findViewById(R.id.lvSubject);
		subjectListAdapter=new SubjectListAdapter(GetUnitWhithNochooseGradeAndSubjectActivity.this,subject_list,bookrecord.getSubject());
		lvSubject.setAdapter(subjectListAdapter);
		// Picking a subject keeps the grade, drops the chosen book and its units, and sends a new
		// book request with the new subject id.
		lvSubject.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**收回学科列表*/
				album(llSubjectList, imSubject, tvSubject1);
				/**点击后获取到的学科*/
				bookrecord.setSubject(subject_list.get(position));
				tvSubject1.setText(bookrecord.getSubject().getSubjectName());
				subjectListAdapter.setCurentChoise(bookrecord.getSubject());
				subjectListAdapter.notifyDataSetChanged();
				bookrecord.setBook(new Book());
				tvBook.setText("课本");
				// The units are cleared at once, so units of the old subject do not stay visible
				// while the new book request is running.
				choiceUnitAdapter.Clear();
				/**
				 * -------------------------------------------------------------------
				 * @TODO 重新初始化书本列表
				 * -------------------------------------------------------------------
				 */
				List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
				BasicNameValuePair bpChoise = new BasicNameValuePair("bizCode", "FYT020");
				BasicNameValuePair bpChoise2 = new BasicNameValuePair("subjectId", bookrecord.getSubject().getSubjectId());
				BasicNameValuePair bpChoise3 = new BasicNameValuePair("grade", bookrecord.getGrade().getGradeID());
				BasicNameValuePair bpChoise4 = new BasicNameValuePair("visitSys", "android");
				getbook_paramList.add(bpChoise);
				getbook_paramList.add(bpChoise2);
				getbook_paramList.add(bpChoise3);
				getbook_paramList.add(bpChoise4);
				GetBook(getbook_paramList);
			}
		});
		/**初始化替换教材列表*/
		lvBook=(ListView)findViewById(R.id.lvBook);
		// The book list starts empty and is filled only by bookListAdapter.Update in handler case
		// 1.
		bookListAdapter=new BookListAdapter(GetUnitWhithNochooseGradeAndSubjectActivity.this,book_list,bookrecord.getBook());
		lvBook.setAdapter(bookListAdapter);
		lvBook.setOnItemClickListener(new OnItemClickListener() {
			// Unlike a grade or subject pick, this does not clear the unit list here; handler case
			// 2 clears it when the new units arrive.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**收回替换教材列表*/
				album(llBookList, imBook, tvBook);
				/**点击后获取到的教材*/
				bookrecord.setBook(book_list.get(position));
				tvBook.setText(bookrecord.getBook().getBookName());
				bookListAdapter.setCurentChoise(bookrecord.getBook());
				bookListAdapter.notifyDataSetChanged();
				/**
				 * -------------------------------------------------------------------
				 * @TODO 重新初始化单元列表
				 * -------------------------------------------------------------------
				 */
				List<NameValuePair> getunit_paramList = new ArrayList<NameValuePair>();
				// The unit request identifies the book only by its id; grade and subject are not
				// sent.
				BasicNameValuePair bpChoise = new BasicNameValuePair("bizCode", "FYT021");
				BasicNameValuePair bpChoise2 = new BasicNameValuePair("bookId", bookrecord.getBook().getBookId());
				BasicNameValuePair bpChoise4 = new BasicNameValuePair("visitSys", "android");
				getunit_paramList.add(bpChoise);
				getunit_paramList.add(bpChoise2);
				getunit_paramList.add(bpChoise4);
				GetUnit(getunit_paramList);
			}
		});
		lvUnit=(ListView)findViewById(R.id.lvUnit);
		choiceUnitAdapter=new ChoiceUnitAdapter(GetUnitWhithNochooseGradeAndSubjectActivity.this,unit_list);
		lvUnit.setAdapter(choiceUnitAdapter);
		// isSelectable is false, so the "no data" header cannot be clicked. Handler case 2 removes
		// it whenever units are listed, so tapped positions line up with unit entries. For
		// example, with three units the header is gone and positions 0 to 2 index unit_list.
		lvUnit.addHeaderView(No_Record,null,false);
		lvUnit.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				/**点击后获取到的单元*/
				bookrecord.setUnit(unit_list.get(position));
				// The returned record carries the grade, subject and book chosen here plus the
				// tapped unit, under the same "BOOKRECORD" key the activity was started with.
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("BOOKRECORD", bookrecord);
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		initViewListener();
	}
	
	/**
	 * Only the three panel headers and the back button get click listeners; the lists inside the
	 * panels react through their item listeners.
	 */
	private void initViewListener() {
		llGrade.setOnClickListener(this);
		llSubject.setOnClickListener(this);
		llBook.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each panel header goes through album, which either opens its panel and closes the
		// others, or closes it.
		switch(v.getId()){
		/**点击弹出年级列表*/
		case R.id.llGrade:
			album(llGradeList, imGrade, tvGrade);
			break;
		/**点击弹出学科列表*/
		case R.id.llSubject:
			album(llSubjectList, imSubject, tvSubject1);
			break;
		/**点击弹出替换教材列表*/
		case R.id.llBook:
			album(llBookList, imBook, tvBook);
			break;
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}
	/**-----------------------------------------------------------------------------------------
	 * @param entity 获取教材的参数
	 ------------------------------------------------------------------------------------------
    */
	public void GetBook(final List<NameValuePair> entity) {
		// The loading dialog is created on the UI thread before the worker starts, and the handler
		// dismisses it whatever the outcome.
		mDialog = DialogUtil.createLoadingDialog(GetUnitWhithNochooseGradeAndSubjectActivity.this,
				"正在加载数据...", false);
				Thread thread = new Thread() {
					public void run() {
						// Runs on the worker thread. A null parse result, which Gson returns for a
						// null or empty body, falls into the network-error branch below.
						result = gson.fromJson(
								HttpUtil.doPost(entity, Data.GetIP() + "subject/selectBooks.form"), SelectBooks2_Res.class);
						Message message = new Message();
						Bundle bundle=new Bundle();
							if(result == null){
								//没有网络
								message.what = 0;
								// On this path the text shown to the user comes from the string
								// resources; on the last branch it comes from the server's error
								// message.
								bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));//从资源文件中获取字符串
								message.setData(bundle);
								handler.sendMessage(message);
								
								}
							else if (result.getErrorCode().equals("0")) {
								//返回没有问题，得到数据
								message.what = 1;
								// Message 1 carries no data; handler case 1 reads the result field
								// directly.
								handler.sendMessage(message);	
							}else if("FYT000".equals(result.getErrorCode())){
								//未登陆
								message.what = -1;
								handler.sendMessage(message);
							}else{
								//有网络，返回失败的问题
								message.what = 0;
								bundle.putString("RESULT_CODE", result.getErrorMsg());
								message.setData(bundle);
								handler.sendMessage(message);
							}
						}
				}; // end Thread
				thread.start();
	}
	/**-----------------------------------------------------------------------------------------
	 * @param entity 获取单元的参数
	 ------------------------------------------------------------------------------------------
    */
	public void GetUnit(final List<NameValuePair> entity) {
		// Same flow as GetBook, but it targets the units endpoint, stores into unit_result and
		// reports success as message 2. It replaces mDialog, so when called from handler case 1
		// the new dialog is the one the next message dismisses.
		mDialog = DialogUtil.createLoadingDialog(GetUnitWhithNochooseGradeAndSubjectActivity.this,
				"正在加载数据...", false);
				Thread thread = new Thread() {
					public void run() {
						// Runs on the worker thread, like the parse in GetBook.
						unit_result = gson.fromJson(
								HttpUtil.doPost(entity, Data.GetIP() + "subject/selectUnits.form"), SelectUnits_Res.class);
						Message message = new Message();
						Bundle bundle=new Bundle();
							if(unit_result == null){
								//没有网络
								message.what = 0;
								bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));//从资源文件中获取字符串
								message.setData(bundle);
								handler.sendMessage(message);
								
								}
							else if (unit_result.getErrorCode().equals("0")) {
								//返回没有问题，得到数据
								message.what = 2;
								// Message 2 carries no data; handler case 2 reads unit_result
								// directly.
								handler.sendMessage(message);	
							}else if("FYT000".equals(unit_result.getErrorCode())){
								//未登陆
								message.what = -1;
								handler.sendMessage(message);
							}else{
								//有网络，返回失败的问题
								message.what = 0;
								bundle.putString("RESULT_CODE", unit_result.getErrorMsg());
								message.setData(bundle);
								handler.sendMessage(message);
							}
						}
				}; // end Thread
				thread.start();
	}
	/**-----------------------------------------------------------------------------------------
	 * 处理请求结果：关闭加载弹窗并刷新列表或提示信息
	 ------------------------------------------------------------------------------------------
    */
	public Handler handler = new Handler() {//handler接收到消息后就会执行此方法
		@Override
		public void handleMessage(Message msg) {
			// Every message, including -1 and any unmatched code, dismisses whichever dialog
			// mDialog currently refers to.
			mDialog.dismiss();
			switch (msg.what) {
			// Message 0 shows either a network error or the server's message, both read from the
			// bundle's RESULT_CODE key.
			case 0:
				// 有网络，返回失败的问题
				AlertDialogUtil.showDialog(
						GetUnitWhithNochooseGradeAndSubjectActivity.this, "提示", msg
								.getData().getString("RESULT_CODE")
								.toString());
				break;
			case 1:
				// Case 1 runs after every book request, so when a saved book id is present the
				// unit list for that book is loaded right away, without waiting for the user to
				// pick a book. The books of the grade and subject before go first, in case none come.
				bookListAdapter.Update(new ArrayList<Book>());
				if(result.getData().getBookList()!=null)
					if(result.getData().getBookList().size()>0){
				/**
				 * -------------------------------------------------------------------
				 * @TODO 教材列表
				 * -------------------------------------------------------------------
				 */
				bookListAdapter.Update(result.getData().getBookList());
					}
				// On the first response this is the book the caller passed in. After a grade or
				// subject pick it is the freshly reset book, so no unit request follows until the
				// user chooses a book.
				if(!bookrecord.getBook().getBookId().isEmpty()){
					// Shows the record's book name even if that book is not in the newly loaded
					// list.
					tvBook.setText(bookrecord.getBook().getBookName());
					List<NameValuePair> getunit_paramList = new ArrayList<NameValuePair>();
					BasicNameValuePair bpChoise = new BasicNameValuePair("bizCode", "FYT021");
					BasicNameValuePair bpChoise2 = new BasicNameValuePair("bookId", bookrecord.getBook().getBookId());
					BasicNameValuePair bpChoise3 = new BasicNameValuePair("visitSys", "android");
					getunit_paramList.add(bpChoise);
					getunit_paramList.add(bpChoise2);
					getunit_paramList.add(bpChoise3);
					GetUnit(getunit_paramList);
				}
				break;
			case 2:
				// The units of an earlier book go first; an empty or null unit list then leaves
				// only the "no data" header.
				choiceUnitAdapter.Clear();
				// Removing and then re-adding keeps exactly one copy of the header whatever state
				// the previous response left.
				lvUnit.removeHeaderView(No_Record);
				lvUnit.addHeaderView(No_Record,null,false);
				// The header is dropped only when at least one unit arrives, so an empty or null
				// list keeps "暂没有数据" visible.
				if(unit_result.getData().getUnitList()!=null){
					if(unit_result.getData().getUnitList().size()>0){
						/**
						 * -------------------------------------------------------------------
						 * @TODO 单元列表
						 * -------------------------------------------------------------------
						 */
						lvUnit.removeHeaderView(No_Record);
						choiceUnitAdapter.Update(unit_result.getData().getUnitList());
					}
				}
				break;
			}
		}
	}; // end Handler
	/**
	 * -----------------------------------------------------------------------------------------
	 * @private 初始化年级列表
	 -------------------------------------------------------------------------------------------
	 */
	private List<Grade> initGrade(){
		// Builds the six fixed grades with ids "1" to "6". Their ids are sent as the "grade"
		// parameter of the book request.
		List<Grade> grade_list=new ArrayList<Grade>();
		Grade grade1=new Grade();
		grade1.setGradeID("1");
		grade1.setGradeName("一年级");
		grade_list.add(grade1);
		Grade grade2=new Grade();
		grade2.setGradeID("2");
		grade2.setGradeName("二年级");
		grade_list.add(grade2);
		Grade grade3=new Grade();
		grade3.setGradeID("3");
		grade3.setGradeName("三年级");
		grade_list.add(grade3);
		Grade grade4=new Grade();
		grade4.setGradeID("4");
		grade4.setGradeName("四年级");
		grade_list.add(grade4);
		Grade grade5=new Grade();
		grade5.setGradeID("5");
		grade5.setGradeName("五年级");
		grade_list.add(grade5);
		Grade grade6=new Grade();
		grade6.setGradeID("6");
		grade6.setGradeName("六年级");
		grade_list.add(grade6);
		return grade_list;
	}
	/**
	 * -----------------------------------------------------------------------------------------
	 * @private 初始化学科列表
	 -------------------------------------------------------------------------------------------
	 */
	private List<Subject> initSubject(){
		// Builds the three fixed subjects with ids "1" to "3". Their ids are sent as "subjectId"
		// in the book request.
		List<Subject> subjects=new ArrayList<Subject>();
		Subject subjectYUWEN=new Subject();
		subjectYUWEN.setSubjectId("1");
		subjectYUWEN.setSubjectName("语文");
		subjects.add(subjectYUWEN);
		Subject subjectSHUXUE=new Subject();
		subjectSHUXUE.setSubjectId("2");
		subjectSHUXUE.setSubjectName("数学");
		subjects.add(subjectSHUXUE);
		Subject subjectYINGYU=new Subject();
		subjectYINGYU.setSubjectId("3");
		subjectYINGYU.setSubjectName("英语");
		subjects.add(subjectYINGYU);
		return subjects;
	}
	/**---------------------------------------------------------------------
	 * @1.弹出和隐藏相册
	 * @2.图片反转
	 * @3.列表显示隐藏
	 * @4.更改文字颜色
	 * ---------------------------------------------------------------------
	 */
	private void album(LinearLayout linearLayout,ImageView img,TextView tv){
		/**弹出相册**/
		if(linearLayout.getVisibility() == View.GONE){
			// Opening goes through popAlbum and then hideOtherAlbum. For example, tapping the
			// grade header while the book panel is open shows the grade list, hides the book list,
			// sets imBook to 0 and grays tvBook.
			popAlbum(linearLayout,img, tv);		
			/**隐藏此外当前开启的屏蔽，有些类似屏蔽弹窗,点击事件冲突,不掉此方法，无需隐藏*/
			hideOtherAlbum(linearLayout);	
		}
		/**折叠相册**/
		else{
			// Closing a panel leaves the other panels unchanged; item-click handlers come here
			// too, because their panel is open when they fire.
			hideAlbum(linearLayout, img,tv);
		}
	}


	/**
	 * popwindow初始化流程
	 */
	private void popAlbum(LinearLayout linearLayout,ImageView img,TextView tv){
		/**现实**/
		linearLayout.setVisibility(View.VISIBLE);
		/**设置默认全显，如果隐藏了必须加**/
		linearLayout.setAlpha(1);
		/**初始化图片默认角度**/
		img.setRotation(0);
		/**设置动画*/
		new AnimationUtil(getApplicationContext(), R.anim.rotate_180_true).setLinearInterpolator().startAnimation(img);
		// The arrow's resting rotation is 180 while a panel is open and 0 while it is closed.
		// hideOtherAlbum restores these values for panels it closes.
		new AnimationUtil(getApplicationContext(), R.anim.alpha_action_in).setLinearInterpolator().startAnimation(linearLayout);
		/**替换辅助设置默认参数，冗余**/
		img.setRotation(180);
		/**字体变色*/
		tv.setTextColor(getResources().getColor(R.color.title_bar_color));
	}
	/**隐藏展示**/
	private void hideAlbum(LinearLayout linearLayout,ImageView img,TextView tv){
		/**隐藏**/
		linearLayout.setVisibility(View.GONE);
		/**初始化全显**/
		linearLayout.setAlpha(1);
		/**初始化图片角度**/
		img.setRotation(180);
		/**设置动画*/
		new AnimationUtil(getApplicationContext(), R.anim.rotate_180_false).setLinearInterpolator().startAnimation(img);
		// Ends in the closed state: GONE, alpha 1, arrow at 0 and gray text. hideOtherAlbum sets
		// the same values without animation.
		new AnimationUtil(getApplicationContext(), R.anim.alpha_action_out).setLinearInterpolator().startAnimation(linearLayout);		
		/**替换辅助设置默认参数，冗余**/
		img.setRotation(0);
		/**字体变色*/
		tv.setTextColor(getResources().getColor(R.color.font_gray));
	}
	

	/**
	 * 隐藏此外当前开启的屏蔽，有些类似屏蔽弹窗,点击事件冲突
	 */
	private void hideOtherAlbum(LinearLayout linearLayout){
		/**收起年级选择页面*/
		if(linearLayout.getId() == llGradeList.getId()){
			/**收起学科列表**/
			if(llSubjectList.getVisibility() == View.VISIBLE){
				/**初始化全显**/
				llSubjectList.setVisibility(View.GONE);
				// Panels closed here are not animated; they end in the same state hideAlbum
				// leaves: GONE, alpha 1, arrow 0, gray text.
				llSubjectList.setAlpha(1);
				/**初始化图片角度**/
				imSubject.setRotation(180);
				/**替换辅助设置默认参数，冗余**/
				imSubject.setRotation(0);
				/**字体变色*/
				tvSubject1.setTextColor(getResources().getColor(R.color.font_gray));
			}
			/**收起替换教材选择页面**/
			if(llBookList.getVisibility()==View.VISIBLE){
				/**初始化全显**/
				llBookList.setVisibility(View.GONE);
				// The same closed state is applied to the book panel when the grade panel opens.
				llBookList.setAlpha(1);
				/**初始化图片角度**/
				imBook.setRotation(180);
				/**替换辅助设置默认参数，冗余**/
				imBook.setRotation(0);
				/**字体变色*/
				tvBook.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
		
		/**收起学科选择页面**/
		if(linearLayout.getId() == llSubjectList.getId()){
			/**收起年级列表**/
			if(llGradeList.getVisibility() == View.VISIBLE){
				/**初始化全显**/
				llGradeList.setVisibility(View.GONE);
				// Matching is by view id, so each branch relies on the three panel ids being
				// distinct in the layout.
				llGradeList.setAlpha(1);
				/**初始化图片角度**/
				imGrade.setRotation(180);
				/**替换辅助设置默认参数，冗余。暂时未知实际作用**/
				imGrade.setRotation(0);
				/**字体变色*/
				tvGrade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			/**收起替换教材选择页面**/
			if(llBookList.getVisibility() == View.VISIBLE){
				/**初始化全显**/
				llBookList.setVisibility(View.GONE);
				// Opening the subject panel closes the book panel in the same way it closes the
				// grade panel.
				llBookList.setAlpha(1);
				/**初始化图片角度**/
				imBook.setRotation(180);
				/**替换辅助设置默认参数，冗余**/
				imBook.setRotation(0);
				/**字体变色*/
				tvBook.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
		/**收起教材选择页面**/
		if(linearLayout.getId() == llBookList.getId()){
			/**收起年级选择页面**/
			if(llGradeList.getVisibility()==View.VISIBLE){
				/**初始化全显**/
				llGradeList.setVisibility(View.GONE);
				// Opening the book panel closes the grade panel, so no two lists are open at once
				// through album.
				llGradeList.setAlpha(1);
				/**初始化图片角度**/
				imGrade.setRotation(180);
				/**替换辅助设置默认参数，冗余**/
				imGrade.setRotation(0);
				/**字体变色*/
				tvGrade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			/**收起学科选择页面**/
			if(llSubjectList.getVisibility()==View.VISIBLE){
				/**初始化全显**/
				llSubjectList.setVisibility(View.GONE);
				// The last pairing: opening the book panel also closes the subject panel.
				llSubjectList.setAlpha(1);
				/**初始化图片角度**/
				imSubject.setRotation(180);
				/**替换辅助设置默认参数，冗余**/
				imSubject.setRotation(0);
				/**字体变色*/
				tvSubject1.setTextColor(getResources().getColor(R.color.font_gray));
			}
			
		}
	}
}
