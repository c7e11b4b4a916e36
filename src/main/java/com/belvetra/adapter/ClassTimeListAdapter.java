/*
 * Shows ClassTime entries in the single-line item_grade layout. Each title joins a position-based
 * lesson label with the class name. The caller's list is kept: Update refills it and Clear empties
 * it, and each then calls notifyDataSetChanged.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.javabean.ClassTime;
import com.belvetra.student.R;

import java.util.List;

public class ClassTimeListAdapter extends BaseAdapter {
	private Context context;
	private List<ClassTime> dataList;
	private ViewHolder Holder;

	public ClassTimeListAdapter(Context context, List<ClassTime> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Because the held list is cleared first, passing that same list object leaves the adapter
	 * empty.
	 */
	public void Update(List<ClassTime> list) {
		dataList.clear();
		dataList.addAll(0, list);
		notifyDataSetChanged();
	}
	
	public void Clear() {
		dataList.clear();
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grade, null);
			Holder = new ViewHolder();
			Holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}

		if (dataList.get(position) != null) {
			// For position 1 with class name X, the text is "第2课时X", with no separator between
			// label and name.
			Holder.tvTitle.setText("第"+(position+1)+"课时" + dataList.get(position).getClassName());
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tvTitle;
	}
}
