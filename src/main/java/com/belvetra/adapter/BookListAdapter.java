/*
 * Lists Book names and draws the one whose id matches the current choice in the title bar color,
 * with all others in black. The choice comes from the three-argument constructor or from
 * setCurentChoise, and otherwise it is a new Book. Update replaces the contents of the caller's
 * list in place and then redraws.
 */
package com.belvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.javabean.Book;
import com.belvetra.student.R;

import java.util.List;

public class BookListAdapter extends BaseAdapter {
	private Context context;
	private List<Book> dataList;
	private ViewHolder Holder;
	private Book currentChoice = new Book();

	public BookListAdapter(Context context, List<Book> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	public BookListAdapter(Context context, List<Book> dataList, Book currentChoice) {
		this.context = context;
		this.dataList = dataList;
		this.currentChoice = currentChoice;
	}

	/**
	 * Clears before copying, so passing the adapter's own list results in an empty list.
	 */
	public void Update(List<Book> list) {
		dataList.clear();
		dataList.addAll(0, list);
		notifyDataSetChanged();
	}
	/**
	 * This does not redraw the list; visible rows take the new color only at the next getView, so
	 * call notifyDataSetChanged afterwards if the list is on screen.
	 */
	public void setCurentChoise(Book currentChoice){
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
			Holder.tvTitle.setText(dataList.get(position).getBookName());
			// Compares book ids with equals rather than comparing objects, so the choice does not
			// need to be the same Book instance as the row's entry.
			if(currentChoice.getBookId().equals(dataList.get(position).getBookId())){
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
