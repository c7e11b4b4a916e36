/*
 * Shows the error-rate statistics for one subject and book in a round progress bar. onCreate only
 * binds the views; nothing loads until setText is called with the names and a flow id, which
 * starts AsyncLoader. AsyncLoader posts the request with the child's student and class ids, and
 * complete shows either the ratio or "暂未统计". setProcess animates the bar on its own thread from 0
 * toward the ratio.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.GetErrorRate;
import com.belvetra.javabean.GetErrorRate_Res;
import com.belvetra.student.R;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.Util;
import com.belvetra.widget.RoundProgressBar;

public class ClassStatisticsActivity extends Activity {

	private GetErrorRate mGetErrorRate = new GetErrorRate();
	/**
	 * Written by doInBackground and returned as the task result, so complete's result and this
	 * field are the same object.
	 */
	private GetErrorRate_Res mGetErrorRate_Res;
	private ProgressDialog pd;
	private TextView tvSubject, tvBook, tvProgress, tvPaiMing, tvPercent;
	private Toast toast;
	private float progress = (float) 0.0;
	private RoundProgressBar rbBar;
	private float progressStrat = (float) 0.0;
	private String flowId;

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_me_statistics);
		initial();

	}

	/**
	 * 网络数据返回后初始化Action.
	 * 
	 * @param result
	 *            网络返回的数据.
	 */
	private void complete(GetErrorRate_Res result) {
		if (pd != null) {
			pd.dismiss();
		}
		if (result != null) {
			if (result.getErrorCode().equals("0")) {
				// 交易成功
				if (result.getData().getRatio() != null
						&& !result.getData().getRatio().isEmpty()) {
					tvProgress.setText(result.getData().getRatio());
					// The ratio text is shown as-is and also parsed as a number for the bar; an
					// empty or missing ratio draws the bar at 0 instead.
					setProcess(Float.parseFloat(result.getData().getRatio()));
					tvPercent.setVisibility(View.VISIBLE);
				} else {
					setProcess(0);
					tvProgress.setText("暂未统计");
					tvPercent.setVisibility(View.GONE);
				}
				tvSubject.setText(mGetErrorRate_Res.getData().getSubjectName());
				tvBook.setText("《" + mGetErrorRate_Res.getData().getBookName() + "》");

			} else {
				setProcess(0);
				tvProgress.setText("暂未统计");
				tvPercent.setVisibility(View.GONE);
				// 交易失败,显示错误信息
				Util.showShortToast(ClassStatisticsActivity.this,
						mGetErrorRate_Res.getErrorMsg());

			}

		}
	}
	/**
	 * progressStrat is reset to 0 and raised by 1 every 30 ms while it is below the target, so the
	 * last step may pass it: for "37.5" the bar stops at 38 after about 1.1 s.
	 */
	private void setProcess(float mprogress){
		progressStrat=0;
		Thread animThread=new Thread(new Runnable() {
			
			@Override    
	
			public void run() {
				while (progressStrat < mprogress) {
	                progressStrat = progressStrat+1;    
	                rbBar.setProgress(progressStrat);
	                try {
	                    Thread.sleep(30);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }    
	            }
			}
		});
		animThread.start();
	}

	/**
	 * class查询 初始化控件.
	 */
	private void initial() {

		tvSubject = (TextView) findViewById(R.id.tvSubject);
		tvBook = (TextView) findViewById(R.id.tvBook);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		tvProgress.setText(progress+"");
		tvPaiMing = (TextView) findViewById(R.id.tvPaiMing);
		tvPaiMing.setVisibility(View.GONE);
		tvPercent = (TextView) findViewById(R.id.tvPercent);
		rbBar = (RoundProgressBar) findViewById(R.id.rbBar);

	}

	/**
	 * Back finishes the activity; other keys (volume and the rest) get their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This is the only shown place that starts the request, and flowId must be set before the task
	 * reads it in doInBackground.
	 */
	public void setText(String SubjectName, String bookName, String mflowId) {
		tvSubject.setText(SubjectName);
		tvBook.setText("《" + bookName + "》");
		flowId = mflowId;
		new AsyncLoader().execute();
	}

	private class AsyncLoader extends
			AsyncTask<Void, Void, GetErrorRate_Res> {

		@Override            
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected GetErrorRate_Res doInBackground(
				Void... arg0) {
			// The request is filled on the background thread from the child info in AppApplication
			// and the flowId set by setText.
			mGetErrorRate.setBizCode("FYT043");
			mGetErrorRate.setStudentId(AppApplication.childInfo.getStudentId());
			mGetErrorRate.setClassId(AppApplication.childInfo.getClassId());
			mGetErrorRate.setFlowId(flowId);
			String Results = HttpUtil.doPost(Data.GetIP()
					+ "workError/getHomeError.form", mGetErrorRate);
			mGetErrorRate_Res = AppApplication.gson.fromJson(Results,
					GetErrorRate_Res.class);
			return mGetErrorRate_Res;
		}

		@Override
		protected void onPostExecute(GetErrorRate_Res result) {
			super.onPostExecute(result);
			complete(result);
		}

	}

}
