/*
 * Adapts a list of PagingData groups to an expandable list: each group is one item_listening_group
 * row with title and time, and each entry of its getChildList() one item_listening_child row. The
 * data starts empty and is swapped wholesale by setDataList, after which the caller must notify.
 * Group and child rows keep separate holders to match their separate layouts. A tapped child
 * starts WebViewActivity with the listening page for that child's listenId.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belvetra.constants.Data;
import com.belvetra.javabean.QueryGroupByPage_Res;
import com.belvetra.student.R;
import com.belvetra.ui.WebViewActivity;

import java.util.ArrayList;

/**
 * Grouped listening materials: a group row shows the group's title and time, a child row the
 * item's title and time; tapping a child opens its listening page.
 */
public class ListeningAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so all counts are zero before the first setDataList.
	 */
	private ArrayList<QueryGroupByPage_Res.Data.PagingData> dataList = new ArrayList<QueryGroupByPage_Res.Data.PagingData>();

	/**
	 * handler is ListeningActivity's UI handler; the rows need nothing from it.
	 */
	public ListeningAdapter(Context context, Handler handler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the given list; the caller notifies afterwards.
	 */
	public void setDataList(ArrayList<QueryGroupByPage_Res.Data.PagingData> dataList) {
		// Keeps the caller's list itself, not a copy; a null list makes getGroupCount throw.
		this.dataList = dataList;
	}

	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	/**
	 * A group past the end has no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition >= dataList.size()) {
			return 0;
		}
		return dataList.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount this has no range check, so both positions must be valid.
		return dataList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so children of different groups share ids;
		// hasStableIds returning false tells the list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listening_group, null);
			holder = new GroupHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.txttime = (TextView) convertView.findViewById(R.id.txttime);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.tvTitle.setText(dataList.get(groupPosition).getTitle());
		holder.txttime.setText(dataList.get(groupPosition).getTime());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder holder;
		// The expandable list recycles group and child rows apart, so a reused view here comes
		// from item_listening_child and carries a ChildHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listening_child, null);
			holder = new ChildHolder();
			holder.txtchilTitle = (TextView) convertView.findViewById(R.id.txtchilTitle);
			holder.txttime = (TextView) convertView.findViewById(R.id.txttime);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		holder.txtchilTitle.setText(dataList.get(groupPosition).getChildList().get(childPosition).getTitle());
		holder.txttime.setText(dataList.get(groupPosition).getChildList().get(childPosition).getTime());
		// The activity's child-click listener does nothing, so the row opens the page itself, as
		// ScanListeningFragment builds it: LISTENING_URL + "?id=" + listenId.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set anew on every bind with this call's final positions, so a recycled row opens
				// its current child; for a listenId of 42 the extra is LISTENING_URL followed by
				// ?id=42.
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("URL", Data.LISTENING_URL + "?id="
						+ dataList.get(groupPosition).getChildList().get(childPosition).getListenId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take selection and clicks.
		return true;
	}

	class GroupHolder {
		TextView tvTitle;
		TextView txttime;
	}

	class ChildHolder {
		TextView txtchilTitle;
		TextView txttime;
	}
}
