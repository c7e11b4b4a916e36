/*
 * Shows homework statistics rows. Each homeworkList entry supplies a subject line built from its
 * series and subject names, the date part of its creation time, its flow name and its error rate
 * as a percentage. Each row has two tap targets: llTimu opens WebViewActivity on the H5 page for
 * the entry's flow id, and llTongji hands the entry itself to StatisticsFregmentActivity. The
 * adapter owns its list, which setDataList fills without notifying the view.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.Data;
import com.belvetra.fragment.StatisticsFregmentActivity;
import com.belvetra.javabean.SelectHomeWork_Res;
import com.belvetra.student.R;
import com.belvetra.ui.WebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticsAdapter extends BaseAdapter {
	private Context context;
	private List<SelectHomeWork_Res.data.homeworkList> dataList;
	/**
	 * A single holder field is reassigned on every bind and only refers to the view currently
	 * being filled.
	 */
	private ViewHolder Holder;

	public StatisticsAdapter(Context context ) {
		this.context = context;
		this.dataList = new ArrayList<SelectHomeWork_Res.data.homeworkList>();

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_statistics, null);
			Holder = new ViewHolder();
			Holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			Holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			Holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			Holder.tvBilv = (TextView) convertView.findViewById(R.id.tvBilv);
			Holder.llTimu = (LinearLayout) convertView.findViewById(R.id.llTimu);
			Holder.llTongji = (LinearLayout) convertView.findViewById(R.id.llTongji);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}
		if (dataList.get(position) != null) {
			// For example, series "X" and subject "Math" render as 《X》系列   Math.
			Holder.tvSubject.setText("《"+dataList.get(position).getBrandserieName() + "》系列   " +dataList.get(position).getSubjectName());
			// Keeps only the text before the first space, so "A B" shows "A", and a value with no
			// space shows in full.
			Holder.tvTime.setText(dataList.get(position).getCreateTime().split(" ")[0]);
			Holder.tvTitle.setText(dataList.get(position).getSubjectFlowName());
			// An error rate of 35 shows as "35%".
			Holder.tvBilv.setText(dataList.get(position).getErrorRate()+"%");

		}

		// Both listeners are recreated on every bind so that they capture this call's position
		// rather than the position the recycled view held before.
		Holder.llTimu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The URL is Data.H5URL followed by the query suFlowId=<flowId>, so flow id 12
				// gives H5URL?suFlowId=12.
				intent.putExtra("URL", Data.H5URL+"?suFlowId="+dataList.get(position).getFlowId());
                intent.setClass(context, WebViewActivity.class);
                context.startActivity(intent);
			}
		});
		Holder.llTongji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The entry is cast to Serializable, so its type must implement it, or the tap
				// throws ClassCastException.
				intent.putExtra("homeworkList", (Serializable) dataList.get(position));
				System.out.println("名称："+dataList.get(position).getBookName());
				intent.setClass(context, StatisticsFregmentActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Copies the items into the adapter's own list, so later changes to the argument do not affect
	 * it. Callers must call notifyDataSetChanged afterwards.
	 */
	public void setDataList(ArrayList<SelectHomeWork_Res.data.homeworkList> list) {
		dataList.clear();
		dataList.addAll(list);
	}


    public class ViewHolder {
		TextView tvSubject;
		TextView tvTitle;
		TextView tvTime;
		TextView tvBilv;
		LinearLayout llTimu;
		LinearLayout llTongji;

	}

}
