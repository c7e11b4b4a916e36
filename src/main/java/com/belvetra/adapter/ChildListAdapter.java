/*
 * Shows the children of the list passed in, one row per ChildInfo with its student name, reading
 * that list object directly rather than a copy. Rows come from item_child and are reused: getView
 * builds and tags a ViewHolder only for a fresh row and otherwise takes it back from the row's
 * tag.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.javabean.ChildInfo;
import com.belvetra.student.R;

import java.util.List;

/**
 * List adapter for the children in ListDialog, one name a row.
 */
public class ChildListAdapter extends BaseAdapter {
	private Context context;
	private List<ChildInfo> dataList;
	private ViewHolder Holder;

	public ChildListAdapter(Context context, List<ChildInfo> dataList) {
		this.context = context;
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

	/**
	 * Positions run from 0 to getCount() - 1; the name is set on every call, for fresh and reused
	 * rows alike, so a recycled row never keeps an earlier child's name.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_child, null);
			Holder = new ViewHolder();
			Holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}
		Holder.tvTitle.setText(dataList.get(position).getStudentName());
		return convertView;
	}

	public class ViewHolder {
		TextView tvTitle;
	}
}
