/*
 * Shows each knowledgeList entry as one item_choice_topic row with the text of getKnowledge(). It
 * starts with an empty list and reports zero rows until setDataList hands it one.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.javabean.GetknowledgeList_Res.data.knowledgeList;
import com.belvetra.student.R;

import java.util.ArrayList;

/**
 * List adapter for the knowledge points in ChoiseKnowledgeActivity.
 */
public class ChoiseKnowledgeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<knowledgeList> dataList = new ArrayList<knowledgeList>();
	private ViewHolder Holder;

	public ChoiseKnowledgeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Shows the given list; the caller notifies afterwards.
	 */
	public void setDataList(ArrayList<knowledgeList> dataList) {
		// Stores the reference as given, so the caller's later edits show on the next redraw;
		// passing null makes getCount throw.
		this.dataList = dataList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row gets its holder stored in the view's tag; a recycled row is only re-labelled
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choice_topic, null);
			Holder = new ViewHolder();
			Holder.tvTopicName = (TextView) convertView.findViewById(R.id.tvTopicName);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}
		Holder.tvTopicName.setText(dataList.get(position).getKnowledge());
		return convertView;
	}

	public class ViewHolder {
		TextView tvTopicName;
	}
}
