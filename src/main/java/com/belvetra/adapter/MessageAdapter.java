/*
 * Lists messages with a title, creation time, unread badge and type icon, and opens a message when
 * its row is tapped. Tapping a "homewrok" or "normal" message starts NormalMessageActivity with
 * the MessageModel in its extras, and tapping an "intelligentpushp" message opens WebViewActivity.
 * After opening, the message is reported as read to the server on a background thread through
 * sendToRead and ToRead. Its local state is then set to "1", which hides the badge on the next
 * redraw. The caller's list is changed in place by addFirst, addLast, removeItem and Clear.
 */
package com.belvetra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.model.MessageModel;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.ui.NormalMessageActivity;
import com.belvetra.ui.WebViewActivity;
import com.belvetra.util.HttpUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private ImageLoader loader;
	private LayoutInflater mInflater;
	protected ArrayList<MessageModel> mDataList;
	private Context context;
	private Gson gson = new Gson();
	/**
	 * Holds the most recently parsed read reply; it is written from the background thread of each
	 * ToRead call.
	 */
	private ResultBase result;

	public MessageAdapter(Context context, ArrayList<MessageModel> mDataList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mDataList = mDataList;
	}

	/**
	 * Replaces the list's contents rather than prepending to them; like addLast and removeItem, it
	 * does not redraw, so the caller must call notifyDataSetChanged.
	 */
	public void addFirst(List<MessageModel> list) {
		mDataList.clear();
		mDataList.addAll(0, list);
	}

	public void addLast(List<MessageModel> list) {
		mDataList.addAll(list);
	}

	public void Clear() {
		mDataList.clear();
		this.notifyDataSetChanged();
	}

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

	/**
	 * NewApi is suppressed for the View.setBackground calls below, which need API level 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_message, null);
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
		// A new listener is set on every bind, replacing the one left from the row's previous
		// position, so a recycled row opens the message it currently shows. The message is read
		// from the list again at tap time.
		viewHolder.llItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The three type checks are separate ifs, but the strings differ, so at most one
				// branch runs; a message of any other type does nothing when tapped.
				if (mDataList.get(position).getMsgType().equals("homewrok")) {
					intent.setClass(context, NormalMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("MESSAGEMODEL", mDataList.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
					sendToRead(mDataList.get(position).getMsgId());
					// The state is set right after the request thread starts, without waiting for
					// its reply, so the badge disappears whatever the server answers.
					mDataList.get(position).setState("1");
					notifyDataSetChanged();
				}
				if (mDataList.get(position).getMsgType()
						.equals("intelligentpushp")) {
					// Push reports open in a web view at the web host plus the report path.
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("URL",
							Data.GetWebIP()
									+ mDataList.get(position).getReportUrl());
					context.startActivity(intent);
					sendToRead(mDataList.get(position).getMsgId());
					mDataList.get(position).setState("1");
					notifyDataSetChanged();
				}
				if (mDataList.get(position).getMsgType().equals("normal")) {
					intent.setClass(context, NormalMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("MESSAGEMODEL", mDataList.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
					sendToRead(mDataList.get(position).getMsgId());
					mDataList.get(position).setState("1");
					notifyDataSetChanged();
				}
			}
		});
		viewHolder.tvTitle.setText(mDataList.get(position).getTital());
		viewHolder.tvCreateTime.setText(mDataList.get(position).getCreateTime());
		// Only state "0" shows the badge, and any other value hides it; a null state throws on
		// equals.
		if (mDataList.get(position).getState().equals("0")) {
			viewHolder.tvMsgNum.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvMsgNum.setVisibility(View.GONE);
		}

		// Messages of an unrecognised type fall back to the launcher icon from the io.vov.vitamio
		// resources.
		if (mDataList.get(position).getMsgType().equals("normal")) {
			viewHolder.ivImg.setBackground(context.getResources().getDrawable(
					R.drawable.me));
		} else if (mDataList.get(position).getMsgType().equals("homewrok")) {
			viewHolder.ivImg.setBackground(context.getResources().getDrawable(
					R.drawable.testing_work));
		} else if (mDataList.get(position).getMsgType()
				.equals("intelligentpushp")) {
			viewHolder.ivImg.setBackground(context.getResources().getDrawable(
					R.drawable.information_push));
		} else {
			viewHolder.ivImg.setBackground(context.getResources().getDrawable(
					io.vov.vitamio.R.drawable.ic_launcher));
		}
		return convertView;
	}

	/**
	 * Each call starts a new thread that posts the entity to pub/readedMessage.form under
	 * Data.GetIP() and parses the reply into result with Gson; nothing is passed back to the UI
	 * thread.
	 */
	public void ToRead(final List<NameValuePair> entity) {
		Thread thread = new Thread() {

			@Override
			public void run() {
				String JsonResult = HttpUtil.doPost(entity, Data.GetIP()
						+ "pub/readedMessage.form");
				// Gson returns null for a null or empty reply, and the check below handles that
				// case.
				result = gson.fromJson(JsonResult, ResultBase.class);
				Message message = new Message();
				Bundle bundle = new Bundle();
				if (result == null) {

				} else {
					if (result.getErrorCode().equals("0")) {

					} else {

					}
				}
			}

		};
		thread.start();
	}

	/**
	 * Builds the request from three pairs: the fixed bizCode, the signed-in user's id from
	 * AppApplication.mUser, and the message id. mUser must be set, or this call throws.
	 */
	private void sendToRead(String msgId) {
		List<NameValuePair> entity = new ArrayList<NameValuePair>();
		BasicNameValuePair param_bizCode = new BasicNameValuePair("bizCode",
				"FYT063");
		BasicNameValuePair param_userId = new BasicNameValuePair("userId",
				AppApplication.mUser.getUserId());
		BasicNameValuePair param_msgId = new BasicNameValuePair("msgId", msgId);
		entity.add(param_bizCode);
		entity.add(param_userId);
		entity.add(param_msgId);
		ToRead(entity);
	}

	class ViewHolder {
		LinearLayout llItem;
		TextView tvTitle;
		TextView tvCreateTime;
		TextView tvMsgNum;
		ImageView ivImg;
	}
}
