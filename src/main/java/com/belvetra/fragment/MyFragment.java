/*
 * Builds the parent's "my" page: onCreateView inflates the layout, fills the header from the
 * app-wide AppApplication.mUser and childInfo, and makes this fragment the listener for the rows,
 * so onClick opens the matching screen or runs the version check. Each onResume starts a chain on
 * worker threads. getChildInfor posts the child request, and the handler copies the reply into
 * AppApplication.childInfo. Only then does the handler call getParentInfor, whose reply updates
 * AppApplication.mUser, the avatar and the three header labels. If either request answers with the
 * offline code, the user is logged out and sent to the login screen.
 */
package com.belvetra.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.GetChildOrParentInfo;
import com.belvetra.javabean.GetChild_Res;
import com.belvetra.javabean.ParentInfo;
import com.belvetra.student.R;
import com.belvetra.ui.CategoryMsgActivity;
import com.belvetra.ui.ChoiseChildActivity;
import com.belvetra.ui.ErrorPhotoActivity;
import com.belvetra.ui.LoginActivity;
import com.belvetra.ui.LogoutActivity;
import com.belvetra.ui.MyChildActivity;
import com.belvetra.ui.ResetPWDActivity;
import com.belvetra.ui.ResetParentPWDActivity;
import com.belvetra.ui.UserInfoActivity;
import com.belvetra.ui.WebViewActivity;
import com.belvetra.util.CheckUpNewVer;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.Util;
import com.belvetra.widget.CircleBitmapDisplayer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * “我的”Fragment<br>
 */
public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Views are found once in initWidget from rootView; btnBack is hidden there, since this page
	 * has no back step.
	 */
	private LinearLayout btnBack, llUpdate, llMyChild, llResetPwd,
			llResetParentPwd, llLogout, llAbout;
	private TextView title, tvParentName, tvChildName, tvNumber, textVersion;
	private LinearLayout llErrorPhoto, llchangeChild;
	private ImageView iv_right;
	private ImageView imgUser;
	/**
	 * The handler sets mParentInfo and mGetChild_Res, on the main thread only, from the last
	 * successful replies.
	 */
	private ParentInfo mParentInfo;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private GetChildOrParentInfo mGetChildInfo = new GetChildOrParentInfo();
	private GetChild_Res mGetChild_Res;
	/**
	 * Toast text for a what-2 message: the worker writes it just before sending, and handler case
	 * 2 reads it.
	 */
	private String noteString;
	private Dialog mDialog;
	private View rootView;
	/**
	 * Both worker threads use this one Gson instance to parse their replies.
	 */
	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initWidget must run after this line, since it finds every view through rootView.
		rootView = inflater.inflate(R.layout.layout_my, null);
		initWidget();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The switch-child row shows only when the account has more than one child. It is
		// rechecked on each resume, so it follows changes made while another screen was on top.
		if (AppApplication.isMoreOnechild()) {
			llchangeChild.setVisibility(View.VISIBLE);
		} else {
			llchangeChild.setVisibility(View.GONE);
		}
		// Runs on every resume, so coming back from any screen opened here reloads both records;
		// the parent fetch follows from the handler once the child reply arrives.
		getChildInfor();
	}

	/**
	 * Posts the child request on a new thread and maps the reply to a handler code. errorCode "0"
	 * gives 4, Data.OFF_LINE gives 110, and any other code or no reply gives 2 with noteString
	 * set.
	 */
	private void getChildInfor() {
		// mGetChildInfo is the child fetch's request object. The parent fetch posts its own, so a
		// child fetch still being sent keeps its bizCode.
		mGetChildInfo.setBizCode("FYT105");
		// The student id is read from childInfo at call time, so the child currently chosen is the
		// one fetched.
		mGetChildInfo.setStudentId(AppApplication.childInfo.getStudentId());
		Thread thread = new Thread() {
			public void run() {
				// A failed or unparsable reply leaves null here. A null result falls to the final
				// branch, which shows the generic "server busy" message. The result goes to the
				// handler in the message, as the next resume's worker may be running meanwhile.
				GetChild_Res res = Util.fromJson(gson,
						HttpUtil.doPost(Data.GetIP()
								+ "par/getChildInfo.form", mGetChildInfo),
						GetChild_Res.class);
				// The checks run in order, and the first match wins. For example, a reply with
				// errorCode "0" gives what 4 and the child copy, and one equal to Data.OFF_LINE
				// gives 110 and a logout.
				Message m = new Message();
				m.obj = res;
				if (res != null
						&& res.getErrorCode().equals("0")) {
					m.what = 4;
					handler.sendMessage(m);
				} else if (res != null
						&& res.getErrorCode().equals(Data.OFF_LINE)) {
					m.what = 110;
					handler.sendMessage(m);
				} else if (res != null
						&& !res.getErrorCode().equals("0")) {
					// The server's own errorMsg becomes the toast text.
					noteString = res.getErrorMsg();
					m.what = 2;
					handler.sendMessage(m);
				} else {
					noteString = "服务器忙，查询失败！";
					m.what = 2;
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}

	/**
	 * Called only from handler case 4, after the child reply has been copied, so it sends the
	 * refreshed student id. Each call builds a new request that adds the parent's role id as
	 * parentId.
	 */
	private void getParentInfor() {
		final GetChildOrParentInfo parentRequest = new GetChildOrParentInfo();
		parentRequest.setBizCode("FYT108");
		parentRequest.setStudentId(AppApplication.childInfo.getStudentId());
		parentRequest.setParentId(AppApplication.mUser.getRoleId());
		Thread thread = new Thread() {
			public void run() {
				ParentInfo res = Util.fromJson(gson,
						HttpUtil.doPost(Data.GetIP()
								+ "par/getParentInfo.form", parentRequest),
						ParentInfo.class);
				Message m = new Message();
				// Same mapping as the child fetch, except that success is what 6, which the
				// handler uses to fill mUser.
				m.obj = res;
				if (res != null
						&& res.getErrorCode().equals("0")) {
					m.what = 6;
					handler.sendMessage(m);
				} else if (res != null
						&& res.getErrorCode().equals(Data.OFF_LINE)) {
					m.what = 110;
					handler.sendMessage(m);
				} else if (res != null
						&& !res.getErrorCode().equals("0")) {
					noteString = res.getErrorMsg();
					m.what = 2;
					handler.sendMessage(m);
				} else {
					noteString = "服务器忙，查询失败！";
					m.what = 2;
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		// Every branch except llUpdate launches a screen; all but llchangeChild and iv_right then log
		// a StatService event. Each event carries its own ParentNN id and label.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgUser:
			intent.setClass(getActivity(), UserInfoActivity.class);
			startActivity(intent);
			StatService.onEvent(getActivity().getApplicationContext(),
					"Parent04", "个人信息", 1);
			break;
		case R.id.llMyChild:
			intent.setClass(getActivity(), MyChildActivity.class);
			startActivity(intent);
			StatService.onEvent(getActivity().getApplicationContext(),
					"Parent29", "我的孩子", 1);
			break;
		case R.id.llResetPwd:
			intent.setClass(getActivity(), ResetPWDActivity.class);
			startActivity(intent);
			StatService.onEvent(getActivity().getApplicationContext(),
					"Parent23", "修改密码", 1);
			break;
		case R.id.llResetParentPwd:
			intent.setClass(getActivity(), ResetParentPWDActivity.class);
			startActivity(intent);
			StatService.onEvent(getActivity().getApplicationContext(),
					"Parent24", "修改家长模式密码", 1);
			break;
		case R.id.llErrorPhoto:
			intent.setClass(getActivity(), ErrorPhotoActivity.class);
			startActivity(intent);
			StatService.onEvent(getActivity().getApplicationContext(),
					"Parent25", "错题拍一拍", 1);
			break;
		case R.id.llAbout:
			intent.setClass(getActivity(), WebViewActivity.class);
			// The about page address travels in the "URL" extra, the same key
			// ScanListeningFragment passes to WebViewActivity.
			intent.putExtra("URL", Data.ABOUT_URL);
			startActivity(intent);
			StatService.onEvent(getActivity().getApplicationContext(),
					"Parent26", "关于我们", 1);
			break;
		case R.id.llUpdate:
			// Runs the version check in place instead of opening a screen.
			new CheckUpNewVer(getActivity(),true).checkNewVersion();
			StatService.onEvent(getActivity().getApplicationContext(),
					"Parent27", "版本更新", 1);
			break;
		case R.id.llchangeChild:
			intent.setClass(getActivity(), ChoiseChildActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_right:
			intent.setClass(getActivity(), CategoryMsgActivity.class);
			startActivity(intent);
			break;
		case R.id.llLogout:
			intent.setClass(getActivity(), LogoutActivity.class);
			startActivity(intent);
			StatService.onEvent(getActivity().getApplicationContext(),
					"Parent28", "注销", 1);
			break;
		default:
			break;

		}
	}

	private void initWidget() {
		loader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it is set up with defaults only when no
		// earlier caller has done so.
		if (!loader.isInited()) {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(getActivity());
			loader.init(configuration);
		}
		llMyChild = (LinearLayout) rootView.findViewById(R.id.llMyChild);
		llResetPwd = (LinearLayout) rootView.findViewById(R.id.llResetPwd);
		llAbout = (LinearLayout) rootView.findViewById(R.id.llAbout);
		llUpdate = (LinearLayout) rootView.findViewById(R.id.llUpdate);
		textVersion = (TextView) rootView.findViewById(R.id.textVersion);
		llchangeChild = (LinearLayout) rootView
				.findViewById(R.id.llchangeChild);
		llResetParentPwd = (LinearLayout) rootView
				.findViewById(R.id.llResetParentPwd);
		// If the package lookup fails, the exception is only printed and the version label keeps
		// its layout text.
		try {
			textVersion.setText(getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName
					+ "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		llLogout = (LinearLayout) rootView.findViewById(R.id.llLogout);
		llErrorPhoto = (LinearLayout) rootView.findViewById(R.id.llErrorPhoto);
		btnBack = (LinearLayout) rootView.findViewById(R.id.btnBack);
		iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.INVISIBLE);
		tvParentName = (TextView) rootView.findViewById(R.id.tvParentName);
		tvChildName = (TextView) rootView.findViewById(R.id.tvChildName);
		tvNumber = (TextView) rootView.findViewById(R.id.tvNumber);
		// These labels first show the values cached in AppApplication; handler case 6 rewrites
		// them once both fetches succeed.
		tvParentName.setText("家长：" + AppApplication.mUser.getName());
		tvChildName.setText("学生：" + AppApplication.childInfo.getStudentName());
		tvNumber.setText("学号：" + AppApplication.childInfo.getStudentNo());
		title = (TextView) rootView.findViewById(R.id.title);
		title.setText("我的");
		imgUser = (ImageView) rootView.findViewById(R.id.imgUser);
		// options must exist before any avatar load, and the first one happens later from handler
		// case 6.
		initOptions();
		initViewListener();

	}

	/**
	 * Every row found in initWidget gets this fragment as its listener, except btnBack, which is
	 * hidden.
	 */
	private void initViewListener() {
		llLogout.setOnClickListener(this);
		imgUser.setOnClickListener(this);
		llErrorPhoto.setOnClickListener(this);
		llMyChild.setOnClickListener(this);
		llUpdate.setOnClickListener(this);
		llResetPwd.setOnClickListener(this);
		llchangeChild.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		llResetParentPwd.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}

	private void LoginedHandle() {

	}

	private void LogoutHandle() {

	}

	/**
	 * This handler runs on the main thread and sets mGetChild_Res and mParentInfo from the results
	 * the worker threads send in msg.obj. Each what value must match the code sent by those threads.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A reply that comes after the page was left has no screen to show it on.
			if (getActivity() == null) {
				return;
			}
			// Codes: 2 shows a toast, 4 copies child data, 6 copies parent data, 110 logs out; any
			// other value only closes the dialog.
			switch (msg.what) {
			case 2:
				Util.showShortToast(getActivity(), noteString);
				break;
			case 4:
				// Every child field, including the student id, is copied from the reply into the
				// shared childInfo, so code reading AppApplication sees the refreshed record.
				mGetChild_Res = (GetChild_Res) msg.obj;
				AppApplication.childInfo.setClassName(mGetChild_Res
						.getData().getClassName());
				AppApplication.childInfo.setClassId(mGetChild_Res.getData()
						.getClassId());
				AppApplication.childInfo.setSchoolId(mGetChild_Res.getData()
						.getSchoolId());
				AppApplication.childInfo.setSchool(mGetChild_Res.getData()
						.getSchool());
				AppApplication.childInfo.setStudentName(mGetChild_Res
						.getData().getStudentName());
				AppApplication.childInfo.setStudentNo(mGetChild_Res.getData()
						.getStudentNo());
				AppApplication.childInfo.setStudentId(mGetChild_Res.getData()
						.getStudentId());
				AppApplication.childInfo.setSubject(mGetChild_Res.getData()
						.getSubject());
				AppApplication.childInfo.setSubjectId(mGetChild_Res.getData()
						.getSubjectId());
				AppApplication.childInfo.setClassNo(mGetChild_Res.getData()
						.getClassNo());
				AppApplication.childInfo.setGrade(mGetChild_Res.getData()
						.getGrade());
				AppApplication.childInfo.setSex(mGetChild_Res.getData()
						.getSex());
				// The parent fetch starts only after the child copy, which chains the two requests
				// in this order.
				getParentInfor();
				break;
			case 6:
				mParentInfo = (ParentInfo) msg.obj;
				AppApplication.mUser.setName(mParentInfo.getData().getName());
				AppApplication.mUser
						.setPhoneNo(mParentInfo.getData().getPhoneNo());
				AppApplication.mUser.setAddress(mParentInfo.getData()
						.getAddress());
				AppApplication.mUser.setImg(mParentInfo.getData().getImg());
				// The avatar loads through the options from initOptions, so an empty URL or a
				// failed load shows avatar1.
				initHeadportraitView(AppApplication.mUser.getImg());
				tvParentName.setText("家长：" + AppApplication.mUser.getName());
				tvChildName.setText("学生："
						+ AppApplication.childInfo.getStudentName());
				tvNumber.setText("学号："+AppApplication.childInfo.getStudentNo());

				break;
			case 110:
				// Logs out through AppApplication, opens LoginActivity and finishes the host
				// activity, so back cannot return to this page.
				AppApplication.Logout();
				PageUtil.jump2Activity(getActivity(), LoginActivity.class);
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	};

	private void initHeadportraitView(String imageURL) {
		this.loader.displayImage(imageURL, imgUser, this.options);
	}

	// 初始化缓存设置
	private void initOptions() {
		// Avatars are drawn round by CircleBitmapDisplayer, cached in memory and on disk, and
		// turned according to their EXIF data. They are decoded as RGB_565, which takes two bytes
		// per pixel instead of four.
		this.options = new DisplayImageOptions.Builder()
				.displayer(new CircleBitmapDisplayer())
				.showImageOnLoading(R.drawable.avatar1)
				.showImageForEmptyUri(R.drawable.avatar1)
				.showImageOnFail(R.drawable.avatar1).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the StatService.onResume call in onResume.
		StatService.onPause(this);
	}
}
