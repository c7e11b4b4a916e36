/*
 * Loads the URL passed under "URL" in the arguments into a web view with JavaScript enabled, and
 * keeps the screen on while the activity is shown. An empty URL finishes the host activity.
 * Downloads are handed to an external ACTION_VIEW intent. The page is swapped for about:blank on
 * pause and loaded again from the start on resume.
 */
package com.belvetra.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.belvetra.student.R;
import com.belvetra.widget.ProgressWebView;

/**
 * 加载传入URL的webView页面
 */

public class WebViewFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private ProgressWebView webview;
	private Object jsHandler = new Object();
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_webview, null);
		// The flag is set on the activity's window, so it applies to the whole activity, not only
		// this fragment.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		
		url = getArguments().getString("URL");
		// finish() only schedules closing, so initView below still runs with the empty URL.
		if (TextUtils.isEmpty(url)) {
			getActivity().finish();
		}
		
		initView();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private void initView() {
		webview = (ProgressWebView) rootView.findViewById(R.id.webview);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings webSettings = webview.getSettings();// 设置WEBview属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		
		// Removes these interface names from the web view so page scripts cannot call objects
		// registered under them.
		webview.removeJavascriptInterface("accessibility");  
		webview.removeJavascriptInterface("accessibilityTraversal");  
		webview.removeJavascriptInterface("searchBoxJavaBridge_");
		
		//下载
		webview.setDownloadListener(new DownloadListener() { 
            @Override
            public void onDownloadStart(String url, String userAgent,  
                                        String contentDisposition, String mimetype,  
                                        long contentLength) {  
                // Only absolute http and https links are passed on; null URLs and any other scheme
                // are ignored.
                if(url == null ||!url.startsWith("http://") && !url.startsWith("https://")) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
                startActivity(intent); 
            }  
        }); 
		
		webview.loadUrl(url);

		initViewListener();
	}

	private void initViewListener() {

	}

	@Override
	public void onPause() {
		// Blanking the page stops what it is doing while paused. onResume then reloads url from
		// the start, so any state inside the page is lost.
		webview.loadUrl("about:blank");
		super.onPause();
	}

	@Override
	public void onResume() {
		webview.loadUrl(url);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 网页回传结果
	 */
	private Object getHtmlObject() {
		return new Object() {
			@JavascriptInterface
			public void product() {
			}

			@JavascriptInterface
			public void share() {
			}

			@JavascriptInterface
			public void shoppingcart() {
			}

			@JavascriptInterface
			public void recharge() {
			}

			@JavascriptInterface
			public void rebat() {
			}
		};
	}

}
