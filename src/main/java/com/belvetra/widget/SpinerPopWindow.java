/*
 * Popup drop-down list backed by a SpinerAdapter. refreshData loads the items and stores a
 * caller-chosen type. Tapping an item closes the popup and reports the position together with that
 * type to the listener.
 */
package com.belvetra.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvetra.adapter.SpinerAdapter;
import com.belvetra.student.R;

import java.util.List;

/**
 * 下拉框：列出各项，点一项后关闭并回调onItemClick(pos, type)
 */
public class SpinerPopWindow<T> extends PopupWindow implements AdapterView.OnItemClickListener {
	private ListView listView;
	private SpinerAdapter<T> adapter;
	private SpinerAdapter.IOnItemSelectListener itemListener;
	/** 打开下拉框时传入的类型，选中后原样带回 */
	private int type;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 可获得焦点并有背景，点外面或返回键时关闭
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new SpinerAdapter<T>(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * This must be set before any item can be tapped, because onItemClick calls the listener
	 * without a null check.
	 */
	public void setItemListener(SpinerAdapter.IOnItemSelectListener listener) {
		itemListener = listener;
	}

	/**
	 * 换上新的列表，滚到selIndex一项
	 */
	public void refreshData(List<T> list, int selIndex, int type) {
		this.type = type;
		adapter.refreshData(list);
		// Scrolls the list to the item at selIndex.
		listView.setSelection(selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		itemListener.onItemClick(pos, type);
	}
}
