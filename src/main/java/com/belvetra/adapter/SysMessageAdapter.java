/*
 * Lists system notifications: each MessageModel row shows its title, its creation time, an unread
 * marker while its state is "0", and a fixed system-message icon. A tap opens
 * NormalMessageActivity carrying the model, sets the state to "1", records the read state in
 * SysMsgDBManager on a background thread through ToRead, and redraws the list. Only Clear notifies
 * the view, so after addFirst, addLast or removeItem the caller must call notifyDataSetChanged.
 */
package com.belvetra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.db.SysMsgDBManager;
import com.belvetra.model.MessageModel;
import com.belvetra.student.R;
import com.belvetra.ui.NormalMessageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 通知(消息)
 */
public class SysMessageAdapter extends BaseAdapter {

	private Context context;
	protected ArrayList<MessageModel> mDataList;
	private LayoutInflater mInflater;

	private DisplayImageOptions options;
	private ImageLoader loader;

	public SysMessageAdapter(Context context, ArrayList<MessageModel> mDataList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mDataList = mDataList;
	}

	/**
	 * Despite adding first, this clears the list before inserting, so afterwards it holds exactly
	 * list.
	 */
	public void addFirst(List<MessageModel> list) {
		mDataList.clear();
		mDataList.addAll(0, list);
	}

	/**
	 * Appends after the existing items, for example when another page is loaded.
	 */
	public void addLast(List<MessageModel> list) {
		mDataList.addAll(list);
	}

	public void Clear() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Later entries move down one index, so the list should be redrawn before further taps.
	 */
	public void removeItem(int position) {
		mDataList.remove(position);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_message, null);
			// 初始化
			viewHolder.llItem = (LinearLayout) convertView
					.findViewById(R.id.llItem);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tvCreateTime);
			viewHolder.tvMsgNum = (TextView) convertView
					.findViewById(R.id.tvMsgNum);
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so that the captured position matches the message now shown in this
		// possibly recycled row.
		viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, NormalMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("MESSAGEMODEL", mDataList.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
				// Updating the model before the redraw hides the unread marker at once, without
				// waiting for the database thread.
				mDataList.get(position).setState("1");
				//将数据库中的消息标记为已读状态
				ToRead(mDataList.get(position).getMsgId());

				notifyDataSetChanged();
			}
		});

		viewHolder.tvTitle.setText(mDataList.get(position).getTital());
		viewHolder.tvCreateTime
				.setText(mDataList.get(position).getCreateTime());

		// Only the state "0" shows the marker, and a null state would throw here.
		if (mDataList.get(position).getState().equals("0")) {
			viewHolder.tvMsgNum.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvMsgNum.setVisibility(View.GONE);
		}

		viewHolder.ivImg.setBackground(context.getResources().getDrawable(R.drawable.system_message));
		return convertView;
	}

	class ViewHolder {
		LinearLayout llItem;
		TextView tvTitle;
		TextView tvCreateTime;
		TextView tvMsgNum;
		ImageView ivImg;
	}

	/**
	 * Starts a new thread for each call so that the database write stays off the UI thread. The
	 * role id is taken from AppApplication.mUser when the thread runs, and no result or error
	 * comes back to the caller.
	 */
	public void ToRead(final String msgID) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				//将数据库中的消息设置为已读
				SysMsgDBManager dbMgr = SysMsgDBManager.getInstance(context);
				dbMgr.setRead(AppApplication.mUser.getRoleId(), msgID);
			}
		};
		thread.start();
	}
}
