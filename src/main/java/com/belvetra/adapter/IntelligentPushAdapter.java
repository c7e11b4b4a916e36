/*
 * Shows smart reports as item_intelligent_push rows with title, student name and creation time,
 * backed by the list object passed in. addFirst replaces the contents and addLast appends, both
 * without redrawing, while Clear empties and redraws at once. A tap on a row starts
 * WebViewActivity with the report's address in the URL extra.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.constants.Data;
import com.belvetra.model.IntelligentPushModel;
import com.belvetra.student.R;
import com.belvetra.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for smart reports; tapping a row opens the report in a web view.
 */
public class IntelligentPushAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	protected ArrayList<IntelligentPushModel> mDataList;
	private Context context;

	public IntelligentPushAdapter(Context context, ArrayList<IntelligentPushModel> mDataList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mDataList = mDataList;
	}

	/**
	 * Replaces everything with list; there is no notifyDataSetChanged here, so the rows change
	 * only once the caller notifies.
	 */
	public void addFirst(List<IntelligentPushModel> list) {
		mDataList.clear();
		mDataList.addAll(0, list);
	}

	/**
	 * Appends after the current items, e.g. three shown plus two added gives five; the caller
	 * still has to notify.
	 */
	public void addLast(List<IntelligentPushModel> list) {
		mDataList.addAll(list);
	}

	public void Clear() {
		mDataList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_intelligent_push, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvBrandSeriesName = (TextView) convertView.findViewById(R.id.tvBrandSeriesName);
			viewHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The activity sets no item listener, so the row opens its report itself; the report URL
		// is relative to the web host, as in MyReceiver.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built at tap time from mDataList as it then stands; the listener is set anew on
				// each bind, so a recycled row opens the report at its current position, not an
				// older one.
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("URL", Data.GetWebIP() + mDataList.get(position).getReportUrl());
				context.startActivity(intent);
			}
		});
		viewHolder.tvTitle.setText(mDataList.get(position).getTitle());
		// The second field shows the student name.
		viewHolder.tvBrandSeriesName.setText(mDataList.get(position).getStudentName());
		viewHolder.tvCreateTime.setText(mDataList.get(position).getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvBrandSeriesName;
		TextView tvCreateTime;
	}
}
