/*
 * Shows the listening items of one class. onCreateView reads the ClassTime passed under the
 * "CLASSTIME" argument, sets up the list and posts a FYT114 request with its classId. The worker
 * stores the parsed reply in the result field and sends a code to the handler. The handler closes
 * the loading dialog and then either shows an error dialog or gives the topic list to the adapter.
 * Tapping a row opens WebViewActivity on Data.LISTENING_URL with that row's listen id.
 */
package com.belvetra.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvetra.adapter.ScanListeningAdapter;
import com.belvetra.constants.Data;
import com.belvetra.javabean.ClassTime;
import com.belvetra.javabean.GetListening_Res;
import com.belvetra.model.Listening;
import com.belvetra.student.R;
import com.belvetra.ui.WebViewActivity;
import com.belvetra.util.AlertDialogUtil;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <br>
 * 类描述:听力Fragment<br>
 */
public class ScanListeningFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	/**
	 * The worker writes this field, and handler case 1 reads it after the message arrives.
	 */
	private GetListening_Res result;
	private ListView lvTopic;
	/**
	 * This list is handed to the adapter, and row taps look items up in it by position.
	 */
	private List<Listening> listening_list = new ArrayList<Listening>();
	private ScanListeningAdapter scanListeningAdapter;
	private Gson gson = new Gson();
	private Dialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_listening_scan, null);
		// The arguments must carry a ClassTime under "CLASSTIME"; its classId selects which items
		// are requested.
		ClassTime entity = (ClassTime) getArguments().getSerializable(
				"CLASSTIME");
		// initView runs before the request, so the adapter exists before any reply reaches the
		// handler.
		initView();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		NameValuePair param1 = new BasicNameValuePair("bizCode", "FYT114");
		NameValuePair param2 = new BasicNameValuePair("classId",
				entity.getClassId());
		NameValuePair param3 = new BasicNameValuePair("visitSys", "android");
		paramList.add(param1);
		paramList.add(param2);
		paramList.add(param3);
		GetListening(paramList);
		return rootView;
	}

	private void initView() {
		lvTopic = (ListView) rootView.findViewById(R.id.lvTopic);
		scanListeningAdapter = new ScanListeningAdapter(getActivity(),
				listening_list);
		lvTopic.setAdapter(scanListeningAdapter);
		lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				// For example, listen id 7 gives LISTENING_URL + "?id=7".
				String URL = Data.LISTENING_URL + "?id="
						+ listening_list.get(position).getListenId();
				intent.putExtra("URL", URL);
				startActivity(intent);
			}

		});
		initViewListener();
	}

	private void initViewListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/* ==========================向服务器请求数据========================== */
	public void GetListening(final List<NameValuePair> entity) {
		// The dialog is created before the thread starts, so mDialog is set by the time the
		// handler dismisses it.
		mDialog = DialogUtil.createLoadingDialog(getActivity(),
				getResources().getString(R.string.loading), false);
		Thread thread = new Thread() {

			public void run() {
				result = gson
						.fromJson(
								HttpUtil.doPost(entity, Data.GetIP()
										+ "par/getListening.form"),
								GetListening_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				// Codes: 0 with a RESULT_CODE text for no reply or any other error code, 1 for
				// errorCode "0", and -1 for "FYT000". The handler has no case for -1, so that
				// reply only closes the dialog.
				if (result == null) {
					m.what = 0;
					// With no reply at all, the text shown is the network_error string.
					bundle.putString("RESULT_CODE", getResources().getString(
							R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);

				} else if (result.getErrorCode().equals("0")) {
					m.what = 1;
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

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			switch (msg.what) {
			case 0:
				AlertDialogUtil.showDialog(getActivity(), "提示", msg.getData()
						.getString("RESULT_CODE").toString());
				break;
			case 1:
				// A missing or empty topic list leaves the current rows as they are.
				if (result.getData().getTopicList() != null
						&& result.getData().getTopicList().size() > 0) {
					scanListeningAdapter.Update(result.getData()
							.getTopicList());
				}
				break;
			default:
				break;
			}
		}
	};
}
