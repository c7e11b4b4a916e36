/*
 * Shows each unitList entry as one item_choice_unit row with the text of getUnit(). The adapter
 * starts with an empty list, so it reports zero rows until setDataList is called.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.javabean.GetUnitList_Res.data.unitList;
import com.belvetra.student.R;

import java.util.ArrayList;

/**
 * List adapter for the units in ChoiseUnitActivity.
 */
public class ChoisUnitAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<unitList> dataList = new ArrayList<unitList>();
	private ViewHolder Holder;

	public ChoisUnitAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Shows the given list; the caller notifies afterwards.
	 */
	public void setDataList(ArrayList<unitList> dataList) {
		// Keeps the caller's list object, not a copy, so later changes to it appear on the next
		// redraw; a null list would make getCount throw.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choice_unit, null);
			Holder = new ViewHolder();
			Holder.tvUnitName = (TextView) convertView.findViewById(R.id.tvUnitName);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind, so a reused row shows the current entry rather than its
		// last one.
		Holder.tvUnitName.setText(dataList.get(position).getUnit());
		return convertView;
	}

	public class ViewHolder {
		TextView tvUnitName;
	}
}
