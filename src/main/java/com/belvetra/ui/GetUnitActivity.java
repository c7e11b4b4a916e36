/*
 * Lets the user pick a grade, subject and textbook from three collapsible lists and then a unit,
 * and returns the finished BookRecord to the caller. onCreate reads the BookRecord extra, builds
 * the fixed grade and subject lists, and wires the views in initView. It then requests books when
 * grade and subject are known, and units when a book is known. GetBook and GetUnit post form
 * parameters on worker threads and report back through handler, which dismisses the loading
 * dialogs and refreshes the book or unit adapter. Changing grade or subject resets the book and
 * clears the units, and picking a unit puts the record in the result and finishes.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class GetUnitActivity extends Activity implements View.OnClickListener {
	/**
	 * Replaced in onCreate by the BOOKRECORD extra. It is the selection state that every list
	 * click edits, and it goes back to the caller under the same key.
	 */
	private BookRecord bookrecord = new BookRecord();

	private List<Grade> grade_list = new ArrayList<Grade>();
	private List<Subject> subject_list = new ArrayList<Subject>();
	private List<Book> book_list = new ArrayList<Book>();
	private List<Unit> unit_list = new ArrayList<Unit>();

	private GradeListAdapter gradeListAdapter;
	private SubjectListAdapter subjectListAdapter;
	private BookListAdapter bookListAdapter;
	private ChoiceUnitAdapter choiceUnitAdapter;

	public final static String GRADE = "GRADE";
	public final static String SUBJECT = "SUBJECT";
	public final static String BOOK = "BOOK";
	public final static String UNIT = "UNIT";

	private TextView title;

	private LinearLayout btnBack;

	private ListView lvGrade;
	private ListView lvSubject;
	private ListView lvBook;
	private ListView lvUnit;

	private ImageView imGrade;
	private ImageView imSubject;
	private ImageView imBook;

	private LinearLayout llGradeList;
	private LinearLayout llSubjectList;
	private LinearLayout llBookList;

	private LinearLayout llGrade;
	private LinearLayout llSubject;
	private LinearLayout llBook;
	/**
	 * Placeholder header inflated in initView and attached to lvUnit while there are no units. It
	 * is removed before each unit request and re-added when the unit list comes back empty.
	 */
	private LinearLayout No_Record;

	private TextView tvGrade;
	private TextView tvSubject1;
	private TextView tvBook;
	private TextView tvMessage;

	/**
	 * Latest loading dialogs from GetUnit and GetBook. handler dismisses whichever of them is
	 * still showing.
	 */
	private Dialog mDialog_unit;
	private Dialog mDialog_book;

	List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
	private SelectBooks2_Res result;
	private SelectUnits_Res unit_result;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_get_unit);
		// The checks below call isEmpty directly on the grade, subject and book IDs and names, so
		// the extra must be present with those values non-null.
		bookrecord = (BookRecord) this.getIntent().getSerializableExtra("BOOKRECORD");
		// Both lists must exist before initView, because the adapters are built around these list
		// objects.
		grade_list = initGrade();
		subject_list = initSubject();
		initView();
		// Books are requested only when both grade and subject IDs are set. Otherwise a toast asks
		// the user to choose them and the book list stays empty.
		if (bookrecord.getGrade().getGradeID().isEmpty() || bookrecord.getSubject().getSubjectId().isEmpty()) {
			Toast.makeText(GetUnitActivity.this, "请选择年级和科目！", Toast.LENGTH_SHORT).show();
		} else {
			BasicNameValuePair pair1 = new BasicNameValuePair("bizCode", "FYT020");
			BasicNameValuePair pair2 = new BasicNameValuePair("subjectId", bookrecord.getSubject().getSubjectId());
			BasicNameValuePair pair3 = new BasicNameValuePair("grade", bookrecord.getGrade().getGradeID());
			BasicNameValuePair pair4 = new BasicNameValuePair("visitSys", "android");
			getbook_paramList.add(pair1);
			getbook_paramList.add(pair2);
			getbook_paramList.add(pair3);
			getbook_paramList.add(pair4);
			// The request list here is the field getbook_paramList. The later book requests build their
			// own local lists of the same name.
			GetBook(getbook_paramList);
		}
		// Runs independently of the book check above. A record that already names a book shows its
		// name and loads its units straight away, with the placeholder header taken off first.
		if (!bookrecord.getBook().getBookId().isEmpty()) {
			tvBook.setText(bookrecord.getBook().getBookName());
			lvUnit.removeHeaderView(No_Record);
			List<NameValuePair> getunit_paramList = new ArrayList<NameValuePair>();
			BasicNameValuePair pair1 = new BasicNameValuePair("bizCode", "FYT021");
			BasicNameValuePair pair2 = new BasicNameValuePair("bookId", bookrecord.getBook().getBookId());
			BasicNameValuePair pair3 = new BasicNameValuePair("visitSys", "android");
			getunit_paramList.add(pair1);
			getunit_paramList.add(pair2);
			getunit_paramList.add(pair3);
			GetUnit(getunit_paramList);
		}
	}

	private void initView() {
		No_Record = (LinearLayout) (LayoutInflater.from(this).inflate(R.layout.no_message_record, null));
		tvMessage = (TextView) No_Record.findViewById(R.id.tvMassege);
		// The text is set once here and kept each time the same header view is re-added.
		tvMessage.setText("暂无数据");
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvSubject1 = (TextView) findViewById(R.id.tvSubject1);
		tvBook = (TextView) findViewById(R.id.tvBook);
		llGrade = (LinearLayout) findViewById(R.id.llGrade);
		llSubject = (LinearLayout) findViewById(R.id.llSubject);
		llBook = (LinearLayout) findViewById(R.id.llBook);
		llGradeList = (LinearLayout) findViewById(R.id.llGradeList);
		llSubjectList = (LinearLayout) findViewById(R.id.llSubjectList);
		llBookList = (LinearLayout) findViewById(R.id.llBookList);
		imGrade = (ImageView) findViewById(R.id.imGrade);
		imSubject = (ImageView) findViewById(R.id.imSubject);
		imBook = (ImageView) findViewById(R.id.imBook);
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		title = (TextView) findViewById(R.id.title);
		title.setText("选择单元");

		// Names are set only when non-empty, so a record without a grade or subject keeps the
		// layout's default labels.
		if (!bookrecord.getGrade().getGradeName().isEmpty()) {
			tvGrade.setText(bookrecord.getGrade().getGradeName());
		}
		if (!bookrecord.getSubject().getSubjectName().isEmpty()) {
			tvSubject1.setText(bookrecord.getSubject().getSubjectName());
		}

		lvGrade = (ListView) findViewById(R.id.lvGrade);
		gradeListAdapter = new GradeListAdapter(this, grade_list, bookrecord.getGrade());
		lvGrade.setAdapter(gradeListAdapter);
		lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is open when one of its items is clicked, so this toggle closes it.
				album(llGradeList, imGrade, tvGrade);
				bookrecord.setGrade(grade_list.get(position));
				tvGrade.setText(bookrecord.getGrade().getGradeName());
				gradeListAdapter.setCurentChoise(bookrecord.getGrade());
				gradeListAdapter.notifyDataSetChanged();
				// A new grade invalidates the chosen book and its units, so both are reset before
				// any new book request.
				bookrecord.setBook(new Book());
				tvBook.setText("请选择书本");
				choiceUnitAdapter.Clear();
				// Books need a subject as well. The grade check is not needed because one was just
				// picked.
				if (bookrecord.getSubject().getSubjectId().isEmpty()) {
					Toast.makeText(GetUnitActivity.this, "请选择科目！", Toast.LENGTH_SHORT).show();
				} else {
					List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
					BasicNameValuePair pair1 = new BasicNameValuePair("bizCode", "FYT020");
					BasicNameValuePair pair2 = new BasicNameValuePair("subjectId", bookrecord.getSubject().getSubjectId());
					BasicNameValuePair pair3 = new BasicNameValuePair("grade", bookrecord.getGrade().getGradeID());
					BasicNameValuePair pair4 = new BasicNameValuePair("visitSys", "android");
					getbook_paramList.add(pair1);
					getbook_paramList.add(pair2);
					getbook_paramList.add(pair3);
					getbook_paramList.add(pair4);
					GetBook(getbook_paramList);
				}
			}
		});
		lvSubject = (ListView) findViewById(R.id.lvSubject);
		subjectListAdapter = new SubjectListAdapter(this, subject_list, bookrecord.getSubject());
		lvSubject.setAdapter(subjectListAdapter);
		lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				album(llSubjectList, imSubject, tvSubject1);
				bookrecord.setSubject(subject_list.get(position));
				tvSubject1.setText(bookrecord.getSubject().getSubjectName());
				subjectListAdapter.setCurentChoise(bookrecord.getSubject());
				subjectListAdapter.notifyDataSetChanged();
				// Same reset as for a grade click: a new subject drops the book and units, and
				// books are fetched only if a grade is already set.
				bookrecord.setBook(new Book());
				tvBook.setText("请选择书本");
				choiceUnitAdapter.Clear();
				if (bookrecord.getGrade().getGradeID().isEmpty()) {
					Toast.makeText(GetUnitActivity.this, "请选择年级！", Toast.LENGTH_SHORT).show();
				} else {
					List<NameValuePair> getbook_paramList = new ArrayList<NameValuePair>();
					BasicNameValuePair pair1 = new BasicNameValuePair("bizCode", "FYT020");
					BasicNameValuePair pair2 = new BasicNameValuePair("subjectId", bookrecord.getSubject().getSubjectId());
					BasicNameValuePair pair3 = new BasicNameValuePair("grade", bookrecord.getGrade().getGradeID());
					BasicNameValuePair pair4 = new BasicNameValuePair("visitSys", "android");
					getbook_paramList.add(pair1);
					getbook_paramList.add(pair2);
					getbook_paramList.add(pair3);
					getbook_paramList.add(pair4);
					GetBook(getbook_paramList);
				}
			}
		});
		lvBook = (ListView) findViewById(R.id.lvBook);
		bookListAdapter = new BookListAdapter(this, book_list, bookrecord.getBook());
		lvBook.setAdapter(bookListAdapter);
		lvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				album(llBookList, imBook, tvBook);
				bookrecord.setBook(book_list.get(position));
				tvBook.setText(bookrecord.getBook().getBookName());
				bookListAdapter.setCurentChoise(bookrecord.getBook());
				bookListAdapter.notifyDataSetChanged();
				// The header comes off before the request. Handler case 2 puts it back if this
				// book has no units.
				lvUnit.removeHeaderView(No_Record);
				List<NameValuePair> getunit_paramList = new ArrayList<NameValuePair>();
				BasicNameValuePair pair1 = new BasicNameValuePair("bizCode", "FYT021");
				BasicNameValuePair pair2 = new BasicNameValuePair("bookId", bookrecord.getBook().getBookId());
				BasicNameValuePair pair3 = new BasicNameValuePair("visitSys", "android");
				getunit_paramList.add(pair1);
				getunit_paramList.add(pair2);
				getunit_paramList.add(pair3);
				GetUnit(getunit_paramList);
			}
		});
		lvUnit = (ListView) findViewById(R.id.lvUnit);
		// The header starts attached, so an empty unit list shows the placeholder. Passing false
		// keeps it from being selectable.
		lvUnit.addHeaderView(No_Record, null, false);
		choiceUnitAdapter = new ChoiceUnitAdapter(this, unit_list);
		lvUnit.setAdapter(choiceUnitAdapter);
		lvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the clicked unit, returns the whole record with RESULT_OK under
				// BOOKRECORD, and closes the screen.
				bookrecord.setUnit(unit_list.get(position));
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("BOOKRECORD", bookrecord);
				data.putExtras(bundle);
				setResult(Activity.RESULT_OK, data);
				GetUnitActivity.this.finish();
			}
		});
		// Header-row listeners are set last, after every view they toggle has been found.
		initViewListener();
	}

	private void initViewListener() {
		llGrade.setOnClickListener(this);
		llSubject.setOnClickListener(this);
		llBook.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Header rows toggle their drop-down list. The back button finishes without setResult, so the
	 * caller gets Activity.RESULT_CANCELED with no data.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llGrade:
			album(llGradeList, imGrade, tvGrade);
			break;
		case R.id.llSubject:
			album(llSubjectList, imSubject, tvSubject1);
			break;
		case R.id.llBook:
			album(llBookList, imBook, tvBook);
			break;
		case R.id.btnBack:
			GetUnitActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the parameters to the books endpoint on a new thread and turns the parsed reply into a
	 * handler message. A null parse result gives what 0 with the network-error text, and error
	 * code "0" gives what 1 with the response in obj. "FYT000" gives what -1, and any other code
	 * gives what 0 with the server's message.
	 */
	public void GetBook(final List<NameValuePair> entity) {
		// Kept in a field so handler can dismiss it. A later GetBook call replaces the reference.
		mDialog_book = DialogUtil.createLoadingDialog(GetUnitActivity.this, "正在加载书本数据...", false);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// This runs on a worker thread. The parsed response goes to the handler in the
				// message, so a second request can't swap it before the handler reads it.
				SelectBooks2_Res result = gson.fromJson(HttpUtil.doPost(entity, Data.GetIP() + "subject/selectBooks.form"), SelectBooks2_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				if (result == null) {
					m.what = 0;
					bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				} else if (result.getErrorCode().equals("0")) {
					m.what = 1;
					m.obj = result;
					handler.sendMessage(m);
				} else if ("FYT000".equals(result.getErrorCode())) {
					m.what = -1;
					handler.sendMessage(m);
				} else {
					m.what = 0;
					bundle.putString("RESULT_CODE", result.getErrorMsg());
					m.setData(bundle);
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}

	/**
	 * Same flow as GetBook against the units endpoint, except that a successful reply is sent as
	 * what 2.
	 */
	public void GetUnit(final List<NameValuePair> entity) {
		mDialog_unit = DialogUtil.createLoadingDialog(GetUnitActivity.this, "正在加载单元数据...", false);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Same pattern as GetBook. unit_result is handed to case 2 of the handler in the
				// message.
				SelectUnits_Res unit_result = gson.fromJson(HttpUtil.doPost(entity, Data.GetIP() + "subject/selectUnits.form"), SelectUnits_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				if (unit_result == null) {
					m.what = 0;
					bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				} else if (unit_result.getErrorCode().equals("0")) {
					m.what = 2;
					m.obj = unit_result;
					handler.sendMessage(m);
				} else if ("FYT000".equals(unit_result.getErrorCode())) {
					m.what = -1;
					handler.sendMessage(m);
				} else {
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

	// what: 0 = show error, 1 = books loaded, 2 = units loaded
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both dialogs are closed on every message, whichever request sent it. A reply to one
			// request therefore also closes the other's loading dialog.
			if (mDialog_unit != null && mDialog_unit.isShowing()) {
				mDialog_unit.dismiss();
			}
			if (mDialog_book != null && mDialog_book.isShowing()) {
				mDialog_book.dismiss();
			}
			// A what of -1 falls to default: the dialogs close and nothing else changes.
			switch (msg.what) {
			case 0:
				// Each what-0 message from GetBook and GetUnit carries its text under RESULT_CODE.
				AlertDialogUtil.showDialog(GetUnitActivity.this, "提示", msg.getData().getString("RESULT_CODE").toString());
				break;
			case 1:
				SelectBooks2_Res result = (SelectBooks2_Res) msg.obj;
				// A null or empty book list becomes an empty list, so the adapter drops the books
				// of the previous grade or subject.
				if (result.getData().getBookList() == null || result.getData().getBookList().size() <= 0) {
					bookListAdapter.Update(new ArrayList<Book>());
				} else {
					bookListAdapter.Update(result.getData().getBookList());
				}
				break;
			case 2:
				SelectUnits_Res unit_result = (SelectUnits_Res) msg.obj;
				// An empty unit result clears the adapter and re-attaches the placeholder header
				// that onCreate or the book click removed.
				if (unit_result.getData().getUnitList() == null || unit_result.getData().getUnitList().size() <= 0) {
					choiceUnitAdapter.Clear();
					lvUnit.addHeaderView(No_Record, null, false);
				} else {
					choiceUnitAdapter.Update(unit_result.getData().getUnitList());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fixed grades with IDs "1" to "6". The ID is sent as the grade parameter of book requests,
	 * and the name is what tvGrade shows.
	 */
	private List<Grade> initGrade() {
		List<Grade> grade_list = new ArrayList<Grade>();
		Grade gradeONE = new Grade();
		gradeONE.setGradeID("1");
		gradeONE.setGradeName("一年级");
		grade_list.add(gradeONE);
		Grade gradeTWO = new Grade();
		gradeTWO.setGradeID("2");
		gradeTWO.setGradeName("二年级");
		grade_list.add(gradeTWO);
		Grade gradeTHREE = new Grade();
		gradeTHREE.setGradeID("3");
		gradeTHREE.setGradeName("三年级");
		grade_list.add(gradeTHREE);
		Grade gradeFOUR = new Grade();
		gradeFOUR.setGradeID("4");
		gradeFOUR.setGradeName("四年级");
		grade_list.add(gradeFOUR);
		Grade gradeFIVE = new Grade();
		gradeFIVE.setGradeID("5");
		gradeFIVE.setGradeName("五年级");
		grade_list.add(gradeFIVE);
		Grade gradeSIX = new Grade();
		gradeSIX.setGradeID("6");
		gradeSIX.setGradeName("六年级");
		grade_list.add(gradeSIX);
		return grade_list;
	}

	/**
	 * Fixed subjects with IDs "1" to "3", sent as subjectId in book requests.
	 */
	private List<Subject> initSubject() {
		List<Subject> subject_list = new ArrayList<Subject>();
		Subject subjectYUWEN = new Subject();
		subjectYUWEN.setSubjectId("1");
		subjectYUWEN.setSubjectName("语文");
		subject_list.add(subjectYUWEN);
		Subject subjectSHUXUE = new Subject();
		subjectSHUXUE.setSubjectId("2");
		subjectSHUXUE.setSubjectName("数学");
		subject_list.add(subjectSHUXUE);
		Subject subjectYINGYU = new Subject();
		subjectYINGYU.setSubjectId("3");
		subjectYINGYU.setSubjectName("英语");
		subject_list.add(subjectYINGYU);
		return subject_list;
	}

	/**
	 * Toggles one drop-down by its visibility: a hidden list is opened and the other two are
	 * closed, while a shown list is closed. For example, with the subject list open, tapping the
	 * grade row opens grades and hides subjects.
	 */
	private void album(LinearLayout llList, ImageView im, TextView tv) {
		if (llList.getVisibility() == View.GONE) {
			popAlbum(llList, im, tv);
			hideOtherAlbum(llList);
		} else {
			hideAlbum(llList, im, tv);
		}
	}

	/**
	 * The arrow is set to 0 before the rotate animation starts and to 180 right after, so it rests
	 * turned once the animation ends. The row label takes title_bar_color to mark the list as
	 * open.
	 */
	private void popAlbum(LinearLayout llList, ImageView im, TextView tv) {
		llList.setVisibility(View.VISIBLE);
		llList.setAlpha(1);
		im.setRotation(0);
		new AnimationUtil(getApplicationContext(), R.anim.rotate_180_true).setLinearInterpolator().startAnimation(im);
		new AnimationUtil(getApplicationContext(), R.anim.alpha_action_in).setLinearInterpolator().startAnimation(llList);
		im.setRotation(180);
		tv.setTextColor(getResources().getColor(R.color.title_bar_color));
	}

	/**
	 * Mirror of popAlbum: the list is set GONE before its fade-out starts, the arrow goes from 180
	 * back to 0, and the label returns to font_gray.
	 */
	private void hideAlbum(LinearLayout llList, ImageView im, TextView tv) {
		llList.setVisibility(View.GONE);
		llList.setAlpha(1);
		im.setRotation(180);
		new AnimationUtil(getApplicationContext(), R.anim.rotate_180_false).setLinearInterpolator().startAnimation(im);
		new AnimationUtil(getApplicationContext(), R.anim.alpha_action_out).setLinearInterpolator().startAnimation(llList);
		im.setRotation(0);
		tv.setTextColor(getResources().getColor(R.color.font_gray));
	}

	/**
	 * Matches the opened list by view ID and closes the other two without animation. Setting
	 * rotation to 180 and then 0 leaves each of their arrows at 0 with a gray label.
	 */
	private void hideOtherAlbum(LinearLayout llList) {
		if (llList.getId() == llGradeList.getId()) {
			if (llSubjectList.getVisibility() == View.VISIBLE) {
				llSubjectList.setVisibility(View.GONE);
				llSubjectList.setAlpha(1);
				imSubject.setRotation(180);
				imSubject.setRotation(0);
				tvSubject1.setTextColor(getResources().getColor(R.color.font_gray));
			}
			if (llBookList.getVisibility() == View.VISIBLE) {
				llBookList.setVisibility(View.GONE);
				llBookList.setAlpha(1);
				imBook.setRotation(180);
				imBook.setRotation(0);
				tvBook.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
		if (llList.getId() == llSubjectList.getId()) {
			if (llGradeList.getVisibility() == View.VISIBLE) {
				llGradeList.setVisibility(View.GONE);
				llGradeList.setAlpha(1);
				imGrade.setRotation(180);
				imGrade.setRotation(0);
				tvGrade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			if (llBookList.getVisibility() == View.VISIBLE) {
				llBookList.setVisibility(View.GONE);
				llBookList.setAlpha(1);
				imBook.setRotation(180);
				imBook.setRotation(0);
				tvBook.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
		if (llList.getId() == llBookList.getId()) {
			if (llGradeList.getVisibility() == View.VISIBLE) {
				llGradeList.setVisibility(View.GONE);
				llGradeList.setAlpha(1);
				imGrade.setRotation(180);
				imGrade.setRotation(0);
				tvGrade.setTextColor(getResources().getColor(R.color.font_gray));
			}
			if (llSubjectList.getVisibility() == View.VISIBLE) {
				llSubjectList.setVisibility(View.GONE);
				llSubjectList.setAlpha(1);
				imSubject.setRotation(180);
				imSubject.setRotation(0);
				tvSubject1.setTextColor(getResources().getColor(R.color.font_gray));
			}
		}
	}
}
