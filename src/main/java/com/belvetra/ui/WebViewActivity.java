package com.belvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.student.R;
import com.belvetra.widget.ProgressWebView;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private LinearLayout btnBack;
    private TextView tvtitle;

    private ProgressWebView webview;
    private String url;
    private Object jsHandler = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        // Keeps the display from sleeping while this page is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        url = intent.getExtras().getString("URL");
        // A missing or empty address finishes the activity.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        initView();
        webview.loadUrl(url);
    }

    private void initView() {
        AppApplication.setBack(this);

        btnBack = (LinearLayout) findViewById(R.id.btnBack);

        tvtitle = (TextView) findViewById(R.id.title);

        webview = (ProgressWebView) findViewById(R.id.webview);
        webview.setTextView(tvtitle);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setJavaScriptEnabled(true);
        // Stops the WebView from offering to store passwords typed into forms.
        webview.getSettings().setSavePassword(false);

        // 去除系统提供的接口存在的隐患
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        webview.removeJavascriptInterface("searchBoxJavaBridge_");

        webview.setDownloadListener(new DownloadListener() {
            @Override
            // 下载链接监听
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        initViewListener();
    }

    private void initViewListener() {
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloads the stored address on every resume, including the first one right after
        // onCreate, which restores the page cleared in onPause.
        webview.loadUrl(url);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Loading an empty address replaces the current page while the activity is paused.
        webview.loadUrl("");
        super.onPause();
    }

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
