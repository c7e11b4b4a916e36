/*
 * Lists Grade names and colors the one whose GradeID equals the current choice's in the title bar
 * color, with others in black. The choice is set through the three-argument constructor or
 * setCurentChoise, and otherwise it is a new Grade. No method here changes the list, so the
 * adapter shows whatever the caller's list holds at the next redraw.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.javabean.Grade;
import com.belvetra.student.R;

import java.util.List;

public class GradeListAdapter extends BaseAdapter {
	private Context context;
	private List<Grade> dataList;
	private ViewHolder Holder;
	private Grade currentChoice = new Grade();

	public GradeListAdapter(Context context, List<Grade> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	public GradeListAdapter(Context context, List<Grade> dataList, Grade currentChoice) {
		this.context = context;
		this.dataList = dataList;
		this.currentChoice = currentChoice;
	}
	
	/**
	 * This does not call notifyDataSetChanged, so visible rows keep their old colors until
	 * something else redraws the list.
	 */
	public void setCurentChoise(Grade currentChoice){
		this.currentChoice = currentChoice;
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
			Holder.tvTitle.setText(dataList.get(position).getGradeName());
			// Matching is by id with equals, not by object identity, so an equal copy of a listed
			// Grade still highlights its row.
			if(currentChoice.getGradeID().equals(dataList.get(position).getGradeID())){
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
