/*
 * Shows a student's error-rate statistics: subject, book, class ranking, and a round progress bar
 * animated up to the returned ratio. onCreate only binds the views. Loading starts when a caller
 * invokes setText with the subject, book and flow ID. setText runs AsyncLoader, which posts the
 * request using AppApplication.childInfo and flowId off the UI thread. complete then fills the
 * views on the UI thread, so setText must not be called before onCreate has run.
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

/**
 * 我的统计
 * */
public class MeStatisticsActivity extends Activity {
	private TextView tvSubject;
	private TextView tvBook;
	private TextView tvProgress;//百分比
	private TextView tvPaiMing;//排名
	private TextView tvPercent;
	private RoundProgressBar rbBar;//圆形进度条
	private GetErrorRate_Res mGetErrorRate_Res;
	@SuppressWarnings("unused")
	private Toast toast;
	private GetErrorRate mGetErrorRate = new GetErrorRate();
	/**
	 * Set by setText and read by AsyncLoader's background work, so it must be assigned before the
	 * task starts.
	 */
	private String flowId; //流程id
	private ProgressDialog pd;
	private float progress = (float) 76.56;
	/**
	 * Current animated value, shared with the worker thread that setProcess starts and reset to 0
	 * on each call.
	 */
	private float progressStrat = 0;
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
	 * 获取网络数据后处理
	 * */
	private void complete(GetErrorRate_Res mGetErrorRate_Res){
		if(pd!=null){
			pd.dismiss();//关闭等待框
		}

		// A null response leaves every view unchanged and shows no message.
		if(mGetErrorRate_Res!=null){
			if(mGetErrorRate_Res.getErrorCode().equals("0")){				
				// A missing or empty ratio is shown as "not counted yet", with the bar at 0 and
				// the percent sign hidden.
				if( mGetErrorRate_Res.getData().getRatio()==null|| mGetErrorRate_Res.getData().getRatio().isEmpty() ){
					setProcess(0);
					tvProgress.setText("暂未统计");
					tvPercent.setVisibility(View.GONE);
				}else{
					tvProgress.setText(mGetErrorRate_Res.getData().getRatio());
					// The ratio text must parse as a float. Example: "76.5" makes the bar step 1,
					// 2, … up to 77, because the loop adds 1 while the value is below 76.5. That
					// takes about 77 × 30 ms.
					setProcess(Float.parseFloat( mGetErrorRate_Res.getData().getRatio()));
					tvPercent.setVisibility(View.VISIBLE);
				}

				tvSubject.setText(mGetErrorRate_Res.getData().getSubjectName());
				tvBook.setText("《"+mGetErrorRate_Res.getData().getBookName()+"》");
				tvPaiMing.setText("班级排名：第"+mGetErrorRate_Res.getData().getRanking()+"名");
			}else{
				// A non-zero error code resets the display like an empty ratio and also shows the
				// server's error message.
				setProcess(0);
				tvProgress.setText("暂未统计");
				tvPercent.setVisibility(View.GONE);
				Util.showShortToast(MeStatisticsActivity.this, mGetErrorRate_Res.getErrorMsg());
			}
		}
	}
	
	/**
	 * 圆形进度条
	 * */
	private void setProcess(final float mprogress) {
			// Resetting first makes every call animate from zero rather than from the previous
			// value.
			progressStrat = 0;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A target of 0 or less ends the loop at once, so the bar is never updated.
					while (progressStrat < mprogress) {
						progressStrat += 1;
						rbBar.setProgress(progressStrat);
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
	}
	
	private void initial() {
		tvSubject=(TextView)findViewById(R.id.tvSubject);//学科
		tvBook=(TextView)findViewById(R.id.tvBook);//教材
		tvProgress=(TextView)findViewById(R.id.tvProgress);//百分比进度
		tvPaiMing=(TextView)findViewById(R.id.tvPaiMing);//班级排名
		tvPercent=(TextView)findViewById(R.id.tvPercent);//进度比
		rbBar = (RoundProgressBar) findViewById(R.id.rbBar);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 给textview赋值
	 * */
	public void setText(String SubjectName,String bookName,String mflowId){
		tvSubject.setText(SubjectName);
		tvBook.setText("《"+bookName+"》");
		flowId = mflowId;
		// Each call starts a new request, and its result is shown when it completes.
		new AsyncLoader().execute();
	}
	
	/** 自定义网络访问 */
	private class AsyncLoader extends AsyncTask<Void, Void, GetErrorRate_Res> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GetErrorRate_Res doInBackground(Void... params) {
			/** 组织主体，调用后台 */
			String url;
		
			mGetErrorRate.setBizCode("FYT043");
			// Uses the globally selected child's student and class IDs, so
			// AppApplication.childInfo must already be set.
			mGetErrorRate.setStudentId(AppApplication.childInfo.getStudentId());
			mGetErrorRate.setClassId(AppApplication.childInfo.getClassId());
			mGetErrorRate.setFlowId(flowId);
			url = Data.GetIP() + "workError/getMyError.form";
			// Both the field and the return value hold the parsed result. A null here is ignored
			// by complete.
			mGetErrorRate_Res = AppApplication.gson.fromJson(
					HttpUtil.doPost(url, mGetErrorRate),
					GetErrorRate_Res.class);
			return mGetErrorRate_Res;
		}

		@Override
		protected void onPostExecute(GetErrorRate_Res result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, which is why complete may update the views
			// directly.
			complete(result);
		}
	}
}
