/*
 * Turns a scanned QR string into a lookup request and sends the user to a screen chosen from the
 * server's answer. QRUtil pulls code and type from the string's query part and passes them to
 * Submit. Submit posts them to the server on a worker thread while a loading dialog shows. The
 * worker stores the parsed reply in the result field and sends a code to handler, which dismisses
 * the dialog, opens a video, a result page or a web view, and finishes the hosting activity. The
 * context must be an Activity, since it is cast to one to finish it.
 */
package com.belvetra.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvetra.constants.Data;
import com.belvetra.javabean.GetMinClassByType_Res;
import com.belvetra.model.LessionContain;
import com.belvetra.model.QRCodeModel;
import com.belvetra.student.R;
import com.belvetra.ui.NewScanResultActivity;
import com.belvetra.ui.QrcodeErrorActivity;
import com.belvetra.ui.VideoPlayer;
import com.belvetra.ui.WebViewActivity;
import com.google.gson.Gson;
import com.zxing.decoding.CaptureActivityHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QRCodeProcess {
	private Context mContext;
	private String QRcode;
	private Dialog mDialog;
	private QRCodeModel qrcodemodel;
	private GetMinClassByType_Res result;
	private Gson gson = new Gson();
	private CaptureActivityHandler qrHandel;
	private Toast toast;
	private String note;

	public QRCodeProcess(Context context, CaptureActivityHandler qrHandel,
			String qrcode) {
		this.mContext = context;
		this.QRcode = qrcode;
		this.qrHandel = qrHandel;
	}

	/**
	 * The string is accepted only if it contains "?", "&", "code" and "type" anywhere. Otherwise
	 * the error screen opens and the host activity finishes.
	 */
	public void QRUtil() {
		// 从二维码URL的查询参数中解析code和type
		if (QRcode.contains("?") && QRcode.contains("code")
				&& QRcode.contains("type") && QRcode.contains("&")) {
			// Only the text between the first and second "?" is read, split at "&". For example,
			// "...?code=AB12&type=3" gives the parameters "code=AB12" and "type=3".
			String[] parameter = QRcode.split("\\?")[1].split("&");
			qrcodemodel = new QRCodeModel();
			for (int i = 0; i < parameter.length; i++) {
				// A value that is empty or missing (no "=") is read as "".
				String value = parameter[i].contains("=") ? parameter[i].substring(parameter[i].indexOf("=") + 1) : "";
				// Matching uses contains on the whole parameter, so any parameter whose name or
				// value holds "code" or "type" sets that field, and a later match overwrites an
				// earlier one.
				if (parameter[i].contains("code")) {
					qrcodemodel.setCode(value);
				}
				if (parameter[i].contains("type")) {
					// Any type other than exactly "1" is sent as "2", so type=3 above becomes
					// queryType 2.
					if (value.equals("1")) {
						qrcodemodel.setType("1");
					} else {
						qrcodemodel.setType("2");
					}
				}
			}
			// Four form fields go to the server: a fixed bizCode, the parsed code, the normalized
			// type as queryType, and a fixed channel.
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			BasicNameValuePair param1 = new BasicNameValuePair("bizCode",
					"FYT121");
			BasicNameValuePair param2 = new BasicNameValuePair("code",
					qrcodemodel.getCode());
			BasicNameValuePair param3 = new BasicNameValuePair("queryType",
					qrcodemodel.getType());
			BasicNameValuePair param4 = new BasicNameValuePair("channel",
					"common");
			paramList.add(param1);
			paramList.add(param2);
			paramList.add(param3);
			paramList.add(param4);
			Submit(paramList);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, QrcodeErrorActivity.class);
			mContext.startActivity(intent);
			((Activity) this.mContext).finish();
		}

	}


	public void Submit(final List<NameValuePair> entity) {
		// The dialog is created on the calling thread, so Submit must be called from the UI
		// thread. The dialog is dismissed in handler.
		mDialog = DialogUtil.createLoadingDialog(mContext, "正在分析...",
				false);
		Thread thread = new Thread() {
			@Override
			public void run() {
				String value = HttpUtil.doPost(entity, Data.GetIP()
						+ "par/getMinClassByType.form");
				// result is written here before the message is sent, and handler reads it only for
				// code 1.
				result = Util.fromJson(gson, value, GetMinClassByType_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				// Code 0 means no parsable reply or an unrecognised error code, and a RESULT_CODE
				// text is attached. Code 1 means error code "0", and code -1 means "FYT000".
				if (result == null) {
					m.what = 0;
					bundle.putString("RESULT_CODE", mContext.getResources()
							.getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				} else if ("0".equals(result.getErrorCode())) {
					m.what = 1;
					handler.sendMessage(m);
				} else if ("FYT000".equals(result.getErrorCode())) {
					m.what = -1;
					handler.sendMessage(m);
				} else {
					m.what = 0;
					bundle.putString("RESULT_CODE", result.getErrorMsg());
					m.setData(bundle);
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}
	/**
	 * Bound to the Looper of the thread that constructs this object, so that thread must be the UI
	 * thread for the dialog and activity calls here. If the activity is already finishing, the
	 * message is dropped and the dialog is not touched.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!((Activity) mContext).isFinishing()) {
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				Intent intent = new Intent();
				switch (msg.what) {
				// On failure, the raw scanned string is opened as a web page and the host
				// finishes.
				case 0:
					intent.setClass(mContext, WebViewActivity.class);
					intent.putExtra("URL", QRcode);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
					break;
				case -1:
					((Activity) mContext).finish();
					break;
				case 1:
					LessionContain entity = result.getData();
					// Type "1" plays the returned video URL, and an empty URL shows a toast
					// instead. Any other type opens the result screen with the LessionContain
					// under "LESSIONCONTAIN". The host activity finishes in every branch of this
					// case.
					if(qrcodemodel.getType().equals("1")){
					if(!entity.getMinClassUrl().isEmpty()){
					intent.setClass(mContext,
							VideoPlayer.class);
					intent.putExtra("path",
							entity.getMinClassUrl());
					mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext, "该视频已被删除，请联系管理员！", Toast.LENGTH_SHORT).show();
					}
					}else{
						intent.setClass(mContext, NewScanResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("LESSIONCONTAIN", entity);
						intent.putExtras(bundle);
						intent.putExtra("TITLE","扫码辅导");
						mContext.startActivity(intent);
					}
					((Activity) mContext).finish();
					break;
				default:
					break;
				}
			}
		}
	};
}
