/*
 * Shows each Unit of the list given at construction as one item_choice_unit row with its unit
 * name. The adapter keeps that one list object for its life: Update and Clear change its contents
 * in place and then call notifyDataSetChanged, so anyone holding the same list sees the new items
 * at the positions the rows show.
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
 * List adapter for units (GetUnitActivity and GetUnitWhithNochooseGradeAndSubjectActivity).
 */
public class ChoiceUnitAdapter extends BaseAdapter {
	private Context context;
	private List<Unit> dataList;
	private ViewHolder Holder;

	public ChoiceUnitAdapter(Context context, List<Unit> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Clears and refills the constructor's list in place (the caller reads that list by position), then redraws.
	 */
	public void Update(List<Unit> list) {
		dataList.clear();
		// The list was just cleared, so index 0 is its end and this appends; the argument must be
		// a list other than dataList itself, or the clear above has already emptied it.
		dataList.addAll(0, list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the shared list and redraws at once, leaving zero rows.
	 */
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
					R.layout.item_choice_unit, null);
			Holder = new ViewHolder();
			Holder.tvUnitName = (TextView) convertView.findViewById(R.id.tvUnitName);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}
		Holder.tvUnitName.setText(dataList.get(position).getUnitName());
		return convertView;
	}

	public class ViewHolder {
		TextView tvUnitName;
	}
}
