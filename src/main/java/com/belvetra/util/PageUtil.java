/*
 * Static helpers that start an activity by class through an explicit Intent, optionally carrying
 * one or two extras. The extra keys are fixed strings ("LIST", "KEYWORDS", "TYPE", "ID",
 * "Boolean"), so the started activity must read the same key with the matching type.
 */
package com.belvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.List;

public class PageUtil {
	public static void jump2Activity(Context context,Class<?> cls){
		Intent intent=new Intent(context,cls);
		context.startActivity(intent);
	}
	
	/**
	 * The List and Object overloads both store their value under "LIST". The value is cast to
	 * Serializable, so a non-serializable argument throws ClassCastException before the activity
	 * starts.
	 */
	public static void jump2Activity(Context context,Class<?> cls,List<?> list){
		Intent intent=new Intent(context,cls);
		intent.putExtra("LIST", (Serializable) list);
		context.startActivity(intent);
	}
	
	public static void jump2Activity(Context context,Class<?> cls,Object pojo){
		Intent intent=new Intent(context,cls);
		intent.putExtra("LIST", (Serializable) pojo);
		context.startActivity(intent);
	}
		
	/**
	 * Takes an Activity because the result comes back to its onActivityResult under requestCode.
	 * FLAG_ACTIVITY_NO_ANIMATION suppresses the transition into the new screen.
	 */
	public static void launchActivityForResult(Activity context,Class<?> activity,int requestCode){
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivityForResult(intent,requestCode);
	}
	
	public static void jump2ActivityByKeywords(Context context,Class<?> cls,String Keywords,String Type){
		Intent intent=new Intent(context,cls);
		intent.putExtra("KEYWORDS", Keywords);
		intent.putExtra("TYPE", Type);
		context.startActivity(intent);
	}
	
	/**
	 * Here TYPE is an int, while the String overload above stores TYPE as a String, so the
	 * receiver must use getIntExtra or getStringExtra to match the caller.
	 */
	public static void jump2ActivityByKeywords(Context context,Class<?> cls,int Type){
		Intent intent=new Intent(context,cls);
		intent.putExtra("TYPE", Type);
		context.startActivity(intent);
	}
	
	public static void jump2ActivityByKeywords(Context context,Class<?> cls,String Keywords){
		Intent intent=new Intent(context,cls);
		intent.putExtra("KEYWORDS", Keywords);
		context.startActivity(intent);
	}
	
	public static void jump2ActivityByID(Context context,Class<?> cls,String ID){
		Intent intent=new Intent(context,cls);
		intent.putExtra("ID", ID);
		context.startActivity(intent);
	}
	
	/**
	 * Sends only the int TYPE and the flag under "Boolean".
	 */
	public static void jump2ActivityByBooleanAndKeywords(Context context,Class<?> cls,boolean ble,int Type){
		Intent intent=new Intent(context,cls);
		intent.putExtra("TYPE", Type);
		intent.putExtra("Boolean", ble);
		context.startActivity(intent);
	}
}
