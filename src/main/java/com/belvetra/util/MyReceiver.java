/*
 * Receives JPush broadcasts, logs each one with a readable dump of its extras, and turns custom
 * push messages into system notifications. onReceive dispatches on the intent action, and only a
 * custom message goes on to processCustomMessage. processCustomMessage reads a message type from
 * the extras JSON and picks one of three builders. Each builder posts a notification whose tap
 * opens a screen on top of a built back stack. Each notification takes its number from
 * GetNotificationID, and the same number is used as the PendingIntent request code.
 */
package com.belvetra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belvetra.constants.Data;
import com.belvetra.model.MessageModel;
import com.belvetra.model.PushModel;
import com.belvetra.ui.MainActivity;
import com.belvetra.ui.NormalMessageActivity;
import com.belvetra.ui.WebViewActivity;
import com.google.gson.Gson;

import io.vov.vitamio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private Gson gson = new Gson();
    /**
     * Dispatches on the action string. Only a custom message (ACTION_MESSAGE_RECEIVED) reaches
     * processCustomMessage. Registration, notification received or opened, rich push callback,
     * connection change and unknown actions are only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extras are dumped before dispatch, so printBundle runs for every broadcast,
        // including the ones that are only logged.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt gives 0 when the notification ID key is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            // The connection state is read from the intent itself, with false when the extra is
            // missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
    
    /**
     * Builds a log string with one line per extra, reading each key with the getter for its known
     * type: the notification ID as int, the connection flag as boolean, and everything else as a
     * string. The JPush extra JSON is expanded field by field, so an extra of {"a":"1","b":"2"}
     * gives two lines that are both tagged with the same bundle key.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
            	// An empty extra string is skipped with a log line instead of being parsed, so it
            	// adds nothing to the result.
            	if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                
                // If the extra is not valid JSON, the error is logged, the key is left out of the
                // dump, and the loop goes on with the next key.
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            
            } else {
                // Bundle.getString yields null for a value stored under another type, so such keys
                // print as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
 
    /**
     * Parses the extras JSON twice. The first parse, as PushModel, learns the type. For message
     * types, the second parse, as MessageModel, gets title and detail. Type "1" gives a report
     * notification, "homewrok" a homework notification, and "SystemMsg" or "SchoolMsg" a
     * system-message notification. Any other type shows nothing.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        PushModel entity = new PushModel();
        // A parse exception leaves entity as the empty PushModel made above. A null or empty
        // extras string makes Gson return null, which the check below skips.
        try
		{
			entity = gson.fromJson(extras, PushModel.class);
		}
		catch(Exception e)
		{
		}
        if(entity !=null){
    	
        if(entity.getType().equals("1")){
        	ReportNotification(context,entity);
        }
        if(entity.getType().equals("homewrok")){
        	MessageModel messageModel = new MessageModel();
        	// If the extras cannot be read as a MessageModel, the method returns without posting
        	// anything.
        	try
    		{
    			messageModel =  gson.fromJson(extras,MessageModel.class);
    		}
    		catch(Exception e)
    		{
    			return;
    		}
        	HomeWorkNotification(context,messageModel);
        }
        if(entity.getType().equals("SystemMsg")){
        	MessageModel messageModel = new MessageModel();
        	try
    		{
    			messageModel =  gson.fromJson(extras,MessageModel.class);
    		}
    		catch(Exception e)
    		{
    			return;
    		}
        	SysMsgNotification(context,messageModel);
        }
        // SchoolMsg reuses the system-message builder, so it looks and opens exactly like
        // SystemMsg.
        if(entity.getType().equals("SchoolMsg")){
        	MessageModel messageModel = new MessageModel();
        	try
    		{
    			messageModel =  gson.fromJson(extras,MessageModel.class);
    		}
    		catch(Exception e)
    		{
    			return;
    		}
        	SysMsgNotification(context,messageModel);
        }
        }
    }
    
    
    /**
     * Posts a notification titled and filled from the PushModel. Its tap opens WebViewActivity
     * with a URL made by joining Data.GetWebIP() and entity.getReportUrl().
     */
    private void ReportNotification(Context context,PushModel entity){
    	// One number serves both to post the notification and as the PendingIntent request code,
    	// so each notification keeps its own PendingIntent. With FLAG_UPDATE_CURRENT, a shared
    	// code would let a later push overwrite the extras of an earlier one.
    	int notificationID = GetNotificationID();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The back stack comes from the parent chain declared for MainActivity in the manifest,
		// with the result intent added last so it is the screen that opens.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);

		Intent resultIntent = new Intent();
		resultIntent.putExtra("URL", Data.GetWebIP()+entity.getReportUrl());
		resultIntent
				.setClass(context, WebViewActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder
				.getPendingIntent(notificationID,PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		// The big-text style shows the full content when the notification is expanded, while the
		// collapsed view shows the same title and content text.
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(entity.getTitle())
				.setSummaryText("")
				.bigText(entity.getContent());
		Notification notification = new NotificationCompat.Builder(context)
				.setLargeIcon(icon)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(entity.getTitle())
				.setContentInfo("")
				.setStyle(bigStyle)
				.setContentTitle(entity.getTitle())
				.setContentText(entity.getContent())
				.setContentIntent(resultPendingIntent).setAutoCancel(true)
				.build();
		// The plain assignment first replaces whatever defaults the builder set, then the ORs add
		// vibration and lights, so all three defaults end up on.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// Posting with a number already in use replaces that notification instead of adding a new
		// one.
		nm.notify(notificationID, notification);
    }
  
    
	/**
	 * Uses the same layout as the report notification, but the tap opens NormalMessageActivity.
	 * The whole MessageModel is passed as a Serializable under "MESSAGEMODEL", and the title and
	 * text come from getTital and getDetail.
	 */
	private void HomeWorkNotification(Context context,MessageModel entity){
		int notificationID = GetNotificationID();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);

		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("MESSAGEMODEL",entity);
		resultIntent.putExtras(bundle);
		resultIntent
				.setClass(context, NormalMessageActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder
				.getPendingIntent(notificationID,PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(entity.getTital())
				.setSummaryText("")
				.bigText(entity.getDetail());
		Notification notification = new NotificationCompat.Builder(context)
				.setLargeIcon(icon)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(entity.getTital())
				.setContentInfo("")
				.setStyle(bigStyle)
				.setContentTitle(entity.getTital())
				.setContentText(entity.getDetail())
				.setContentIntent(resultPendingIntent).setAutoCancel(true)
				.build();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		nm.notify(notificationID, notification);
    }
    
    
	/**
	 * Builds the same notification and intent as HomeWorkNotification. Only the order of setClass
	 * and putExtras differs, which does not change the intent.
	 */
	private void SysMsgNotification(Context context,MessageModel entity){
		int notificationID = GetNotificationID();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainActivity.class);

		Intent resultIntent = new Intent();
		resultIntent.setClass(context, NormalMessageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MESSAGEMODEL",entity);
		resultIntent.putExtras(bundle);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder
				.getPendingIntent(notificationID,PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(entity.getTital())
				.setSummaryText("")
				.bigText(entity.getDetail());
		Notification notification = new NotificationCompat.Builder(context)
				.setLargeIcon(icon)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(entity.getTital())
				.setContentInfo("")
				.setStyle(bigStyle)
				.setContentTitle(entity.getTital())
				.setContentText(entity.getDetail())
				.setContentIntent(resultPendingIntent).setAutoCancel(true)
				.build();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		nm.notify(notificationID, notification);
    }
    /**
	 * 根据当前时间生成通知ID
	 */
	private int GetNotificationID() {
		// The pattern gives a 12-hour hour, minutes, seconds and milliseconds with at least two
		// digits. So 3:04:05.123 PM formats as "030405123" and parses to 30405123. The largest
		// value, 125959999, fits in an int, and the same times repeat every twelve hours.
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		SimpleDateFormat sdFormat = new SimpleDateFormat("hhmmssSS");
		String myTime = sdFormat.format(date);
		int ID = 0;
		// If parsing throws, ID stays 0.
		try {
			ID = Integer.valueOf(myTime);
		} catch (Exception e) {
		}
		return ID;
	}
}
