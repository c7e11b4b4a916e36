/*
 * Keeps the signed-in user's profile and login data in the private preference file UserInfo.
 * SaveUserInfo writes the whole profile, and GetUserInfo rebuilds a UserInfo from it. The smaller
 * getters and savers read or write single keys of the same file, so a value written by one method
 * is seen by the others. clearUserInfo blanks only the login-related keys, and GetUserAndPwd turns
 * the stored mobile number and password into request parameters.
 */
package com.belvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belvetra.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SharedPreferencesUserHelper {
	private Context context;
	private final String SPUserInfo = "UserInfo";
	public SharedPreferencesUserHelper(Context context) {
		this.context = context;
	}

	public void clearUserInfo() {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		// Keys are overwritten, not removed, so later reads get "" or 0 from the file rather than
		// the getters' fallbacks. roleType, phoneNo, schoolId, school, img, address, parPassword
		// and ChildId keep their old values.
		editor.putString("userId", "");
		editor.putString("password", "");
		editor.putString("mobileNo", "");
		editor.putString("roleId", "");
		editor.putString("name", "");
		editor.putInt("msgNum", 0);
		editor.commit();
	}

	/** 保存用户信息 */
	public void SaveUserInfo(UserInfo entity) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();

		// Every profile key is replaced in one commit. ChildId is not part of UserInfo and is left
		// as it was.
		editor.putString("userId", entity.getUserId());
		editor.putString("roleId", entity.getRoleId());
		editor.putString("roleType", entity.getRoleType());
		editor.putString("name", entity.getName());
		editor.putString("mobileNo", entity.getMobileNo());
		editor.putString("phoneNo", entity.getPhoneNo());
		editor.putString("schoolId", entity.getSchoolId());
		editor.putString("school", entity.getSchool());
		editor.putString("img", entity.getImg());
		editor.putString("address", entity.getAddress());
		editor.putInt("msgNum", entity.getMsgNum());
		editor.putString("password", entity.getPassword());
		editor.putString("parPassword", entity.getParPassword());

		editor.commit();
	}

	/**读取用户信息*/
	public UserInfo GetUserInfo() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);

		UserInfo entity = new UserInfo();
		entity.setUserId(sharedPreferences.getString("userId", ""));
		entity.setRoleId(sharedPreferences.getString("roleId", ""));
		// roleType is the only string key with a non-empty fallback, "1", which is used only when
		// the key has never been written.
		entity.setRoleType(sharedPreferences.getString("roleType", "1"));
		entity.setName(sharedPreferences.getString("name", ""));
		entity.setMobileNo(sharedPreferences.getString("mobileNo", ""));
		entity.setPhoneNo(sharedPreferences.getString("phoneNo", ""));
		entity.setSchoolId(sharedPreferences.getString("schoolId", ""));
		entity.setSchool(sharedPreferences.getString("school", ""));
		entity.setImg(sharedPreferences.getString("img", ""));
		entity.setAddress(sharedPreferences.getString("address", ""));
		entity.setMsgNum(sharedPreferences.getInt("msgNum", 0));
		entity.setPassword(sharedPreferences.getString("password", ""));
		entity.setParPassword(sharedPreferences.getString("parPassword", ""));

		return entity;
	}

	public void saveChildId(String childId) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		// ChildId shares the UserInfo file with the profile but is written only here and read only
		// by getChildId.
		editor.putString("ChildId", childId);
		editor.commit();
	}

	public String getChildId() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("ChildId", "");
	}
	
	/** 保存用户ID和密码 */
	public void SaveIDAndPwd(UserInfo entity) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();

		// Only the three login keys are updated, and the rest of the profile is unchanged. The
		// overload below does the same from plain strings.
		editor.putString("mobileNo", entity.getMobileNo());
		editor.putString("password", entity.getPassword());
		editor.putString("userId", entity.getUserId());

		editor.commit();
	}
	
	/** 保存用户ID和密码 */
	public void SaveIDAndPwd(String userId,String mobileNo,String password){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();

		editor.putString("mobileNo", mobileNo);
		editor.putString("password", password);
		editor.putString("userId", userId);

		editor.commit();
	}

	public String GetUserName(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("name", "");
	}
	
	public String GetUserID(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);
		return sharedPreferences.getString("userId", "");
	}
	
	public List<NameValuePair> GetUserAndPwd(){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SPUserInfo, Activity.MODE_PRIVATE);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Parameters are added in the order bizCode, password, mobileNo, roleId. bizCode and
		// roleId are fixed literals, while password and mobileNo come from the stored values, or
		// are empty strings if none were saved.
		params.add(new BasicNameValuePair("bizCode", "FYT003"));
		params.add(new BasicNameValuePair("password", sharedPreferences.getString("password", "")));
		params.add(new BasicNameValuePair("mobileNo", sharedPreferences.getString("mobileNo", "")));
		params.add(new BasicNameValuePair("roleId", "2"));

		return params;
	}
}
