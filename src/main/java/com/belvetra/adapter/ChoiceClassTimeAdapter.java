/*
 * Shows ClassTime entries as rows with a lesson number and a class name. The number comes from the
 * row position, not from the ClassTime itself. The held list belongs to the caller: Update refills
 * it and Clear empties it, and each then redraws.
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

public class ChoiceClassTimeAdapter extends BaseAdapter {
	private Context context;
	private List<ClassTime> dataList;
	private ViewHolder Holder;

	public ChoiceClassTimeAdapter(Context context, List<ClassTime> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Clears before copying, so passing the held list itself leaves nothing to show.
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
					R.layout.item_choose_class_time, null);
			Holder = new ViewHolder();
			Holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			Holder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}

		if (dataList.get(position) != null) {
			// Position 0 reads "第1课时" and position 4 reads "第5课时", so reordering the list
			// renumbers the rows.
			Holder.tvNum.setText("第" + (position+1) + "课时");
			Holder.tvClassName.setText(dataList.get(position).getClassName());
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tvNum;
		TextView tvClassName;
	}
}
