/*
 * Requests the topic list for a class over HTTP and shows it in a list, where tapping a topic
 * opens its detail page in WebViewActivity. The ClassTime under "CLASSTIME" in the arguments
 * supplies the classId, and GetTopic posts the request on a background thread. That thread parses
 * the reply into the shared result field and sends a message to handler, which runs on the thread
 * that created the fragment, dismisses the loading dialog, then shows an error or refreshes the
 * adapter. The URL's type parameter follows the app-wide check mode. When no mode is set yet,
 * showPAWDDialog lets the user pick one, with a password required for mode 1.
 */
package com.belvetra.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.adapter.ScanChoiceTopicAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.ClassTime;
import com.belvetra.javabean.SelectTopics_Res;
import com.belvetra.model.Topic;
import com.belvetra.student.R;
import com.belvetra.ui.WebViewActivity;
import com.belvetra.util.AlertDialogUtil;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 二维码扫描出来的选择题目列表
 */

public class ScanSelectTopicFragment extends Fragment implements
		View.OnClickListener {
	private ListView lvTopic;
	private ScanChoiceTopicAdapter choiceSubTopicAdapter;
	/**
	 * Backing list given to the adapter; item clicks look up the tapped topic here by position.
	 */
	private List<Topic> topic_list = new ArrayList<Topic>();
	/**
	 * Written by the background thread in GetTopic and read by handler for message 1, which is
	 * only sent after the assignment.
	 */
	private SelectTopics_Res result;
	private Dialog mDialog;

	private View rootView;
	/**
	 * True selects mode 1, which needs the parent password; false selects mode 2. The chooser rows
	 * flip it and the OK button reads it.
	 */
	private boolean JiazhangModeFlag = true;// 判断亲子或者家长模式的密码输入框

	private SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(
			getActivity());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_select_topic_scan, null);
		// If the argument is missing, selectClass is null and the getClassId call below throws a
		// NullPointerException.
		ClassTime selectClass = (ClassTime) getArguments().getSerializable(
				"CLASSTIME");
		// Must run before GetTopic so the adapter exists when handler later calls Update on it.
		initView();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("bizCode", "FYT023"));
		paramList.add(new BasicNameValuePair("classId", selectClass.getClassId()));
		paramList.add(new BasicNameValuePair("visitSys", "android"));
		GetTopic(paramList);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	private void initView() {
		lvTopic = (ListView) rootView.findViewById(R.id.lvTopic);
		choiceSubTopicAdapter = new ScanChoiceTopicAdapter(getActivity(),
				topic_list);
		lvTopic.setAdapter(choiceSubTopicAdapter);
		lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				i.setClass(getActivity(), WebViewActivity.class);
				// Mode 1 builds a type=2 URL and mode 2 a type=3 URL. For example, topic 15 in
				// mode 2 gives QUESTIONDETIAL + "?topicID=15&type=3". Any other mode builds both
				// URLs and asks the user through the dialog.
				switch (AppApplication.getCheckMode()) {
				// 家长模式
				case 1:
					String JiazhangUrl = Data.QUESTIONDETIAL + "?topicID="
							+ topic_list.get(position).getTopicId() + "&type=2";
					i.putExtra("URL", JiazhangUrl);
					startActivity(i);
					break;
				// 亲子模式
				case 2:
					String QinziUrl = Data.QUESTIONDETIAL + "?topicID="
							+ topic_list.get(position).getTopicId() + "&type=3";

					i.putExtra("URL", QinziUrl);
					startActivity(i);

					break;
				// 尚未选择模式
				default:
					String JiazhangUrl2 = Data.QUESTIONDETIAL + "?topicID="
							+ topic_list.get(position).getTopicId() + "&type=2";

					String QinziUrl2 = Data.QUESTIONDETIAL + "?topicID="
							+ topic_list.get(position).getTopicId() + "&type=3";
					// tv_right is looked up in the host activity's layout and may be null, which
					// showPAWDDialog checks before setting the label.
					showPAWDDialog(JiazhangUrl2, QinziUrl2, (TextView) getActivity().findViewById(R.id.tv_right));
					break;
				}
			}
		});
		initViewListener();
	}

	/**
	 * 家长模式和亲子模式。密码输入框Dialog
	 */
	public void showPAWDDialog(final String JiaZhangUrl,
			final String QingziUrl, final TextView tv_right) {
		// Each time the dialog opens, the flag is reset so it starts on the mode 1 choice,
		// whatever was picked last time.
		JiazhangModeFlag = true;
		Display display = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The window is sized to three quarters of the display width and half its height; a
		// 1080x1920 display gives 540+270=810 by 960.
		final int width = display.getWidth();
		final int height = display.getHeight();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout content = (LinearLayout) inflater.inflate(
				R.layout.pawd_dialog_layout, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();

		dialog.setView(getActivity().getLayoutInflater().inflate(
				R.layout.pawd_dialog_layout, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// The window content is replaced after show(). Every view looked up below comes from
		// content, the layout actually displayed, not from the copy passed to setView.
		dialog.getWindow().setContentView(content);
		dialog.getWindow().setLayout(width / 2 + width / 4, height / 2);

		final LinearLayout llChoseJiazhang = (LinearLayout) content
				.findViewById(R.id.llChoseJiazhang);
		final LinearLayout llChoseQinzi = (LinearLayout) content
				.findViewById(R.id.llChoseQinzi);
		final LinearLayout llJiazhangMode = (LinearLayout) content
				.findViewById(R.id.llJiazhangMode);
		final LinearLayout llQinziMode = (LinearLayout) content
				.findViewById(R.id.llQinziMode);

		final TextView tvJiazhang = (TextView) content
				.findViewById(R.id.tvJiazhang);
		final TextView tvQinzi = (TextView) content.findViewById(R.id.tvQinzi);

		final TextView tvComfirm = (TextView) content
				.findViewById(R.id.tvComfirm);

		final EditText edtPass = (EditText) content.findViewById(R.id.edtPass);
		final LinearLayout btnOK = (LinearLayout) content
				.findViewById(R.id.confirm);
		// An empty mode 1 URL means there is no page to open, so the button gets the confirm
		// label. The same empty check later skips starting the activity.
		if (JiaZhangUrl.equals("")) {
			tvComfirm.setText("确认");
		} else {
			tvComfirm.setText("进入");
		}

		// Highlights this row, shows its panel, hides the other one and records the choice in
		// JiazhangModeFlag.
		llChoseJiazhang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llChoseJiazhang.setBackgroundColor(getResources().getColor(
						R.color.button_color));
				llChoseQinzi.setBackgroundColor(getResources().getColor(
						R.color.white));
				tvJiazhang.setTextColor(getResources()
						.getColor(R.color.white));
				tvQinzi.setTextColor(getResources().getColor(R.color.black));
				llJiazhangMode.setVisibility(View.VISIBLE);
				llQinziMode.setVisibility(View.GONE);
				JiazhangModeFlag = true;
			}
		});
		llChoseQinzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llChoseJiazhang.setBackgroundColor(getResources().getColor(
						R.color.white));
				llChoseQinzi.setBackgroundColor(getResources().getColor(
						R.color.button_color));
				tvJiazhang.setTextColor(getResources()
						.getColor(R.color.black));
				tvQinzi.setTextColor(getResources().getColor(R.color.white));
				llJiazhangMode.setVisibility(View.GONE);
				llQinziMode.setVisibility(View.VISIBLE);
				JiazhangModeFlag = false;
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUserHelper helper = new SharedPreferencesUserHelper(
						getActivity());
				// In mode 1 an empty entry only shows a toast and keeps the dialog open. Otherwise
				// the input's MD5 is passed through Util.Reverse and compared with the user's
				// parent password. Only a match sets mode 1, opens the page and closes the dialog.
				if (JiazhangModeFlag) {
					if (edtPass.getText().toString().equals("")) {
						Util.showShortToast(getActivity(), "请输入密码！");
						return;
					} else {
						if (Util
								.Reverse(Util.getMD5(edtPass.getText()
										.toString()))
								.equals(AppApplication.mUser.getParPassword())) {
							AppApplication.setCheckMode(1);
							if (!JiaZhangUrl.equals("")) {
								Intent i = new Intent();
								i.setClass(getActivity(),
										WebViewActivity.class);
								i.putExtra("URL", JiaZhangUrl);
								startActivity(i);
							}
							if (tv_right != null) {
								tv_right.setText("家长模式");
							}
							dialog.dismiss();
						} else {
							Util.showShortToast(getActivity(), "密码错误！");
							return;
						}
					}
				} else {
					// Mode 2 needs no password: it sets the mode at once, opens the page if one
					// was given, updates the label and closes the dialog.
					AppApplication.setCheckMode(2);
					if (!QingziUrl.equals("")) {
						Intent i = new Intent();
						i.setClass(getActivity(), WebViewActivity.class);
						i.putExtra("URL", QingziUrl);
						startActivity(i);
					}
					if (tv_right != null) {
						tv_right.setText("亲子模式");
					}
					dialog.dismiss();
				}
			}
		});

	}

	private void initViewListener() {

	}

	/**
	 * Every message first dismisses the loading dialog. what 0 shows the text under RESULT_CODE;
	 * what -1 matches no case, so it only closes the dialog.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();

			switch (msg.what) {
			case 0:
				AlertDialogUtil.showDialog(getActivity(), "提示", msg.getData()
						.getString("RESULT_CODE").toString());
				break;
			// The adapter is updated only for a non-null, non-empty list, so an empty reply leaves
			// the items already shown.
			case 1:
				// 刷新题目列表
				if (result.getData().getTopicList() != null
						&& result.getData().getTopicList().size() > 0) {
					choiceSubTopicAdapter.Update(result.getData()
							.getTopicList());
				}

				break;
			}
		}
	};
	private Gson gson = new Gson();

	/**
	 * Creates the loading dialog on the calling thread, then does the network call on a new
	 * thread. A null parse result maps to message 0 with the network error text; errorCode "0"
	 * maps to 1; "FYT000" maps to -1; any other code maps to 0 with the server's errorMsg.
	 */
	public void GetTopic(final List<NameValuePair> paramList) {
		mDialog = DialogUtil
				.createLoadingDialog(getActivity(), getResources().getString(
						R.string.loading), false);
		Thread thread = new Thread() {
			public void run() {

				String jsonString = HttpUtil.doPost(paramList, Data.GetIP()
						+ "subject/selectTopics.form");
				// A null result here is reported as a network error just below.
				result = Util.fromJson(gson, jsonString, SelectTopics_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				if (result == null) {
					m.what = 0;
					bundle.putString("RESULT_CODE",
							getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
					return;
				} else if (result.getErrorCode().equals("0")) {
					m.what = 1;
					handler.sendMessage(m);
				} else if (result.getErrorCode().equals("FYT000")) {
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

}
