/*
 * Shows each Topic of the constructor's list as one item_choice_topic_scan row with its title. The
 * list object stays the same for the adapter's life; Update swaps its contents and redraws.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.model.Topic;
import com.belvetra.student.R;

import java.util.List;

/**
 * List adapter for a lesson's topics (ScanSelectTopicFragment).
 */
public class ScanChoiceTopicAdapter extends BaseAdapter {
	private Context context;
	private List<Topic> dataList;
	private ViewHolder Holder;

	public ScanChoiceTopicAdapter(Context context, List<Topic> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Clears and refills the constructor's list in place (the caller reads that list by position), then redraws.
	 */
	public void Update(List<Topic> list) {
		dataList.clear();
		// Index 0 of the cleared list is its end, so this appends; the argument has to be a list
		// other than dataList, which the clear above would have emptied.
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
		// Only a fresh row is inflated and given a holder in its tag; every call, fresh or reused,
		// sets the title.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choice_topic_scan, null);
			Holder = new ViewHolder();
			Holder.tvTopicName = (TextView) convertView.findViewById(R.id.tvTopicName);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}
		Holder.tvTopicName.setText(dataList.get(position).getTitle());
		return convertView;
	}

	public class ViewHolder {
		TextView tvTopicName;
	}
}
