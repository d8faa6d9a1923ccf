/*
 * Sets up a WebView passed in by the caller and loads one URL into it. loadWebView runs three
 * private steps in a fixed order: init applies the settings and installs a client that keeps
 * clicked links in the same view, loadView starts the load, and handlerInfo creates a Handler. On
 * SDK levels above JELLY_BEAN_MR2 every load is issued directly. At or below that level, each load
 * is started on a new thread.
 */
package com.veldanix.tachograph.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebView {
	private String strUrl;
	private WebView webView = null;
	private Context ctx = null;

	private static final int PROGRESS = 0;
	private static final int WEBVIEW = 1;
	private String strData;
	private String encoding;
	private Handler mHandler;
	private Thread thread = null;

	/**
	 * The constructor only stores the context, view and URL; nothing is configured or loaded until
	 * loadWebView is called.
	 */
	public BaseWebView(Context ctx, WebView webView, String strUrl) {
		this.ctx = ctx;
		this.webView = webView;
		this.strUrl = strUrl;
	}

	/** 加载服务 */
	public void loadWebView() {
		init();
		loadView();
		handlerInfo();
	}

	/** 消息处理 */
	private void handlerInfo() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	/** 初始化 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		webView.requestFocus();
		// The value is a percentage, so the page starts at 100% before overview mode and the wide
		// viewport adjust the fit.
		webView.setInitialScale(100);
		WebSettings webSet = webView.getSettings();
		if (webSet != null) {
			WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			webSet.setJavaScriptEnabled(true);
			webSet.setPluginState(WebSettings.PluginState.ON);
			webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSet.setLoadWithOverviewMode(true);
			webSet.setBuiltInZoomControls(true);
			webSet.setSupportZoom(true);
			webSet.setUseWideViewPort(true);
			webSet.setLoadWithOverviewMode(true);
			webSet.setAllowFileAccess(true);
			// The two file-URL access setters exist only from JELLY_BEAN onward, so older levels
			// keep whatever the platform uses by default.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSet.setAllowFileAccessFromFileURLs(false);
				webSet.setAllowUniversalAccessFromFileURLs(false);
			}
			webSet.setSavePassword(true);
			webSet.setDefaultTextEncodingName("utf-8");
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				// The split matches loadView: newer levels load at once, older ones load from a
				// fresh thread.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					view.loadUrl(url);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							view.loadUrl(url);
						}
					}).start();
				}
				// Returning true marks the navigation as handled, so the link opens through
				// loadUrl in this view instead of going to another app.
				return true;
			}
		});

	}

	/** 加载view */
	private void loadView() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.loadUrl(strUrl);
		} else {
			// RunnableInfo waits 1000 ms on this thread before loading strUrl, so the first page
			// on older levels appears about a second late.
			thread = new Thread(new RunnableInfo());
			thread.start();
		}
	}

	public class RunnableInfo implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				webView.loadUrl(strUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
