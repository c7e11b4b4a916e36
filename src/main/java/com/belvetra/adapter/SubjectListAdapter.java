/*
 * Lists subjects by name and colours the one whose subject id equals currentChoice's in the
 * title-bar colour, with all others in black. The chosen subject comes from the three-argument
 * constructor or from setCurentChoise, and changing it needs a notifyDataSetChanged call before
 * the list repaints.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.javabean.Subject;
import com.belvetra.student.R;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
	private List<Subject> dataList;
	private Context context;
	private ViewHolder Holder;
	/**
	 * getView calls equals on this subject's id, so whatever choice is held must carry a non-null
	 * subject id.
	 */
	private Subject currentChoice = new Subject();

	public SubjectListAdapter(Context context, List<Subject> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	public SubjectListAdapter(Context context, List<Subject> dataList, Subject choose) {
		this.context = context;
		this.dataList = dataList;
		this.currentChoice = choose;
	}
	/**
	 * Only stores the choice, and the highlight moves once the view is redrawn.
	 */
	public void setCurentChoise(Subject choose) {
		this.currentChoice = choose;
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

			//初始化自定义视图
			Holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);

			//为view设置标签
			convertView.setTag(Holder);
		} else {
			//取出holder
			Holder = (ViewHolder) convertView.getTag();
		}
		if (dataList.get(position) != null) {
			Holder.tvTitle.setText(dataList.get(position).getSubjectName());

			// Matching is by subject id, not by object identity, so a different Subject instance
			// with the same id is still highlighted.
			if (currentChoice.getSubjectId().equals(dataList.get(position).getSubjectId())) {
				Holder.tvTitle.setTextColor(context.getResources().getColor(R.color.title_bar_color));
			} else {
				Holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));
			}

		}
		return convertView;
	}

	public class ViewHolder {
		TextView tvTitle;

	}

}
