/*
 * Shows one micro-lesson. onCreateView takes the LessionContain passed under "LESSIONCONTAIN" and
 * puts its title in tvTitle. A tap on the video area starts VideoPlayer with the lesson's URL in
 * the "path" extra.
 */
package com.belvetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.adapter.ScanListeningAdapter;
import com.belvetra.model.LessionContain;
import com.belvetra.model.Listening;
import com.belvetra.student.R;
import com.belvetra.ui.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 类描述:微课Fragment<br>
 */
public class ScanMinClassFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private List<Listening> listening_list = new ArrayList<Listening>();
	private ScanListeningAdapter scanListeningAdapter;
	private TextView tvTitle;
	private RelativeLayout rlVedio;
	/**
	 * This default instance is replaced in onCreateView by the value from the arguments.
	 */
	private LessionContain entity = new LessionContain();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_vedio, null);
		// The arguments must hold this key, since initView reads the title from its value.
		entity = (LessionContain) getArguments().getSerializable("LESSIONCONTAIN");
		initView();
		return rootView;
	}

	private void initView() {
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		rlVedio = (RelativeLayout) rootView.findViewById(R.id.rlVedio);
		tvTitle.setText(entity.getMinClassTital());
		initViewListener();
	}

	private void initViewListener() {
		// The video area is the only view given a click listener here.
		rlVedio.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rlVedio:
			intent.setClass(getActivity(), VideoPlayer.class);
			// The lesson URL goes to the player in the "path" extra.
			intent.putExtra("path",entity.getMinClassUrl());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
