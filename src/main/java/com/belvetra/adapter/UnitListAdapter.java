/*
 * Shows each Unit of the constructor's list as one row with its unit name, using the item_grade
 * layout and its tvTitle. The adapter reads that list directly and has no update method, so
 * changes made by its owner show after notifyDataSetChanged.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.javabean.Unit;
import com.belvetra.student.R;

import java.util.List;

/**
 * List adapter for units in DialogUnitList, like its sibling dialogs' adapters.
 */
public class UnitListAdapter extends BaseAdapter {
	private Context context;
	private List<Unit> dataList;
	private ViewHolder Holder;

	public UnitListAdapter(Context context, List<Unit> dataList) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and tagged with its holder; reused rows are just
		// re-labelled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grade, null);
			Holder = new ViewHolder();
			Holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}
		Holder.tvTitle.setText(dataList.get(position).getUnitName());
		return convertView;
	}

	public class ViewHolder {
		TextView tvTitle;
	}
}
