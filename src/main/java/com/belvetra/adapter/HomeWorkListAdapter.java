/*
 * Shows homework entries with a title, the getSuTimeOut text, a remark, a creation time, a
 * teacher, a subject label, a class, and a finished or unfinished image. The adapter owns its
 * list, which starts empty in the constructor and is refilled by setDataList. The class text is
 * read from the shared AppApplication.childInfo, so it is the same on every row, and childInfo
 * must be set before any row is drawn.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.javabean.SelectHomeWork_Res;
import com.belvetra.student.R;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkListAdapter extends BaseAdapter {
	private Context context;
	private List<SelectHomeWork_Res.data.homeworkList> dataList;
	private ViewHolder Holder;

	public HomeWorkListAdapter(Context context) {
		this.context = context;
		dataList = new ArrayList<SelectHomeWork_Res.data.homeworkList>();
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
					R.layout.item_home_work, null);
			Holder = new ViewHolder();
			Holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			Holder.tvSubmintTime = (TextView) convertView.findViewById(R.id.tvSubmintTime);
			Holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			Holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			Holder.tvTercher = (TextView) convertView.findViewById(R.id.tvTercher);
			Holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			Holder.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
			Holder.imgWanCheng = (ImageView) convertView.findViewById(R.id.imgWanCheng);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so a recycled row keeps the texts from the entry it last
		// showed.
		if (dataList.get(position) != null) {
			Holder.tvTitle.setText(dataList.get(position).getSubjectFlowName());
			Holder.tvSubmintTime.setText(dataList.get(position).getSuTimeOut());
			Holder.tvRemark.setText(dataList.get(position).getSubjectFlowRemark());
			Holder.tvTime.setText(dataList.get(position).getSubjectFlowCreateTime());
			Holder.tvTercher.setText(dataList.get(position).getTeacherName());
			
			// 1 语文 2 数学 3 英语
			switch (Integer.parseInt(dataList.get(position).getSubject())) {
			// getSubject must parse as an int, or parseInt throws NumberFormatException; any other
			// number matches no case and leaves the subject text as it was.
			case 1:
				Holder.tvType.setText("语文");
				break;
			case 2:
				Holder.tvType.setText("数学");
				break;
			case 3:
				Holder.tvType.setText("英语");
				break;
			}
			
			// "0" = unfinished
			if (dataList.get(position).getFinishFlag().equals("0")) {
				// Any flag other than "0", such as "1", shows the finish image; a null flag throws
				// on equals.
				Holder.imgWanCheng.setImageResource(R.drawable.unfinished);				
			}else{
				Holder.imgWanCheng.setImageResource(R.drawable.finish);	
			}	
			// With grade 3 and class name A, this reads "3年级A".
			Holder.tvClass.setText(AppApplication.childInfo.getGrade() +"年级"+ AppApplication.childInfo.getClassName());
		}
		return convertView;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the argument do not
	 * affect it; this does not redraw, so call notifyDataSetChanged afterwards.
	 */
	public void setDataList(ArrayList<SelectHomeWork_Res.data.homeworkList> list) {
		dataList.clear();
		dataList.addAll(list);
	}
	
	public class ViewHolder {
		TextView tvTitle;
		TextView tvSubmintTime;
		TextView tvRemark;
		TextView tvTime;
		TextView tvTercher;
		TextView tvType;
		TextView tvClass;
		ImageView imgWanCheng;
	}
}
