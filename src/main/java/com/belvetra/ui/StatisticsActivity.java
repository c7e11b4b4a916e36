/*
 * Shows a paged list of one student's homework statistics, filtered by grade, subject and date
 * range. Each filter control and the pull-down gesture write into the shared request object
 * mSelectHomeWork and call getDataFromService, which resets paging and starts an AsyncLoader;
 * pull-up starts a loader for the next page without resetting. AsyncLoader puts the paging fields
 * into the request, posts it, parses the JSON reply with Gson and passes the result to complete.
 * complete appends rows, advances PageNum, shows or hides the empty-list header, or logs out on
 * the offline code. initView must run before any load, because complete uses the list view,
 * adapter and header that it builds.
 */
package com.belvetra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belvetra.adapter.SpinerAdapter;
import com.belvetra.adapter.StatisticsAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.SelectHomeWork;
import com.belvetra.javabean.SelectHomeWork_Res;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.Util;
import com.belvetra.widget.SpinerPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 学情分析
public class StatisticsActivity extends Activity implements
		SpinerAdapter.IOnItemSelectListener, View.OnClickListener {

	/**
	 * Last parsed reply, written on the background thread by doInBackground; complete reads its
	 * own parameter instead.
	 */
	private SelectHomeWork_Res mSelectHomeWork_Res;

	private PullToRefreshListView lvWork = null;

	/**
	 * Added as a non-selectable list header, so the message shows above the rows rather than
	 * replacing the list.
	 */
	private LinearLayout No_Record;// 没有查询到记录提示


	/**
	 * Rows gathered across pages; cleared on every fresh query and appended to on each successful
	 * page.
	 */
	private ArrayList<SelectHomeWork_Res.data.homeworkList> HomeWorkList = new ArrayList<SelectHomeWork_Res.data.homeworkList>();

	/**
	 * One request object reused by every load, so the grade, subject and dates chosen earlier stay
	 * in effect until changed.
	 */
	private SelectHomeWork mSelectHomeWork = new SelectHomeWork();
	private StatisticsAdapter Adapter;

	/**
	 * Zero-based page to request next; reset to 0 by getDataFromService and incremented only after
	 * a non-empty page arrives.
	 */
	private int PageNum = 0;

	private Toast toast;

	private LinearLayout llPosition;// 弹出列表的位置
	private LinearLayout llType; // 学科选择
	private LinearLayout llState; // 年级选择
	private LinearLayout llData; // 日期选择
	private TextView tvMessage;

	private String note;

	private TextView tvTitle;

	private TextView tvState; // 年级
	private TextView tvType; // 学科

	private List<String> TypeList = new ArrayList<String>();
	private List<String> stateList = new ArrayList<String>();

	/**
	 * Dates as yyyy-MM-dd text; an empty string means no date has been picked yet.
	 */
	private String StartTime = "";
	private String EndtTime = "";

	/**
	 * Tags passed to the popup and handed back through onItemClick, so setSpinerText can tell
	 * which list was used.
	 */
	private final int State = 1;
	private final int Type = 2;

	/**
	 * Loading dialog; each fresh query creates a new one, and complete dismisses it.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_statistics);

		// The views must exist before the first load, because complete touches the list view and
		// adapter.
		initView();

		getDataFromService();// 从服务器中接收数据
	}

	@SuppressLint("InflateParams")
	private void initView() {
		AppApplication.setBack(this);

		No_Record = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.no_message_record, null);
		tvMessage = (TextView) No_Record.findViewById(R.id.tvMassege);
		tvMessage.setText("暂没有数据");

		mSpinerPopWindow = new SpinerPopWindow<String>(this);
		mSpinerPopWindow.setItemListener(this);
		Adapter = new StatisticsAdapter(this);

		lvWork = (PullToRefreshListView) findViewById(R.id.clv_collection);
		Util.initPullListView(lvWork);
		// The empty-data header is present from the start; complete removes it once rows arrive.
		lvWork.getRefreshableView().addHeaderView(No_Record, null, false);
		lvWork.setAdapter(Adapter);

		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("学情分析");

		llPosition = (LinearLayout) findViewById(R.id.llPosition);

		llType = (LinearLayout) findViewById(R.id.llType);
		llState = (LinearLayout) findViewById(R.id.llState);

		tvState = (TextView) findViewById(R.id.tvState);
		tvType = (TextView) findViewById(R.id.tvClassType);

		llData = (LinearLayout) findViewById(R.id.llData);

		llType.setOnClickListener(this);
		llState.setOnClickListener(this);
		llData.setOnClickListener(this);

		setList();
		// Pull-down clears the date range and reloads from page 0. Pull-up marks the load as
		// paging, so an empty page gives the end-of-list toast instead of the empty header.
		lvWork.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {// 下拉刷新
				mSelectHomeWork.setBeginDate("");
				mSelectHomeWork.setEndDate("");
				getDataFromService();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
				isPullUp = true;
				loader = new AsyncLoader();
				loader.execute();
			}
		});
	}

	/**
	 * Dialog that lets the user edit one of two date fields with a single DatePicker; xianzhi
	 * picks which field the picker writes.
	 */
	private void showDatePickerDialog() {
		Display display = ((WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.time_dialog_layout, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();

		dialog.getWindow().setContentView(layout);
		// The dialog takes three quarters of the screen width and half its height: for a 1080 by
		// 1920 screen, that is 540 + 270 = 810 by 960.
		dialog.getWindow().setLayout(width / 2 + width / 4, height / 2);

		final DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.dpPicker);
		final EditText tvStartTime = (EditText) layout
				.findViewById(R.id.tvStartTime);
		final EditText tvEndtTime = (EditText) layout
				.findViewById(R.id.tvEndtTime);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();
		tvStartTime.requestFocus();
		tvStartTime.setTextColor(getResources()
				.getColor(R.color.title_bar_color));

		// Sets the calendar to its own current date, so the picker and both defaults start at
		// today.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		if (StartTime.equals("")) {
			tvStartTime.setText(format.format(calendar.getTime()));
		} else {
			tvStartTime.setText(StartTime);
		}

		if (EndtTime.equals("")) {
			tvEndtTime.setText(format.format(calendar.getTime()));
		} else {
			tvEndtTime.setText(EndtTime);
		}

		// The shown values are stored straight away, so Confirm sends today's date for a field the
		// user never touched.
		StartTime = tvStartTime.getText().toString();
		EndtTime = tvEndtTime.getText().toString();

		xianzhi = false;
		tvStartTime
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						xianzhi = false;
						tvStartTime.setTextColor(getResources().getColor(
								R.color.title_bar_color));
						tvEndtTime.setTextColor(getResources().getColor(
								R.color.black));
						return false;
					}
				});

		tvEndtTime
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Tapping the end field resets it to the date the calendar currently holds
						// and routes later picker changes to the end date.
						xianzhi = true;
						tvEndtTime.setText(format.format(calendar.getTime()));
						EndtTime = tvEndtTime.getText().toString();
						tvEndtTime.setTextColor(getResources().getColor(
								R.color.title_bar_color));
						tvStartTime.setTextColor(getResources().getColor(
								R.color.black));
						return false;
					}
				});

		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The shared calendar follows the picker, so a later tap on the end field
						// copies the last picked date.
						calendar.set(year, monthOfYear, dayOfMonth);
						if (xianzhi) {
							tvEndtTime
									.setText(format.format(calendar.getTime()));
							EndtTime = tvEndtTime.getText().toString();
						} else {
							tvStartTime.setText(format.format(calendar
									.getTime()));
							StartTime = tvStartTime.getText().toString();
						}

					}
				});

		LinearLayout btnOK = (LinearLayout) layout.findViewById(R.id.confirm);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only Confirm copies the dates into the request and reloads. Cancel just closes
				// the dialog, yet any dates already picked stay in StartTime and EndtTime and are
				// shown the next time the dialog opens.
				mSelectHomeWork.setBeginDate(StartTime);
				mSelectHomeWork.setEndDate(EndtTime);
				getDataFromService();
				dialog.dismiss();
			}
		});

		LinearLayout btnCancel = (LinearLayout) layout.findViewById(R.id.cancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Loads one page; it runs for a fresh query and for each pull-up.
	 */
	private class AsyncLoader extends
			AsyncTask<Void, Void, SelectHomeWork_Res> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSelectHomeWork.setBizCode("FYT043");
			mSelectHomeWork.setStudentId(AppApplication.childInfo
					.getStudentId());
			// Reads PageNum when the task starts, so a pull-up after the first successful page
			// asks for page 1 with 10 rows.
			mSelectHomeWork.setPageNum(String.valueOf(PageNum));
			mSelectHomeWork.setPageSize("10");
		}

		@Override
		protected SelectHomeWork_Res doInBackground(Void... params) {
			// Blocking HTTP post on the worker thread; the server URL is built from Data.GetIP().
			String result = HttpUtil.doPost(Data.GetIP()
					+ "subject/selectStudentHomeworkRateNew.form",
					mSelectHomeWork);
			mSelectHomeWork_Res = AppApplication.gson.fromJson(result,
					SelectHomeWork_Res.class);
			return mSelectHomeWork_Res;
		}

		@Override
		protected void onPostExecute(SelectHomeWork_Res result) {
			super.onPostExecute(result);
			// Under AsyncTask rules, a task cancelled by getDataFromService does not reach
			// onPostExecute, so its page is never added to the list.
			complete(result);
		}

	}

	/**
	 * Applies a reply on the UI thread; a null reply is treated as a network or server failure.
	 */
	@SuppressLint("HandlerLeak")
	private void complete(SelectHomeWork_Res mSelectHomeWork_Res) {

		if (mDialog != null) {
			mDialog.dismiss();
		}

		if (mSelectHomeWork_Res != null) {
			// Success needs error code "0" and a non-empty list; an empty list with code "0" falls
			// to the last branch.
			if (mSelectHomeWork_Res.getErrorCode().equals("0")
					&& mSelectHomeWork_Res.getData().getHomeworkList() != null
					&& mSelectHomeWork_Res.getData().getHomeworkList().size() > 0) {// 成功
				List<SelectHomeWork_Res.data.homeworkList> temp = mSelectHomeWork_Res
						.getData().getHomeworkList();
				HomeWorkList.addAll(temp);
				// This always holds inside this branch, so each successful page moves PageNum
				// forward by one.
				if (temp.size() > 0)
					PageNum++;
				Adapter.setDataList(HomeWorkList);
				Adapter.notifyDataSetChanged();

				lvWork.onRefreshComplete();
				lvWork.getRefreshableView().removeHeaderView(No_Record);
			} else if (mSelectHomeWork_Res.getErrorCode().equals(Data.OFF_LINE)) {// 离线
				lvWork.onRefreshComplete();
				AppApplication.Logout();
				PageUtil.jump2Activity(StatisticsActivity.this,
						LoginActivity.class);
				finish();
			} else {
				lvWork.onRefreshComplete();
				// With no rows on a fresh query, the cleared list is shown and the header is
				// removed and then re-added, so it never appears twice.
				if (!isPullUp) {
					Adapter.setDataList(HomeWorkList);
					Adapter.notifyDataSetChanged();
					lvWork.getRefreshableView().removeHeaderView(No_Record);
					lvWork.getRefreshableView().addHeaderView(No_Record, null,
							false);
				} else {
					toast = Toast.makeText(StatisticsActivity.this, "到底了",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		} else {
			// On failure the empty header is restored only when nothing is shown, so rows loaded
			// earlier stay visible.
			if (HomeWorkList.size() == 0) {
				lvWork.getRefreshableView().removeHeaderView(No_Record);
				lvWork.getRefreshableView().addHeaderView(No_Record, null,
						false);
			}
			toast = Toast.makeText(StatisticsActivity.this,
					"服务器忙或网络故障,稍后再试！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			lvWork.onRefreshComplete();
		}
	}

	/**
	 * Set by pull-up and cleared by every fresh query; complete uses it to choose between the
	 * empty header and the end-of-list toast.
	 */
	private boolean isPullUp = false;
	private AsyncLoader loader;

	@SuppressLint("HandlerLeak")
	private void getDataFromService() {
		mDialog = DialogUtil.createLoadingDialog(StatisticsActivity.this,
				"正在查询...", false);
		// Paging restarts at page 0 and the old rows are dropped before the new request goes out.
		isPullUp = false;
		PageNum = 0;
		HomeWorkList.clear();
		// A load still running (a pull-up) is cancelled, so its page is not added to the new list.
		if (loader != null)
			loader.cancel(false);
		loader = new AsyncLoader();
		loader.execute();// 从服务器获取作业统计数据
	}

	private SpinerPopWindow<String> mSpinerPopWindow;

	/**
	 * Codes sent to the server as grade and subject; "0" stands for the "all" entry.
	 */
	private String States = "0";
	private String types = "0";

	// 打开年级列表
	public void openStatus() {
		// Opens the grade list with entry 0 highlighted; the popup is as wide as llPosition and
		// drops down below it.
		mSpinerPopWindow.refreshData(stateList, 0, State);
		showSpinWindow(llPosition.getWidth(), llPosition);
	}

	// 打开学科列表
	public void openType() {
		mSpinerPopWindow.refreshData(TypeList, 0, Type);
		showSpinWindow(llPosition.getWidth(), llPosition);
	}

	private void showSpinWindow(int width, View Layout) {
		mSpinerPopWindow.setWidth(width);
		mSpinerPopWindow.showAsDropDown(Layout);
	}

	/**
	 * 设置各个选项的内容
	 * 
	 * @param pos
	 * @param type
	 */
	@SuppressLint("SimpleDateFormat")
	private void setSpinerText(int pos, int type) {
		// The chosen index becomes the code as text, for example position 3 in the grade list
		// gives "3" for 三年级. This relies on the order set up in setList.
		switch (type) {
		case State:
			if (pos >= 0 && pos <= stateList.size()) {
				String value = stateList.get(pos);
				tvState.setText(value);
				switch (pos) {
				case 0:
					States = "0";
					break;
				case 1:
					States = "1";
					break;
				case 2:
					States = "2";
					break;
				case 3:
					States = "3";
					break;
				case 4:
					States = "4";
					break;
				case 5:
					States = "5";
					break;
				case 6:
					States = "6";
					break;
				}
			}
			// For grades, the request is updated and reloaded even when pos fails the range check;
			// the last stored code is then reused.
			mSelectHomeWork.setGrade(States);
			getDataFromService();
			break;
		case Type:
			if (pos >= 0 && pos <= TypeList.size()) {
				String value = TypeList.get(pos);
				tvType.setText(value);
				switch (pos) {
				case 0:
					types = "0";
					break;
				case 1:
					types = "1";
					break;
				case 2:
					types = "2";
					break;
				case 3:
					types = "3";
					break;
				}
				// For subjects, the update and reload happen only inside the range check.
				mSelectHomeWork.setSubjectId(types);
				getDataFromService();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The list order is the code mapping: index 0 is "all", and the other indexes match the codes
	 * sent for grade and subject.
	 */
	private void setList() {
		// 学科列表
		TypeList.add("全部学科");
		TypeList.add("语文");
		TypeList.add("数学");
		TypeList.add("英语");

		// 年级列表 level =1:一年级 ,2:二年级,3:三年级,4:四年级 ,5:五年级 ,6:六年级
		stateList.add("全部年级");
		stateList.add("一年级");
		stateList.add("二年级");
		stateList.add("三年级");
		stateList.add("四年级");
		stateList.add("五年级");
		stateList.add("六年级");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the Baidu statistics service so that visits are
		// counted.
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// The three filter areas each open their own picker; the list and date pickers reload only
		// once a choice is made.
		switch (v.getId()) {
		case R.id.llType:
			openType();
			break;
		case R.id.llData:
			showDatePickerDialog();
			break;
		case R.id.llState:
			openStatus();
			break;
		}
	}

	/**
	 * Popup callback; type carries the State or Type tag given to refreshData.
	 */
	@Override
	public void onItemClick(int pos, int type) {
		setSpinerText(pos, type);

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// 为true时日期选择器修改结束日期，否则修改开始日期
	boolean xianzhi=false;
	/**
	 * Message handler: what 2 shows the text in note, and 110 logs out and opens the login screen.
	 * Each message first dismisses the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null)
				mDialog.dismiss();
			Intent intent = new Intent();
			switch (msg.what) {
			case 2:
				Util.showShortToast(StatisticsActivity.this, note);
				break;
			case 110:
				AppApplication.Logout();
				intent.setClass(StatisticsActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
