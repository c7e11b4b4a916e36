/*
 * Backs a grid of classes in which each ClassModel becomes a cell showing its class name and a
 * grade label, with a pressed-style background while the model is checked. Update swaps in new
 * contents and redraws, and getView reuses recycled cells through a ViewHolder kept in each view's
 * tag.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.model.ClassModel;
import com.belvetra.student.R;

import java.util.List;

public class MyClassGridAdapter extends BaseAdapter {
	/**
	 * Kept by reference from the constructor, so Update also empties and refills the caller's
	 * list.
	 */
	private List<ClassModel> dataList;
	private Context context;
	/**
	 * A single holder field is reassigned on every getView call and only refers to the view being
	 * bound at that moment.
	 */
	private ViewHolder Holder;

	public MyClassGridAdapter(Context context, List<ClassModel> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Clears the list and then inserts all of list, so the grid ends up holding exactly list, or
	 * nothing if list is empty.
	 */
	public void Update(List<ClassModel> list) {
		dataList.clear();
		dataList.addAll(0, list);
		this.notifyDataSetChanged();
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
					R.layout.item_my_class_gridview, null);
			Holder = new ViewHolder();

			//初始化自定义视图
			Holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.llItem);
			Holder.tvGradeName = (TextView) convertView
					.findViewById(R.id.tvGradeName);
			Holder.tvClassName = (TextView) convertView
					.findViewById(R.id.tvClassName);

			//为view设置标签
			convertView.setTag(Holder);
		} else {
			//取出holder
			Holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the recycled cell showing whatever it last displayed.
		if (dataList.get(position) != null) {
			Holder.tvClassName.setText(dataList.get(position).getClassName());
			// Grade codes "1" to "6" each map to a fixed label, and any other code, e.g. "7",
			// shows "***". getGrade must not return null.
			if (dataList.get(position).getGrade().equals("1")) {
				Holder.tvGradeName.setText("一年级");
			} else if (dataList.get(position).getGrade().equals("2")) {
				Holder.tvGradeName.setText("二年级");
			} else if (dataList.get(position).getGrade().equals("3")) {
				Holder.tvGradeName.setText("三年级");
			} else if (dataList.get(position).getGrade().equals("4")) {
				Holder.tvGradeName.setText("四年级");
			} else if (dataList.get(position).getGrade().equals("5")) {
				Holder.tvGradeName.setText("五年级");
			} else if (dataList.get(position).getGrade().equals("6")) {
				Holder.tvGradeName.setText("六年级");
			} else {
				Holder.tvGradeName.setText("***");
			}

			// The check flag chooses the pressed or the normal white-button shape, so selection
			// shows only through the background.
			if (dataList.get(position).isCheck()) {
				Holder.llItem.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.shape_common_white_btn_pressed));
			} else {
				Holder.llItem.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.shape_common_white_btn));
			}

		}
		return convertView;
	}

	public class ViewHolder {
		LinearLayout llItem;
		TextView tvGradeName;
		TextView tvClassName;

	}

}
