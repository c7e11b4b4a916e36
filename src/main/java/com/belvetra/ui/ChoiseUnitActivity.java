/*
 * Lets the user pick a grade, subject and book from one drop-down popup, lists the units of that
 * book, and returns the tapped unit to the caller while saving the whole choice. initView loads
 * the stored choice into Grades, Subjects, Books and the three labels, then setList starts the
 * first book request. getBookList posts on a plain thread and reports to handler by a message
 * code. On success, setBook rebuilds BookList and calls getDataFromService, whose AsyncLoader
 * fetches units and passes them to complete. Both requests read the shared Grades, Subjects and
 * Books ids, and mDialog is dismissed by whichever reply arrives.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.adapter.ChoisUnitAdapter;
import com.belvetra.adapter.SpinerAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.BookRecord;
import com.belvetra.javabean.GetUnitList;
import com.belvetra.javabean.GetUnitList_Res;
import com.belvetra.javabean.GetUnitList_Res.data.unitList;
import com.belvetra.javabean.SelectBooks;
import com.belvetra.javabean.SelectBooks_Res;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.SharedPreferencesBookRecordHelper;
import com.belvetra.util.Util;
import com.belvetra.widget.SpinerPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChoiseUnitActivity extends Activity implements SpinerAdapter.IOnItemSelectListener, View.OnClickListener {
	private PullToRefreshListView lvUnit = null;
	private ChoisUnitAdapter Adapter;
	/**
	 * Rows behind the adapter; onItemClick reads the tapped unit from here by position, and
	 * getDataFromService, getBookList and complete all clear it.
	 */
	private ArrayList<unitList> UnitList = new ArrayList<unitList>();
	private GetUnitList mGetUnitList = new GetUnitList();
	private SelectBooks mSelectBooks = new SelectBooks();
	private GetUnitList_Res mUnitList_Res;
	private SelectBooks_Res mSelectBooks_Res;
	private Dialog mDialog;
	private LinearLayout llPosition;
	private LinearLayout llGrade;
	private LinearLayout llSubject;
	private LinearLayout llBook;
	private TextView tvBook;
	private TextView tvGrade;
	private TextView tvSubject;
	private TextView tvTitle;
	private List<String> GradeList = new ArrayList<String>();
	private List<String> SubjectList = new ArrayList<String>();
	private List<String> BookList = new ArrayList<String>();
	private SpinerPopWindow<String> mSpinerPopWindow;
	/**
	 * Type tags passed to the popup through refreshData and handed back in onItemClick, where
	 * setSpinerText switches on them to decide which label and id to change.
	 */
	private final int Book = 1;
	private final int Grade = 2;
	private final int Subject = 3;
	private String note;
	/**
	 * Ids sent with both requests: Grades runs "1" to "6" and Subjects "1" to "3" as set in
	 * setSpinerText, and initView overwrites these defaults from the stored record.
	 */
	private String Grades = "1";
	private String Subjects = "1";
	/**
	 * Emptied when grade or subject changes, and set again only when a book is picked.
	 */
	private String Books = "";
	/**
	 * Tells complete whether a reply is an extra page to append or a fresh load; only
	 * onPullUpToRefresh sets it true, and getDataFromService resets it.
	 */
	private boolean isPullUp = false;
	private Toast toast;
	private SharedPreferencesBookRecordHelper BookRecordHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choise);
		initView();
	}

	
	private LinearLayout No_Record;
	private TextView tvMessage;
	/**
	 * The stored record must be read into Grades, Subjects and Books before setList runs, because
	 * setList starts the book request with those ids.
	 */
	private void initView() {
		AppApplication.setBack(ChoiseUnitActivity.this);
		No_Record = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.no_message_record, null);
		tvMessage = (TextView) No_Record.findViewById(R.id.tvMassege);
		tvMessage.setText("暂没有数据");
		BookRecordHelp=new SharedPreferencesBookRecordHelper(ChoiseUnitActivity.this);
		Grades=BookRecordHelp.GetBookRecord().getGrade().getGradeID();
		Subjects=BookRecordHelp.GetBookRecord().getSubject().getSubjectId();
		Books=BookRecordHelp.GetBookRecord().getBook().getBookId();
		mSpinerPopWindow = new SpinerPopWindow<String>(ChoiseUnitActivity.this);
		mSpinerPopWindow.setItemListener(ChoiseUnitActivity.this);
		Adapter = new ChoisUnitAdapter(ChoiseUnitActivity.this);
		lvUnit = (PullToRefreshListView) findViewById(R.id.clv_collection);
		Util.initPullListView(lvUnit);
		// This comes after Util.initPullListView, so the mode that helper leaves is replaced and
		// neither pull gesture starts a load.
		lvUnit.setMode(PullToRefreshBase.Mode.DISABLED);
		// The header is added non-selectable and stays until a load returns rows; complete removes
		// it then, and removes and re-adds it after an empty reply so it appears once.
		lvUnit.getRefreshableView().addHeaderView(No_Record, null, false);
		lvUnit.setAdapter(Adapter);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("单元选择");
		llPosition = (LinearLayout) findViewById(R.id.llPosition);
		llGrade = (LinearLayout) findViewById(R.id.llGrade);
		llBook = (LinearLayout) findViewById(R.id.llBook);
		llSubject = (LinearLayout) findViewById(R.id.llSubject);
		tvBook = (TextView) findViewById(R.id.tvBook);
		tvBook.setText(BookRecordHelp.GetBookRecord().getBook().getBookName());
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvGrade.setText(BookRecordHelp.GetBookRecord().getGrade().getGradeName());
		tvSubject = (TextView) findViewById(R.id.tvSubject);
		tvSubject.setText(BookRecordHelp.GetBookRecord().getSubject().getSubjectName());
		llGrade.setOnClickListener(this);
		llBook.setOnClickListener(this);
		llSubject.setOnClickListener(this);
		setList();
		lvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result extras go on the launching intent, which is handed back through
				// setResult. UnitList is indexed directly by position, the row position the list
				// reports.
				Intent intent=getIntent();
				intent.putExtra("UnitId", UnitList.get(position).getUnitId());
				intent.putExtra("UnitName", UnitList.get(position).getUnit());
				intent.putExtra("GradeName", tvGrade.getText().toString());
				intent.putExtra("GradeId", Grades);
				intent.putExtra("SubjectName", tvSubject.getText().toString());
				intent.putExtra("SubjectID", Subjects);
				intent.putExtra("BookName", tvBook.getText().toString());
				BookRecord bookRecord=new BookRecord();
				bookRecord.getGrade().setGradeID(Grades);
				bookRecord.getGrade().setGradeName(tvGrade.getText().toString());
				bookRecord.getBook().setBookId(Books);
				bookRecord.getBook().setBookName(tvBook.getText().toString());
				bookRecord.getSubject().setSubjectId(Subjects);
				bookRecord.getSubject().setSubjectName(tvSubject.getText().toString());
				bookRecord.getUnit().setUnitId(UnitList.get(position).getUnitId());
				bookRecord.getUnit().setUnitName(UnitList.get(position).getUnit());
				//存储book信息到本地
				BookRecordHelp.SaveBookRecord(bookRecord);
				setResult(RESULT_OK, intent);
				finish();

			}
		});
		// Pull-down starts a fresh load; pull-up marks the reply as an extra page, so complete
		// appends rows, or shows "到底了" when none come back.
		lvUnit.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override  
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getDataFromService();

			}
			@Override  
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullUp = true;
				new AsyncLoader().execute();
			}
		});
	}

	/**
	 * onPreExecute runs on the UI thread and copies the current ids into the request;
	 * doInBackground posts it and parses the JSON reply with Gson; onPostExecute hands the result,
	 * possibly null, to complete.
	 */
	private class AsyncLoader extends AsyncTask<Void, Void, GetUnitList_Res> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mGetUnitList.setBizCode("FYT123");
			mGetUnitList.setUserId(AppApplication.mUser.getUserId());
			mGetUnitList.setStudentId(AppApplication.childInfo.getStudentId());
			mGetUnitList.setGrade(Grades);
			mGetUnitList.setBookId(Books);
			mGetUnitList.setSubjectId(Subjects);

		}

		@Override
		protected GetUnitList_Res doInBackground(Void... arg0) {
			String Results = HttpUtil
					.doPost(Data.GetIP() + "stu/getUnitList.form", mGetUnitList);
			mUnitList_Res = AppApplication.gson.fromJson(Results,
					GetUnitList_Res.class);
			return mUnitList_Res;
		}

		@Override
		protected void onPostExecute(GetUnitList_Res result) {
			super.onPostExecute(result);
			// The dialog may come from a book search or a book pick; whichever is current is
			// dismissed here.
			if (null != mDialog) {
				mDialog.dismiss();
			}
			complete(result);
		}

	}

	/**
	 * Handles four outcomes: error code "0" with rows shows them; Data.OFF_LINE logs out and opens
	 * LoginActivity; any other code or an empty list shows the empty header on a fresh load or a
	 * toast on a page load; a null reply shows a network toast.
	 */
	private void complete(GetUnitList_Res mGetUnitList_Res) {
		if (mGetUnitList_Res != null) {

			// A fresh load replaces the rows only when its reply comes, so two loads that overlap
			// (a book picked while the units of the new book list load) never both append.
			if (!isPullUp) {
				UnitList.clear();
			}
			if (mGetUnitList_Res.getErrorCode().equals("0")
					&& mGetUnitList_Res.getData().getUnitList() != null
					&& mGetUnitList_Res.getData().getUnitList().size() > 0) {
				List<unitList> temp = mGetUnitList_Res.getData().getUnitList();
				// The list is appended to, not replaced; a fresh load has cleared UnitList above.
				UnitList.addAll(temp);
				Adapter.setDataList(UnitList);
				Adapter.notifyDataSetChanged();
				lvUnit.onRefreshComplete();
				lvUnit.getRefreshableView().removeHeaderView(No_Record);
			} else if (mGetUnitList_Res.getErrorCode().equals(Data.OFF_LINE)) {
				lvUnit.onRefreshComplete();
				AppApplication.Logout();
				PageUtil
						.jump2Activity(ChoiseUnitActivity.this, LoginActivity.class);
			} else {
				lvUnit.onRefreshComplete();
				if (!isPullUp) {
					Adapter.setDataList(UnitList);
					Adapter.notifyDataSetChanged();
					lvUnit.getRefreshableView().removeHeaderView(No_Record);
					lvUnit.getRefreshableView().addHeaderView(No_Record, null, false);
				} else {
					toast = Toast.makeText(ChoiseUnitActivity.this, "到底了", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

		} else {
			if (UnitList.size() == 0) {
				lvUnit.getRefreshableView().removeHeaderView(No_Record);
				lvUnit.getRefreshableView().addHeaderView(No_Record, null, false);
			}
			toast = Toast.makeText(ChoiseUnitActivity.this, "服务器忙或网络故障,稍后再试！",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			lvUnit.onRefreshComplete();
		}
	}

	/**
	 * 从Service获取数据
	 */
	private void getDataFromService() {
		// A fresh load: rows are cleared now and the reply is treated as a replacement.
		isPullUp = false;
		UnitList.clear();
		new AsyncLoader().execute();
	}

	/**
	 * Each opener loads its list into the popup with its type tag, then shows it under llPosition
	 * at that layout's width.
	 */
	public void openBook() {
		mSpinerPopWindow.refreshData(BookList, 0, Book);
		showSpinWindow(llPosition.getWidth(), llPosition);
	}

	public void openGrade() {
		mSpinerPopWindow.refreshData(GradeList, 0, Grade);
		showSpinWindow(llPosition.getWidth(), llPosition);
	}

	public void openSubject() {
		mSpinerPopWindow.refreshData(SubjectList, 0, Subject);
		showSpinWindow(llPosition.getWidth(), llPosition);
	}

	/**
	 * 显示下拉框
	 */
	private void showSpinWindow(int width, View Layout) {
		mSpinerPopWindow.setWidth(width);
		mSpinerPopWindow.showAsDropDown(Layout);
	}

	/**
	 * For a book, the id comes from the last book reply at the same position, since setBook adds
	 * the names in that order. A new grade or subject resets the book label to "课本", empties
	 * Books, and requests books again.
	 */
	private void setSpinerText(int pos, int Type) {
		switch (Type) {
		case Book:
			if (pos >= 0 && pos <= BookList.size()) {
				String value = BookList.get(pos);
				tvBook.setText(value);
				// Books is sent with the unit request that getDataFromService starts just below.
				Books = mSelectBooks_Res.getData().getBookList().get(pos).getBookId();
			}
			mDialog = DialogUtil.createLoadingDialog(ChoiseUnitActivity.this,
					"正在加载数据...", false);
			getDataFromService();
			break;
		case Grade:
			if (pos >= 0 && pos <= GradeList.size()) {
				String value = GradeList.get(pos);
				tvGrade.setText(value);
				tvBook.setText("课本");
				Books = "";
				// A list position maps to an id one higher: picking "三年级" at position 2 gives
				// Grades "3".
				switch (pos) {
				case 0:
					Grades = "1";
					break;
				case 1:
					Grades = "2";
					break;
				case 2:
					Grades = "3";
					break;
				case 3:
					Grades = "4";
					break;
				case 4:
					Grades = "5";
					break;
				case 5:
					Grades = "6";
					break;
				}
				getBookList();
			}
			break;
		case Subject:
			if (pos >= 0 && pos <= SubjectList.size()) {
				String value = SubjectList.get(pos);
				tvSubject.setText(value);
				tvBook.setText("课本");
				Books = "";
				switch (pos) {
				case 0:
					Subjects = "1";
					break;
				case 1:
					Subjects = "2";
					break;
				case 2:
					Subjects = "3";
					break;
				}
			}
			// This call sits outside the range check, so the book list is requested again even
			// when pos fails it.
			getBookList();
			break;
		}
	}
	/**
	 * The order of these names must match the position-to-id switches in setSpinerText; e.g. "数学"
	 * at position 1 means subject "2".
	 */
	private void setList() {
		GradeList.add("一年级");
		GradeList.add("二年级");
		GradeList.add("三年级");
		GradeList.add("四年级");
		GradeList.add("五年级");
		GradeList.add("六年级");
		SubjectList.add("语文");
		SubjectList.add("数学");
		SubjectList.add("英语");
		getBookList();
	}

	/**
	 * 获取书列表
	 */
	private void getBookList() {
		mDialog = DialogUtil.createLoadingDialog(ChoiseUnitActivity.this,
				"正在查找书本...", false);
		// The units listed belong to the book of the old grade or subject.
		UnitList.clear();
		Adapter.notifyDataSetChanged();
		mSelectBooks.setBizCode("FYT020");
		mSelectBooks.setGrade(Grades);
		mSelectBooks.setSubjectId(Subjects);
		Thread thread = new Thread() {
			@Override
			public void run() {
				String Results = HttpUtil.doPost(
						Data.GetIP() + "subject/selectBooks.form", mSelectBooks);
				mSelectBooks_Res = AppApplication.gson.fromJson(Results,
						SelectBooks_Res.class);
				if (mSelectBooks_Res != null
						&& mSelectBooks_Res.getErrorCode().equals("0")
						&& mSelectBooks_Res.getData() != null
						&& mSelectBooks_Res.getData().getBookList() != null) {
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);

				} else if (mSelectBooks_Res != null
						&& mSelectBooks_Res.getErrorCode().equals(Data.OFF_LINE)) {
					Message m = new Message();
					m.what = 110;
					handler.sendMessage(m);
				}

				else if (mSelectBooks_Res != null
						&& !mSelectBooks_Res.getErrorCode().equals("0")) {
					note = mSelectBooks_Res.getErrorMsg();
					Message m = new Message();
					m.what = 2;
					handler.sendMessage(m);
				} else if (mSelectBooks_Res == null) {
					note = "服务器忙或网络故障,稍后再试！";
					Message m = new Message();
					m.what = 3;
					handler.sendMessage(m);
				}

			}
		};
		thread.start();
	}

	/**
	 * Rebuilds the book names from the latest response, then reloads units. A grade or subject
	 * change has emptied Books, so no unit of the old book comes back until a book is picked.
	 */
	private void setBook() {
		// handler clears BookList before calling this, so the names are not added twice.
		for (int i = 0; i < mSelectBooks_Res.getData().getBookList().size(); i++) {
			BookList.add(mSelectBooks_Res.getData().getBookList().get(i)
					.getBookName());
		}
		getDataFromService();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * 处理书本查询结果
	 */
	private Handler handler = new Handler() {
		// The intent is used only by the offline case, which logs out, opens LoginActivity and
		// finishes.
		public void handleMessage(android.os.Message msg) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			Intent intent = new Intent();
			switch (msg.what) {
			case 1:
				BookList.clear();
				setBook();

				break;
			case 2:
				BookList.clear();
				Util.showShortToast(ChoiseUnitActivity.this, note);
				break;
			case 3:
				// The failed reply has no books, so the old names can't be picked any more.
				BookList.clear();
				Util.showShortToast(ChoiseUnitActivity.this, note);
				break;
			case 110:
							AppApplication.Logout();
							intent.setClass(ChoiseUnitActivity.this,LoginActivity.class);
							ChoiseUnitActivity.this.startActivity(intent);
							finish();
														break;
			
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llGrade:
			openGrade();
			break;
		case R.id.llSubject:
			openSubject();
			break;
		case R.id.llBook:
			openBook();
			break;
		}
	}

	/**
	 * 选择下来的选择
	 */
	@Override
	public void onItemClick(int pos, int Type) {
		setSpinerText(pos, Type);
	}

}
