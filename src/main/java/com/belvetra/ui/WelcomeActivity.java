/*
 * Splash screen that logs in with stored credentials, syncs notice counts into local message
 * databases, loads the parent's children and then opens the next screen. onCreate starts the login
 * thread. On success it calls Synchrodata on that same thread and posts message 3. The handler
 * then runs getChildList, whose thread posts 2 (or 110 when offline). Case 2 picks the saved child
 * and posts 1, which opens VideoActivity. Worker threads write result and mSelectChild_Res, and
 * the main-thread handler reads them only after the matching message arrives.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.db.SchoolMsgDBManager;
import com.belvetra.db.SysMsgDBManager;
import com.belvetra.javabean.ChildInfo;
import com.belvetra.javabean.GetNoticeMsgCount_Res;
import com.belvetra.javabean.Login;
import com.belvetra.javabean.Login_Res;
import com.belvetra.javabean.SelectChild;
import com.belvetra.javabean.SelectChild_Res;
import com.belvetra.student.R;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WelcomeActivity extends Activity {
	
	// DELAY ONE SECOND
	private int WELCOME_TIMEOUT=1000; 
	private Login_Res result;
	private GetNoticeMsgCount_Res result_msg;
	private SysMsgDBManager sysMsgDBManager;
	private SchoolMsgDBManager schoolMsgDBManager;
	private SelectChild_Res mSelectChild_Res;
	private List<ChildInfo> childList=new ArrayList<ChildInfo>();
	private Login mLogin=new Login();
	private SharedPreferencesUserHelper sp=new SharedPreferencesUserHelper(WelcomeActivity.this);
	
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome_layout);				
		sp=new SharedPreferencesUserHelper(WelcomeActivity.this);
		
		gson=new Gson();
    	mLogin.setBizCode("FYT003");
    	// Index 1 of the stored pair list is read as the password and index 2 as the mobile
    	// number, so the list needs at least three entries or get() throws.
    	mLogin.setPassword(sp.GetUserAndPwd().get(1).getValue());
    	mLogin.setMobileNo(sp.GetUserAndPwd().get(2).getValue());
    	mLogin.setRoleType("2");
    	// The push registration ID is sent with the login so the server can target this device.
    	mLogin.setPushId(JPushInterface.getRegistrationID(getApplicationContext()));
		// Login only starts a thread, so onCreate returns at once and all navigation happens later
		// through handler messages.
		Login(mLogin);
			
	}
	/**
	 * Runs only from handler case 3, which is posted after a successful login, so
	 * AppApplication.mUser is already set when its role ID is read here.
	 */
	private void getChildList()
    {   	   	
		mSelectChild.setBizCode("FYT003");
		mSelectChild.setParentId(AppApplication.mUser.getRoleId());
        Thread thread=new Thread()
        {
        	public void run()
        	{
        		try {
    	        	// A null error code or null data inside the response throws
    	        	// NullPointerException, which the generic catch below turns into message 2.
    	        	mSelectChild_Res=AppApplication.gson.fromJson(HttpUtil.doPost(Data.GetIP()+"par/selectChildByPar.form", mSelectChild), SelectChild_Res.class);
    	        	if(mSelectChild_Res!=null &&  mSelectChild_Res.getErrorCode().equals("0") )
    	        	{			        	
    	        		// Every outcome except the offline code ends in message 2, so the app
    	        		// moves on even with no children or a failed request; only the count
    	        		// decides the more-than-one-child flag (for example 2 children sets it
    	        		// true, 1 sets it false).
    	        		if(mSelectChild_Res.getData().getChildList().size()==0)
    	        		{				    
    	        				Message m = new Message();  
    	        				m.what=2;
    	        				handler.sendMessage(m);				    					
    	        		}
    	        		else
    	        		{
    	        			//子女多于一個
    	        			if(mSelectChild_Res.getData().getChildList().size()>1)
    	        			{
    	        				AppApplication.setMoreOnechild(true);				        			
    	        			}
    	        			else
    	        			{
    	        				AppApplication.setMoreOnechild(false);
    	        			}

    					    Message m = new Message();  
	        				m.what=2;
	        				handler.sendMessage(m);				    					
    	        		}
    	        	}
    	        	else if(mSelectChild_Res!=null  && mSelectChild_Res.getErrorCode().equals(Data.OFF_LINE))
    	        	{
		        		// Code 110 sends the user back to the login screen instead of continuing.
		        		Message m = new Message(); 
		        		m.what=110;
		        		handler.sendMessage(m);
    	        	}
    	        	else if(mSelectChild_Res!=null &&!mSelectChild_Res.getErrorCode().equals("0"))
    	        	{
					    Message m = new Message();  
	    	        		m.what=2;
	    	        		handler.sendMessage(m);	 
    	        	}
    	        	else 
    	        	{
					    Message m = new Message();  
	    	        		m.what=2;
	    	        		handler.sendMessage(m);	 
    	        	  	        		
    	        	}
    	        	
    	      
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// Parse and network failures still post 2, so startup never stalls on the
					// child list.
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
        		
        	}
        };
        thread.start();
    }
    /**
     * Runs on the thread that built the activity, so worker threads hand results back here through
     * message codes: 3 loads children, 2 picks the saved child, 1 opens the video screen, and 110
     * logs out.
     */
    public Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
           
            Intent intent = new Intent();
            switch (msg.what) {  
            case 1:// 跳转到视频播放界面
            		 intent.setClass(WelcomeActivity.this, VideoActivity.class);
            		 startActivity(intent);
                     WelcomeActivity.this.finish();
                 break; 	               
            case 3:      	
            	getChildList();
            	break;
            // Compares each child's student ID with the one saved in preferences. If several
            // match, the last one wins. With a non-empty list and no match, the matched-child flag
            // is not touched in this branch. Example: children [A, B] with saved ID B sets
            // childInfo to B and the flag to true.
            case 2:      	
            	if(mSelectChild_Res!=null 
    				&&mSelectChild_Res.getData()!=null
    				&&mSelectChild_Res.getData().getChildList()!=null
    				&&mSelectChild_Res.getData().getChildList().size()!=0)
    			{
            		childList=mSelectChild_Res.getData().getChildList();  
		        	for(int i=0;i<childList.size();i++)
		        	{
		        		if(childList.get(i).getStudentId().equals(sp.getChildId()))
		        		{
		        			AppApplication.childInfo=childList.get(i);
		        			AppApplication.setMachchild(true);
		        		}
		        	}
    			}
    			else
    			{
    				AppApplication.setMachchild(false);
    			}
            	 // Whatever the match result, case 2 always ends by posting 1, so the video screen
            	 // opens next.
            	 Message m = new Message();  
            	 m.what=1;
 				 handler.sendMessage(m);	 
            	break; 	 
            case 110:   
				// This path logs out and opens LoginActivity but does not finish this activity.
				AppApplication.Logout();
				intent.setClass(WelcomeActivity.this, LoginActivity.class);
           		 startActivity(intent);
	            
	            break; 	
            }  
        }  
    }; 
    private SelectChild mSelectChild=new SelectChild();
    /**
     * A null response skips the sync and child list and goes straight to message 1. An error code
     * other than "0" does the same.
     */
    public void Login(final Login entity)
    {

        Thread thread=new Thread()
        {
        	public void run()
        	{
        		result=Util.fromJson(gson, HttpUtil.doPost(Data.GetIP()+"pub/userLogin.form", entity), Login_Res.class);
        		Bundle b = null;
        		Message m = new Message(); 
        		b = new Bundle();
        		if(result==null){ 		
        				m.what=1;
        				handler.sendMessage(m);	        			
        		}else{
        			if(result.getErrorCode().equals("0"))
        			{
        				// The user must be stored before message 3 is posted, because getChildList
        				// reads its role ID.
        				AppApplication.mUser=result.getData();
	            		List<NameValuePair> list = new ArrayList<NameValuePair>();
	            		BasicNameValuePair bizCode = new BasicNameValuePair("bizCode", "FYT072");
	        			BasicNameValuePair identityCode = new BasicNameValuePair("roleId", AppApplication.mUser.getRoleId());
	        			list.add(bizCode);
	        			list.add(identityCode); 	
	            		// Synchrodata runs synchronously on this worker thread, so message 3 is
	            		// posted only after any notices have been written to the databases.
	            		Synchrodata(list);
	            		
	            		m.what=3;
        				handler.sendMessage(m);	  				          			        				     			
        			}
        			else
        			{
        				m.what=1;
        				handler.sendMessage(m);	 
        			}
        		}

        	}
        };
        thread.start();
    }
    private Gson gson=new Gson();
    
    /**
     * Must run off the main thread because it blocks on the HTTP post. It reads result, so it is
     * only valid after a successful login. A null or failed response writes nothing. Each
     * non-empty system or school list is inserted under the user's role ID.
     */
    public void Synchrodata(List<NameValuePair> entity)
    {
    	result_msg=Util.fromJson(gson, HttpUtil.doPost(entity, Data.GetIP()+"SchoolNotice/getNoticeMsgCount.form"), GetNoticeMsgCount_Res.class);
		
		if(result_msg!=null&&result_msg.getErrorCode().equals("0")){	
				if(result_msg.getData().getSystemMsgList()!= null&&result_msg.getData().getSystemMsgList().size()>0)
				{ 		
					sysMsgDBManager=SysMsgDBManager.getInstance(WelcomeActivity.this);
					sysMsgDBManager.insertMsg(result_msg.getData().getSystemMsgList(),result.getData().getRoleId());
	        	}
				
				if(result_msg.getData().getSchoolMsgList()!= null&&result_msg.getData().getSchoolMsgList().size()>0)
				{
					schoolMsgDBManager=SchoolMsgDBManager.getInstance(WelcomeActivity.this);
					schoolMsgDBManager.insertMsg(result_msg.getData().getSchoolMsgList(),result.getData().getRoleId());
	        	}
        }
    	
    }
}
