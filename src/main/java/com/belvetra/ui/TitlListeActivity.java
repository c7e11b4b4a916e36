/*
 * Lists titled entries fetched page by page through ListeningActivity.queryGroupByPage, which runs
 * on a background thread while the list is updated in the main-thread handler. The first load or a
 * pull-down sets PageIndex to 1 and replaces data_list (message 2), or clears it when the server
 * does not report success (message 0); a pull-up increments PageIndex and appends (message 4). The
 * worker writes ToastString before sending messages 1 and 3, so the handler can show it. Every
 * handled message first ends the pull-to-refresh animation.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.javabean.QueryGroupByPage_Res;
import com.belvetra.student.R;
import com.belvetra.util.PageUtil;
import com.belvetra.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TitlListeActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView clv_Title = null;
	private TextView title;

	private View layout = null;

	/**
	 * One holder field shared by all rows; getView reassigns it from the row's tag on each call.
	 */
	private ViewHolder Holder;
	// 提示信息
	private String ToastString;
	private Gson gson = new Gson();

	/**
	 * One-based page number; pull-down resets it to 1 and pull-up raises it before the request.
	 */
	private int PageIndex = 1;

	private static class ViewHolder {
		TextView tvTitle;
		ImageView pic;
		TextView tvTime;
		TextView tvDiscrib;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			clv_Title.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// The server answered without success, so the list is emptied without a toast.
				data_list.clear();
				Adapter.notifyDataSetChanged();
				break;
			case 1:
				Util.showShortToast(TitlListeActivity.this, ToastString);
				break;
			case 2:
				data_list.clear();
				// obj carries the page's PagingData list, which replaces the current rows.
				data_list.addAll((List<QueryGroupByPage_Res.Data.PagingData>) msg.obj);
				Adapter.notifyDataSetChanged();
				break;
			case 3:
				Util.showShortToast(TitlListeActivity.this, ToastString);
				// After a load-more failure the page index goes back to the page before the pull.
				PageIndex--;
				break;
			case 4:
				// The rows were already appended by the worker thread before this message, so only
				// a redraw is needed.
				Adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	private List<QueryGroupByPage_Res.Data.PagingData> data_list = new ArrayList<QueryGroupByPage_Res.Data.PagingData>();

	private Adapter Adapter = new Adapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_title_list);
		initialView();
		getDataFromService();
	}

	// 上拉加载更多
	private void getLoadMoreFromService() {
		new Thread() {
			public void run() {
				QueryGroupByPage_Res res = ListeningActivity.queryGroupByPage(PageIndex);
				// A page counts as loaded only when the response is non-null, successful and
				// non-empty; otherwise the message text tells a missing response apart from an
				// empty or failed page.
				if (res != null && res.getIsSuccess().equals("true") && !res.getData().getPagingData().isEmpty()) {
					data_list.addAll(res.getData().getPagingData());
					handler.sendEmptyMessage(4);
				} else {
					// Example: PageIndex 3 becomes 4 on pull-up; if page 4 is empty, the "no more
					// data" text is shown and message 3 sets PageIndex back to 3.
					ToastString = res == null ? "服务器忙或网络故障,稍后再试！" : "没有更多数据!";
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	private void getDataFromService() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				QueryGroupByPage_Res res = ListeningActivity.queryGroupByPage(PageIndex);
				// A null response means a network or server failure, while a non-null unsuccessful
				// one means no data.
				if (res != null && res.getIsSuccess().equals("true")) {
					handler.obtainMessage(2, res.getData().getPagingData()).sendToTarget();
				} else if (res != null) {
					handler.sendEmptyMessage(0);
				} else {
					ToastString = "服务器忙或网络故障,稍后再试！";
					handler.sendEmptyMessage(1);
				}
			}
		};
		thread.start();
	}

	/**
	 * 初始化页面
	 */
	private void initialView() {
		AppApplication.setBack(this);
		clv_Title = (PullToRefreshListView) this.findViewById(R.id.clv_Title);
		title = (TextView) this.findViewById(R.id.title);
		title.setText("标题");
		Util.initPullListView(clv_Title);

		clv_Title.setAdapter(Adapter);

		clv_Title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Any row opens another instance of this same activity through PageUtil.
						PageUtil.jump2Activity(TitlListeActivity.this,TitlListeActivity.class);
			}
		});
		
		clv_Title.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always reloads from the first page and replaces the whole list.
				PageIndex=1;
				getDataFromService();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PageIndex++;
				getLoadMoreFromService();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 控件id
		}
	}

	

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return data_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The holder is created only for a newly inflated row; recycled rows reuse the one
				// stored in their tag.
				convertView = LayoutInflater.from(TitlListeActivity.this).inflate(R.layout.item_title, null);// 列表行
				Holder = new ViewHolder();
				Holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				convertView.setTag(Holder);
			} else {
				Holder = (ViewHolder) convertView.getTag();
			}	
			// Only the title is bound, taken from the row at this position.
			Holder.tvTitle.setText(data_list.get(position).getTitle());
			return convertView;
		}
	}
}
