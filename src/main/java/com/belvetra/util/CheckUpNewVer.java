/*
 * Checks the server for a newer app build and offers to download it. checkNewVersion reads the
 * installed versionCode, shows a loading dialog and fetches version data on a background thread.
 * The handler closes the dialog and compares the server's version string, parsed as an integer,
 * with the installed code. If the server's is higher, it saves the download URL and shows the
 * update dialog. Confirming sets the download flags, then starts and binds
 * DownloadNewVersionService; the connection callback registers a result callback and starts the
 * download.
 */
package com.belvetra.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.GetAppVersion_Res;
import com.belvetra.service.DownloadNewVersionService;
import com.belvetra.student.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class CheckUpNewVer {
	private GetAppVersion_Res mGetAppVersion_Res;
	private int currentVersionCode;
	private boolean isDestroy=true;
	/**
	 * When true, the user also gets a toast for "already latest" and for a failed check; when
	 * false, those outcomes are silent.
	 */
	private boolean showLog=false;
	private Context mContext;
    private Gson gson=new Gson();
    private Dialog mDialog;
    private DownloadNewVersionService.DownloadBinder binder;
    private boolean isBinded;
    
	public CheckUpNewVer(Context cont,boolean show){
		this.mContext=cont;
		this.showLog=show;
	}
	public void checkNewVersion(){
		PackageManager manager = mContext.getPackageManager();
		mDialog=DialogUtil.createLoadingDialog(mContext, "正在查询版本...", false);
    	try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			String versionName = info.versionName;
			// If the package lookup fails, currentVersionCode stays 0, so any positive server
			// version triggers the update prompt.
			currentVersionCode = info.versionCode;
		  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		Thread thread =new Thread()
        {
        	public void run()
        	{
        		try{ 	
    	        	mGetAppVersion_Res=gson.fromJson(HttpUtil.doGet2(Data.GetIP()+"androidVersion/androidTeacherlatest.form?appType=1"),GetAppVersion_Res.class);				        	
		        	   Message m = new Message();  
		               m.what=1;
		               handler.sendMessage(m); 
        		}catch (JsonSyntaxException e) {
					e.printStackTrace();        		  			    	 
			    	Message m = new Message();  
			        m.what=2;
				    handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        };
        thread.start();
    }
    /**
     * The server's isBool flag marks a forced update: the cancel button is labeled as exiting and
     * ends the process instead of closing the dialog.
     */
    private void showUpdateDialog(){  

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
			
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.my_dialog_layout,null);
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCancelable(false);
		// show() comes before setContentView so the AlertDialog installs its own content first and
		// the custom layout then replaces it.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		//为Dialog设置标题
		TextView dialog_title = (TextView)layout.findViewById(R.id.title);
		dialog_title.setText("检测到新版本:"+mGetAppVersion_Res.getData().getAndroidVersion().getVersion());
		//为Dialog设置内容
		TextView dialog_discrip = (TextView)layout.findViewById(R.id.discrip);
		dialog_discrip.setText(mGetAppVersion_Res.getData().getAndroidVersion().getDescribea());
		    
		// Sizes the dialog to three quarters of the screen width and a third of its height; for
		// example, a 1080x1920 screen gives 540+270 = 810 by 640.
		dialog.getWindow().setLayout(width/2+width/4,height/3);
		    
		LinearLayout btnOK =(LinearLayout)layout.findViewById(R.id.confirm);
		TextView canceltext=(TextView)layout.findViewById(R.id.canceltext);
		if(mGetAppVersion_Res.getData().getAndroidVersion().isBool())
		{
			canceltext.setText("立即退出");
		}
		else
		{
			canceltext.setText("稍后再说");
		}
		btnOK.setOnClickListener(new View.OnClickListener() {
		    	
		public void onClick(View v) {           	    	 
			//标记开始下载安装包
			AppApplication.isDownload=true;
			AppApplication.setDownload(true);
			starDownLoadNewVersionService();
			dialog.dismiss();
			}
		});

		LinearLayout btnCancel = (LinearLayout)layout.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mGetAppVersion_Res.getData().getAndroidVersion().isBool())
				{
					System.exit(0);	
				}
				else
				{
					dialog.dismiss();
				}   	    	                	    	 
			}
		});
	}
	
	public interface ICallbackResult {
		public void OnBackResult(Object result);
	}

	ServiceConnection conn = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}
		
		// The download begins only once the binder arrives, after the callback is registered.
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadNewVersionService.DownloadBinder) service;
			isBinded = true;
			// 注册回调  
			binder.addCallback2(callback);
			binder.start();
		}
	};
	//安装回掉
	private ICallbackResult callback = new ICallbackResult() {
		
		public void OnBackResult(Object result) {
			if ("finish".equals(result)) {
			}
		}
	};
   
    public Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
			// Every message closes the loading dialog first, whatever the outcome.
			if (mDialog != null) {
				mDialog.dismiss();
			}
            switch (msg.what) {
            
        	case 1:      
				if ((mGetAppVersion_Res != null
						&& mGetAppVersion_Res.getErrorCode().equals("0") 
						&& mGetAppVersion_Res.getData() != null)) {
		    		// The server version string is compared as an integer with versionCode; for
		    		// example, installed 12 against "13" shows the dialog, while "12" counts as up
		    		// to date.
		    		if(currentVersionCode<Integer.parseInt(mGetAppVersion_Res.getData().getAndroidVersion().getVersion()))
		    		{
		        		// The URL is stored globally for DownloadNewVersionService to use.
		        		AppApplication.setDownloadURL(mGetAppVersion_Res.getData().getAndroidVersion().getUrl());
		          		showUpdateDialog();
		    			
		    		}
		    		else
		    		{
		    			if(showLog)
		    			{		    				
		    				Util.showShortToast(mContext,"已是最新版本！");
		    			}
		    		}
				}
		    	else
		    	{   
		    		if(showLog)
		    		{			    			
		    			Util.showShortToast(mContext,"网络或服务器故障，请稍后再试！");
		    		}
		    	}
	
                break; 	               
            } 
          
    
        }
    };
//下载最新的安装包
	private void starDownLoadNewVersionService(){

		// Starting the service before binding keeps it running after the connection is unbound;
		// BIND_AUTO_CREATE creates it if needed.
		if (isDestroy && AppApplication.isDownload()) {
			Intent it = new Intent(mContext,
					DownloadNewVersionService.class);
			mContext.startService(it);
			mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
		}
	}
}
