/*
 * Lists items of any type for a drop-down, each row showing the item's toString() in
 * spiner_item_layout. refreshData swaps in a new list and redraws; until then the list is empty
 * and there are no rows.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框(SpinerPopWindow)的列表适配器，每行显示一项的toString()
 */
public class SpinerAdapter<T> extends BaseAdapter {

	/**
	 * 下拉框选中一项的回调；type是打开下拉框时传入的类型
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos, int type);
	}

	private Context context;
	private List<T> dataList = new ArrayList<T>();

	public SpinerAdapter(Context context) {
		this.context = context;
	}

	public void refreshData(List<T> list) {
		// The caller's list is kept as is, not copied, so later edits to it show on the next
		// redraw; null makes getCount throw.
		dataList = list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.spiner_item_layout, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row text is just the element's toString(), so a type without its own toString()
		// shows Object's default form.
		holder.textView.setText(dataList.get(position).toString());
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}
}
