/*
 * Shows a list of Topic rows, each with a title and a checkbox image. The checkbox drawable
 * follows the topic's isCkeck flag, and the rows alternate between two color schemes. The adapter
 * keeps the list given to its constructor, and Update refills that list in place and then redraws.
 * getView reuses recycled rows through a ViewHolder stored as the row's tag, so each row's child
 * views are looked up only once, when the row is first inflated.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.model.Topic;
import com.belvetra.student.R;

import java.util.List;

public class AssignedHomeworkChooseQuestionAdapter extends BaseAdapter {
	private Context context;
	private List<Topic> dataList;
	private ViewHolder Holder;

	public AssignedHomeworkChooseQuestionAdapter(Context context,
			List<Topic> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * The held list is emptied before the copy, so passing that same list object leaves the
	 * adapter with no rows.
	 */
	public void Update(List<Topic> list) {
		dataList.clear();
		dataList.addAll(0, list);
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
					R.layout.item_assigned_homework_choose_question, null);
			// Holder is a shared field that is reassigned on every getView call, so it always
			// points at the row currently being bound.
			Holder = new ViewHolder();
			Holder.vTag = convertView.findViewById(R.id.vTag);
			Holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.llItem);
			Holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			Holder.ivChoose = (ImageView) convertView
					.findViewById(R.id.ivChoose);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips the title and checkbox, so a recycled row keeps whatever it showed
		// last.
		if (dataList.get(position) != null) {
			Holder.tvTitle.setText(dataList.get(position).getTitle());
			
			if (dataList.get(position).isCkeck()) {
				Holder.ivChoose.setBackgroundResource(R.drawable.checkbox_pressed);
			}else {
				Holder.ivChoose.setBackgroundResource(R.drawable.checkbox_normal);
			}
		}
		// Even positions get a white body with a line_gray tag bar, and odd positions get a gray
		// body with the title bar color; for example, row 3 is drawn gray.
		if (position % 2 == 0) {
			Holder.llItem.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			Holder.vTag.setBackgroundColor(context.getResources().getColor(
					R.color.line_gray));
		} else {
			Holder.llItem.setBackgroundColor(context.getResources().getColor(
					R.color.background_item_gray));
			Holder.vTag.setBackgroundColor(context.getResources().getColor(
					R.color.title_bar_color));
		}
		return convertView;
	}

	public class ViewHolder {
		View vTag;
		LinearLayout llItem;
		TextView tvTitle;
		ImageView ivChoose;
	}
}
