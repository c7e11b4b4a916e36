/*
 * Shows a paged list of a child's homework that the user can filter, and opens the tapped item as
 * a web page. Subject, completion state and date range are all written into one shared
 * SelectHomeWork request. Choosing a filter, pulling down and each onResume go through
 * getDataFromService, which resets the page counter and list and starts an AsyncLoader; pulling up
 * starts a loader for the next page instead. The loader posts the request in the background.
 * complete() then appends the results and advances PageNum, shows or hides the empty-list header,
 * or logs out when the server reports the offline code. Opening an item depends on the check mode
 * held in AppApplication; when no mode is set, the mode dialog asks for one and checks the parent
 * password before allowing mode 1.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belvetra.adapter.HomeWorkListAdapter;
import com.belvetra.adapter.SpinerAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.SelectHomeWork;
import com.belvetra.javabean.SelectHomeWork_Res;
import com.belvetra.javabean.SelectHomeWork_Res.data.homeworkList;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.belvetra.widget.SpinerPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the spinner's item-select callback for the subject and state filters, and
 * OnClickListener for the filter bars and the mode button.
 */
public class CheckHomeWorkkActivity extends Activity implements
		SpinerAdapter.IOnItemSelectListener, OnClickListener {

	private PullToRefreshListView lvWork = null;
	private HomeWorkListAdapter Adapter;
	/**
	 * Accumulates every page loaded since the last reset; getDataFromService clears it, and
	 * complete() appends each non-empty page to it.
	 */
	private ArrayList<homeworkList> HomeWorkList = new ArrayList<homeworkList>();
	private Dialog mDialog;
	/**
	 * Request object reused across loads, so filters set earlier (finish flag, dates, subject)
	 * stay in effect until something overwrites them.
	 */
	private SelectHomeWork mSelectHomeWork = new SelectHomeWork();
	private SelectHomeWork_Res mSelectHomeWork_Res;
	private String note;
	/**
	 * Zero-based index of the next page to request. A refresh sets it to 0, and each non-empty
	 * page bumps it, so after the first 10 rows a pull-up asks for page 1.
	 */
	private int PageNum = 0;
	private LinearLayout No_Record;
	private Toast toast;
	private TextView tvMessage;

	private TextView tv_right;

	private LinearLayout llPosition, llType, llState, llData;
	private TextView tvState, tvTitle;
	private TextView tvType;
	private SpinerPopWindow<String> mSpinerPopWindow;
	private List<String> TypeList = new ArrayList<String>();
	private List<String> stateList = new ArrayList<String>();
	private String StartTime = "";
	private String EndtTime = "";
	/**
	 * State and Type are tags passed to the spinner window and handed back in onItemClick, so
	 * setSpinerText knows which list the position belongs to.
	 */
	private final int State = 1;
	private final int Type = 2;
	/**
	 * Finish-flag filter sent to the server: "" for all, "0" or "1" for the other two state
	 * entries; types starts at "0", the all-subjects entry.
	 */
	private String States = "";
	private String types = "0";
	/**
	 * True only while a pull-up load is pending; complete() uses it to choose between showing the
	 * empty header and the bottom-reached toast.
	 */
	private boolean isPullUp = false;
	private AsyncLoader loader;

	/**
	 * In the date dialog, chooses which field the picker writes to: false means the start date,
	 * true means the end date.
	 */
	boolean xianzhi = false;
	/**
	 * Selected tab in the mode dialog: true requires the parent password; false switches to mode 2
	 * without one.
	 */
	private boolean JiazhangModeFlag = true;

	private SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(
			CheckHomeWorkkActivity.this);

	/**
	 * Dismisses the loading dialog for any message; what 2 shows the note text as a toast, and
	 * what 110 logs out and opens LoginActivity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null)
				mDialog.dismiss();
			Intent intent = new Intent();
			switch (msg.what) {
			case 2:
				Util.showShortToast(CheckHomeWorkkActivity.this, note);
				break;
			case 110:
				AppApplication.Logout();
				intent.setClass(CheckHomeWorkkActivity.this,
						LoginActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView adds content, otherwise the
		// window rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_check_work);
		initView();
	}

	private void initView() {
		AppApplication.setBack(this);
		// The empty-state view is used as a non-selectable list header, added or removed in
		// complete() depending on whether rows exist.
		No_Record = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.no_message_record, null);
		tvMessage = (TextView) No_Record.findViewById(R.id.tvMassege);
		tvMessage.setText("暂没有数据");// 没有数据的提示
		mSpinerPopWindow = new SpinerPopWindow<String>(this);
		mSpinerPopWindow.setItemListener(this);
		Adapter = new HomeWorkListAdapter(this);
		lvWork = (PullToRefreshListView) findViewById(R.id.clv_collection);
		Util.initPullListView(lvWork);
		lvWork.getRefreshableView().addHeaderView(No_Record, null, false);
		lvWork.setAdapter(Adapter);

		// 模式选择按钮
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);

		// Labels the mode button from the stored check mode: 1 and 2 have their own labels, and
		// any other value shows the generic prompt.
		switch (AppApplication.getCheckMode()) {
		case 1:
			tv_right.setText("家长模式");
			break;
		case 2:
			tv_right.setText("亲子模式");
			break;
		default:
			tv_right.setText("模式选择");
		}
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("家庭作业");
		llPosition = (LinearLayout) findViewById(R.id.llPosition);
		llType = (LinearLayout) findViewById(R.id.llType);
		llState = (LinearLayout) findViewById(R.id.llState);
		tvState = (TextView) findViewById(R.id.tvState);
		tvType = (TextView) findViewById(R.id.tvClassType);
		llData = (LinearLayout) findViewById(R.id.llData);
		llType.setOnClickListener(this);
		llState.setOnClickListener(this);
		llData.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		setList();

		// Builds the web page URL as H5URL?suFlowId=<subject flow
		// id>&type=<n>&apStudentID=<student id>, where n depends on the finish flag and the mode.
		lvWork.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表显示的那一行（位置含表头，HomeWorkList在查询失败时已清空）
				homeworkList homework = (homeworkList) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(CheckHomeWorkkActivity.this,
						WebViewActivity.class); // 跳到WebViewActivity里面
				// Finished homework uses type 3 in mode 1; unfinished uses type 1. Mode 2 uses
				// type 4 in both cases.
				if (homework.getFinishFlag().equals("1")) {
					switch (AppApplication.getCheckMode()) {
					case 1:
						intent.putExtra(
								"URL",
								Data.H5URL
										+ "?"
										+ "suFlowId="
										+ homework
												.getSubjectFlowId()
										+ "&type=3&apStudentID="
										+ AppApplication.childInfo
												.getStudentId());
						startActivity(intent);
						break;
					case 2:
						intent.putExtra(
								"URL",
								Data.H5URL
										+ "?"
										+ "suFlowId="
										+ homework
												.getSubjectFlowId()
										+ "&type=4&apStudentID="
										+ AppApplication.childInfo
												.getStudentId());
						startActivity(intent);
						break;
					// No mode chosen yet, so the mode dialog gets both candidate URLs and opens
					// whichever mode the user confirms.
					default:
						showPAWDDialog(
								Data.H5URL
										+ "?"
										+ "suFlowId="
										+ homework
												.getSubjectFlowId()
										+ "&type=3&apStudentID="
										+ AppApplication.childInfo
												.getStudentId(),
								Data.H5URL
										+ "?"
										+ "suFlowId="
										+ homework
												.getSubjectFlowId()
										+ "&type=4&apStudentID="
										+ AppApplication.childInfo
												.getStudentId());
						break;
					}

				} else {
					switch (AppApplication.getCheckMode()) {
					case 1:
						intent.putExtra(
								"URL",
								Data.H5URL
										+ "?"
										+ "suFlowId="
										+ homework
												.getSubjectFlowId()
										+ "&type=1&apStudentID="
										+ AppApplication.childInfo
												.getStudentId());
						startActivity(intent);
						break;
					case 2:
						intent.putExtra(
								"URL",
								Data.H5URL
										+ "?"
										+ "suFlowId="
										+ homework
												.getSubjectFlowId()
										+ "&type=4&apStudentID="
										+ AppApplication.childInfo
												.getStudentId());
						startActivity(intent);
						break;
					default:
						showPAWDDialog(
								Data.H5URL
										+ "?"
										+ "suFlowId="
										+ homework
												.getSubjectFlowId()
										+ "&type=1&apStudentID="
										+ AppApplication.childInfo
												.getStudentId(),
								Data.H5URL
										+ "?"
										+ "suFlowId="
										+ homework
												.getSubjectFlowId()
										+ "&type=4&apStudentID="
										+ AppApplication.childInfo
												.getStudentId());
						break;
					}
				}
			}
		});

		// Pull-down reloads from page 0, while pull-up fetches the next page and appends it to the
		// current list.
		lvWork.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// 下拉刷新
				mSelectHomeWork.setBeginDate("");
				mSelectHomeWork.setEndDate("");
				getDataFromService();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// 上拉刷新
				isPullUp = true;
				loader = new AsyncLoader();
				loader.execute();
			}
		});

	}

	/**
	 * 下拉添加日期选择控件
	 */
	private void showDatePickerDialog() {

		// 获取分辨率
		Display display = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE))
				.getDefaultDisplay();
		// The dialog is sized to three quarters of the screen width and half its height; for
		// example, width 1080 gives 540 + 270 = 810.
		final int width = display.getWidth();
		int height = display.getHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.time_dialog_layout, null);
		// Not cancellable, so it closes only through the confirm or cancel button.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);// 自定义布局应该在这里添加，要在dialog.show()的后面
		dialog.getWindow().setLayout(width / 2 + width / 4, height / 2);
		DatePicker dpPicker = (DatePicker) layout.findViewById(R.id.dpPicker);
		// 跳转的界面显示
		final EditText tvStartTime = (EditText) layout
				.findViewById(R.id.tvStartTime);
		final EditText tvEndtTime = (EditText) layout
				.findViewById(R.id.tvEndtTime);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		final Calendar calendar = Calendar.getInstance();
		tvStartTime.requestFocus();
		tvStartTime.setTextColor(getResources().getColor(R.color.title_bar_color));
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		// An empty stored date falls back to today, formatted yyyy-MM-dd, in both fields.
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

		// Writes the shown values back so that confirming without touching the picker still sends
		// a full range, today to today by default.
		StartTime = tvStartTime.getText().toString();
		EndtTime = tvEndtTime.getText().toString();
		// Each time the dialog opens, the picker starts out editing the start date.
		xianzhi = false;
		tvStartTime.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				xianzhi = false;
				tvStartTime.setTextColor(getResources().getColor(
						R.color.title_bar_color));
				tvEndtTime
						.setTextColor(getResources().getColor(R.color.black));

				return false;
			}
		});

		// Touching the end field switches the picker to it and resets the end text to the
		// calendar's current date, the last value the picker set.
		tvEndtTime.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				xianzhi = true;
				tvEndtTime.setText(format.format(calendar.getTime()));
				EndtTime = tvEndtTime.getText().toString();
				tvEndtTime.setTextColor(getResources().getColor(
						R.color.title_bar_color));
				tvStartTime.setTextColor(getResources().getColor(R.color.black));

				return false;
			}
		});

		dpPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// The shared calendar tracks the last picked date, which the end-field
						// touch handler reuses.
						calendar.set(year, monthOfYear, dayOfMonth);

						if (xianzhi) {
							tvEndtTime.setText(format
									.format(calendar.getTime()));
							EndtTime = tvEndtTime.getText().toString();
						} else {
							tvStartTime.setText(format
									.format(calendar.getTime()));
							StartTime = tvStartTime.getText().toString();
						}
					}
				});

		// 点击确定，进行查询
		LinearLayout btnOK = (LinearLayout) layout.findViewById(R.id.confirm);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm copies the chosen range into the request and reloads from page 0; cancel
				// keeps the edited StartTime and EndtTime for the next opening.
				mSelectHomeWork.setBeginDate(StartTime);
				mSelectHomeWork.setEndDate(EndtTime);
				getDataFromService();
				dialog.dismiss();
			}
		});
		// 点击取消
		LinearLayout btnCancel = (LinearLayout) layout
				.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 点击“模式”选择，弹出的窗口
	 */

	private void showPAWDDialog(final String JiaZhangUrl,
			final String QingziUrl) {
		// Each opening starts with the password-protected tab flagged as selected, whatever was
		// chosen the last time.
		JiazhangModeFlag = true;
		// 获取分辨率
		Display display = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE))
				.getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.pawd_dialog_layout, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setView(getLayoutInflater().inflate(R.layout.pawd_dialog_layout,
				null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(layout);// 自定义布局应该在这里添加，要在dialog.show()的后面
		dialog.getWindow().setLayout(width / 2 + width / 4, height / 2);

		// 家长模式
		final LinearLayout llChoseJiazhang = (LinearLayout) layout
				.findViewById(R.id.llChoseJiazhang);
		final LinearLayout llChoseQinzi = (LinearLayout) layout
				.findViewById(R.id.llChoseQinzi);
		final LinearLayout llJiazhangMode = (LinearLayout) layout
				.findViewById(R.id.llJiazhangMode);
		final LinearLayout llQinziMode = (LinearLayout) layout
				.findViewById(R.id.llQinziMode);

		final TextView tvJiazhang = (TextView) layout
				.findViewById(R.id.tvJiazhang);
		final TextView tvQinzi = (TextView) layout.findViewById(R.id.tvQinzi);
		final TextView tvComfirm = (TextView) layout
				.findViewById(R.id.tvComfirm);
		final EditText edtPass = (EditText) layout.findViewById(R.id.edtPass);

		// 点击确定
		LinearLayout btnOK = (LinearLayout) layout.findViewById(R.id.confirm);

		// An empty JiaZhangUrl marks the call from the mode button, which only changes the mode,
		// so the button reads as confirm rather than enter.
		if (JiaZhangUrl.equals("")) {
			tvComfirm.setText("确认");
		} else {
			tvComfirm.setText("进入");
		}

		llChoseJiazhang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llChoseJiazhang.setBackgroundColor(getResources().getColor(
						R.color.button_color));
				llChoseQinzi.setBackgroundColor(getResources().getColor(
						R.color.white));
				tvJiazhang.setTextColor(getResources().getColor(R.color.white));
				tvQinzi.setTextColor(getResources().getColor(R.color.black));
				llJiazhangMode.setVisibility(View.VISIBLE);
				llQinziMode.setVisibility(View.GONE);
				JiazhangModeFlag = true;
			}
		});
		llChoseQinzi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llChoseJiazhang.setBackgroundColor(getResources().getColor(
						R.color.white));
				llChoseQinzi.setBackgroundColor(getResources().getColor(
						R.color.button_color));
				tvJiazhang.setTextColor(getResources().getColor(R.color.black));
				tvQinzi.setTextColor(getResources().getColor(R.color.white));
				llJiazhangMode.setVisibility(View.GONE);
				llQinziMode.setVisibility(View.VISIBLE);
				JiazhangModeFlag = false;
			}
		});

		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 1 needs a non-empty password. Its MD5 is passed through Util.Reverse and
				// must equal the logged-in user's stored parent password.
				if (JiazhangModeFlag) {
					if (edtPass.getText().toString().equals("")) {
						Util.showShortToast(CheckHomeWorkkActivity.this, "请输入密码！");
					} else {
						if (Util.Reverse(
								Util.getMD5(edtPass.getText().toString()))
								.equals(AppApplication.mUser.getParPassword())) {
							// The mode is stored in AppApplication, so later item taps open
							// directly without this dialog.
							AppApplication.setCheckMode(1);
							if (!JiaZhangUrl.equals("")) {

								Intent intent = new Intent();
								intent.setClass(CheckHomeWorkkActivity.this,
										WebViewActivity.class);
								intent.putExtra("URL", JiaZhangUrl);
								startActivity(intent);
							}
							tv_right.setText("家长模式");
							dialog.dismiss();
						} else {
							Util.showShortToast(CheckHomeWorkkActivity.this,
									"密码错误！");
						}
					}
				} else {
					// Mode 2 is set without any password check.
					AppApplication.setCheckMode(2);
					if (!QingziUrl.equals("")) {
						Intent intent = new Intent();
						intent.setClass(CheckHomeWorkkActivity.this,
								WebViewActivity.class);
						intent.putExtra("URL", QingziUrl);
						startActivity(intent);
					}
					tv_right.setText("亲子模式");
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Loads one page of homework; parameters are filled on the UI thread, the HTTP post runs in
	 * the background, and the result goes to complete().
	 */
	private class AsyncLoader extends
			AsyncTask<Void, Void, SelectHomeWork_Res> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reads PageNum and types at launch time, so a pull-up requests whatever page the last
			// successful load advanced to.
			mSelectHomeWork.setStudentId(AppApplication.childInfo
					.getStudentId());
			mSelectHomeWork.setPageNum(String.valueOf(PageNum));
			mSelectHomeWork.setPageSize("10");
			mSelectHomeWork.setSubject(types);
		}

		@Override
		protected SelectHomeWork_Res doInBackground(Void... arg0) {
			// Also stores the parsed response in the activity field. A failed request that yields
			// no JSON reaches complete() as null.
			mSelectHomeWork_Res = AppApplication.gson.fromJson(
					HttpUtil.doPost(Data.GetIP()
							+ "par/getAppSubjectByPar.form", mSelectHomeWork),
					SelectHomeWork_Res.class);
			return mSelectHomeWork_Res;
		}

		@Override
		protected void onPostExecute(SelectHomeWork_Res result) {
			super.onPostExecute(result);
			complete(result);
		}

	}

	/**
	 * Handles three outcomes: a non-empty page from error code "0", the offline code, and a null
	 * response.
	 */
	private void complete(SelectHomeWork_Res mSelectHomeWork_Res) {
		if (mDialog != null)
			mDialog.dismiss();
		if (mSelectHomeWork_Res != null) {
			// Code "0" with an empty or missing list falls through to the else branch, just like a
			// server error.
			if (mSelectHomeWork_Res.getErrorCode().equals("0")
					&& mSelectHomeWork_Res.getData().getHomeworkList() != null
					&& mSelectHomeWork_Res.getData().getHomeworkList().size() > 0) {
				List<homeworkList> temp = mSelectHomeWork_Res.getData()
						.getHomeworkList();
				// Appends rather than replaces, because pull-up pages extend the list; refreshes
				// start from a list already cleared by getDataFromService.
				HomeWorkList.addAll(temp);
				if (temp.size() > 0) {
					PageNum += 1;
				}
				Adapter.setDataList(HomeWorkList);
				Adapter.notifyDataSetChanged();
				lvWork.onRefreshComplete();
				// Rows exist, so the empty-state header is removed.
				lvWork.getRefreshableView().removeHeaderView(No_Record);
			} else {
				// An offline code ends the session: the user is logged out and sent to
				// LoginActivity.
				if (mSelectHomeWork_Res.getErrorCode().equals(Data.OFF_LINE)) {
					// 离线
					lvWork.onRefreshComplete();
					AppApplication.Logout();
					PageUtil.jump2Activity(CheckHomeWorkkActivity.this,
							LoginActivity.class);
				} else {
					lvWork.onRefreshComplete();
					// On a refresh that returns nothing, the cleared list is rebound so old rows
					// disappear and the empty header appears.
					if (!isPullUp) {
						Adapter.setDataList(HomeWorkList);
						Adapter.notifyDataSetChanged();
						lvWork.getRefreshableView().removeHeaderView(No_Record);
						// Removing before adding keeps the header from being added twice when
						// several empty refreshes happen in a row.
						lvWork.getRefreshableView().addHeaderView(No_Record,
								null, false);
					} else {
						// The pull-up reached the last page; the existing rows and PageNum stay as
						// they are.
						toast = Toast.makeText(CheckHomeWorkkActivity.this,
								"到底了", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
		} else {
			// On network failure the empty header is shown only if no rows are loaded; existing
			// rows stay visible.
			if (HomeWorkList.size() == 0) {
				lvWork.getRefreshableView().removeHeaderView(No_Record);
				lvWork.getRefreshableView().addHeaderView(No_Record, null, false);
			}
			toast = Toast.makeText(CheckHomeWorkkActivity.this, "服务器忙或网络故障,稍后再试！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			lvWork.onRefreshComplete();
		}

	}

	/**
	 * 获取数据
	 */
	private void getDataFromService() {
		// Every full reload shows a blocking loading dialog, which complete() or the handler
		// dismisses.
		mDialog = DialogUtil.createLoadingDialog(CheckHomeWorkkActivity.this,
				"正在查询...", false);
		isPullUp = false;
		// Resets the paging state before starting, so the new loader asks for page 0 into an empty
		// list.
		PageNum = 0;
		HomeWorkList.clear();
		if (loader != null)
			loader.cancel(false);// 取消尚未返回的上一次加载，其结果不再加入列表
		loader = new AsyncLoader();
		loader.execute();
	}

	/**
	 * 状态
	 */
	public void openStatus() {
		// Loads the state list into the shared spinner, with the State tag so the selection is
		// routed back correctly; the popup matches llPosition's width.
		mSpinerPopWindow.refreshData(stateList, 0, State);
		showSpinWindow(llPosition.getWidth(), llPosition);
	}

	public void openType() {
		mSpinerPopWindow.refreshData(TypeList, 0, Type);
		showSpinWindow(llPosition.getWidth(), llPosition);
	}

	private void showSpinWindow(int width, View Layout) {
		mSpinerPopWindow.setWidth(width);
		mSpinerPopWindow.showAsDropDown(Layout);
	}

	/**
	 * Turns a spinner position into a filter value, updates the bar label and reloads.
	 */
	private void setSpinerText(int pos, int type) {
		String value = null;
		switch (type) {
		case State:
			if (pos >= 0 && pos <= stateList.size()) {
				value = stateList.get(pos);
				tvState.setText(value);
				// State positions 0, 1 and 2 map to "", "0" and "1"; any other position leaves
				// States unchanged.
				switch (pos) {
				case 0:
					States = "";
					break;
				case 1:
					States = "0";
					break;
				case 2:
					States = "1";
					break;

				default:
					break;
				}
			}
			// The state filter is applied and reloaded even if the position check fails, reusing
			// the previous States value.
			mSelectHomeWork.setFinishFlag(States);
			getDataFromService();
			break;
		case Type:// 科目
			if (pos >= 0 && pos <= TypeList.size()) {
				value = TypeList.get(pos);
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

				default:
					break;
				}
				// Subject positions map to the same number as a string, e.g. position 2 becomes
				// "2"; onPreExecute copies it into the request.
				getDataFromService();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * List order must match the position mappings in setSpinerText; index 0 is the "all" entry in
	 * both lists.
	 */
	private void setList() {
		TypeList.add("全部科目");
		TypeList.add("语文");
		TypeList.add("数学");
		TypeList.add("英语");

		stateList.add("全部");
		stateList.add("未完成");
		stateList.add("已完成");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Reloads from page 0 every time the activity becomes visible, including on return from
		// the web page, so the list reflects current status.
		getDataFromService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llType:// 科目
			openType();
			break;
		case R.id.llData:// 日期
			showDatePickerDialog();
			break;
		case R.id.llState:// 状态
			openStatus();
			break;

		case R.id.tv_right:// 模式修改
			// Empty URLs put the dialog in mode-change-only mode; no page is opened after
			// confirming. An analytics event records the tap.
			showPAWDDialog("", "");
			StatService.onEvent(getApplicationContext(), "Parent14", "模式选择", 1);
			break;
		}
	}

	@Override
	public void onItemClick(int pos, int type) {
		// Spinner callback; type is the tag given in refreshData, so setSpinerText knows which
		// list to read.
		setSpinerText(pos, type);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the analytics service can time the page visit.
		StatService.onPause(this);
	}
}
