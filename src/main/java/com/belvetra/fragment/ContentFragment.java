/*
 * Builds the home page fragment from layout_content and turns six LinearLayout entries into
 * launchers: a click starts the activity matching the tapped view's id, among homework,
 * statistics, reading, QR scanning, smart reports and error photos. The fragment itself is the
 * single click listener for all six. onResume and onPause report the fragment to StatService so
 * its visits are counted.
 */
package com.belvetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.belvetra.student.R;
import com.belvetra.ui.CheckHomeWorkkActivity;
import com.belvetra.ui.ErrorPhotoActivity;
import com.belvetra.ui.IntelligentPushActivity;
import com.belvetra.ui.ReadingActivity;
import com.belvetra.ui.StatisticsActivity;
import com.zxing.activity.CaptureActivity;

/**
 * “首页”Fragment：横幅和各功能入口
 */
public class ContentFragment extends Fragment implements View.OnClickListener {
	private LinearLayout llCheckHomeWork, llTongJi, llReading, llScan,
			llIntelligentPush, llErrorSubject;
	/**
	 * Kept so initWidget can look up the entries after onCreateView inflates the layout.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initWidget reads rootView, so it must run after this inflate.
		rootView = inflater.inflate(R.layout.layout_content, null);
		initWidget();
		return rootView;
	}

	private void initWidget() {
		llCheckHomeWork = (LinearLayout) rootView.findViewById(R.id.llCheckHomeWork);
		llTongJi = (LinearLayout) rootView.findViewById(R.id.llTongJi);
		llReading = (LinearLayout) rootView.findViewById(R.id.llReading);
		llScan = (LinearLayout) rootView.findViewById(R.id.llScan);
		llIntelligentPush = (LinearLayout) rootView.findViewById(R.id.llIntelligentPush);
		llErrorSubject = (LinearLayout) rootView.findViewById(R.id.llErrorSubject);

		llCheckHomeWork.setOnClickListener(this);
		llTongJi.setOnClickListener(this);
		llReading.setOnClickListener(this);
		llScan.setOnClickListener(this);
		llIntelligentPush.setOnClickListener(this);
		llErrorSubject.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is filled per case; an id outside the six returns before startActivity, so no
		// empty intent is launched.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.llCheckHomeWork:// 家庭作业
			intent.setClass(getActivity(), CheckHomeWorkkActivity.class);
			break;
		case R.id.llTongJi:// 统计
			intent.setClass(getActivity(), StatisticsActivity.class);
			break;
		case R.id.llReading:// 辅阅资源
			intent.setClass(getActivity(), ReadingActivity.class);
			break;
		case R.id.llScan:// 扫码
			intent.setClass(getActivity(), CaptureActivity.class);
			break;
		case R.id.llIntelligentPush:// 智能报告
			intent.setClass(getActivity(), IntelligentPushActivity.class);
			break;
		case R.id.llErrorSubject:// 错题
			intent.setClass(getActivity(), ErrorPhotoActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the library sees when this page is shown and
		// when it is left.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
