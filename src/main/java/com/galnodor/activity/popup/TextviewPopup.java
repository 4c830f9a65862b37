/*
 * Shows an HTML string in an X5 WebView inside a popup that has a preview title and a close menu.
 * The constructor calls inflateView and then initBase, and only afterwards registers a dismiss
 * listener that calls destroy. inflateView applies the WebView settings, registers a script bridge
 * named "Android", installs the page and chrome clients, and then loads the markup. The bridge
 * methods switch the engine's video mode through setVideoParams. The page client keeps every
 * navigation inside this popup. destroy detaches and destroys the WebView and deletes the preview
 * temporary folder.
 */
package com.galnodor.activity.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galnodor.R;
import com.galnodor.activity.browser.WebviewFunctionJS;
import com.galnodor.common.Colors;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StorageUtils;
import com.galnodor.utils.StringUtils;

public class TextviewPopup extends BasePopup {

	Activity activity;
	WebView webView;
	ProgressBar progressBar;
	/**
	 * HTML markup passed straight to loadDataWithBaseURL; a null or empty value makes the popup
	 * dismiss itself before any WebView is created.
	 */
	String content;

	public TextviewPopup(Activity activity, String content) {
		super(activity);
		this.activity = activity;
		this.content = content;
		inflateView();
		initBase();
		// This listener is registered after inflateView returns, so the early dismiss for empty
		// content does not reach destroy; destroy also returns at once when webView was never
		// assigned.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				destroy();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void inflateView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_webview, null);
		setContentView(contentView);// 设置 View
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		if (StringUtils.isEmpty(content)) {
			DialogUtils.showShortToast(activity, "没有传递必须参数");
			dismiss();
			return;
		}
		setTitle("预览");
		setMenu("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// Switches the host activity's window to a translucent pixel format, and nothing here sets
		// it back when the popup closes.
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webView = ((WebView) findViewById(R.id.share_webpage_webview));
		webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		initWebViewSettings(webView);
		// Page script reaches this object as window.Android. Each annotated method selects one of
		// the video presets below, and onJsFunctionCalled ignores its tag.
		webView.addJavascriptInterface(new WebviewFunctionJS() {
			@JavascriptInterface
			public void onX5ButtonClicked() {
				enableX5FullscreenFunc();
			}

			@JavascriptInterface
			public void onCustomButtonClicked() {
				disableX5FullscreenFunc();
			}

			@JavascriptInterface
			public void onLiteWndButtonClicked() {
				enableLiteWndFunc();
			}

			@JavascriptInterface
			public void onPageVideoClicked() {
				enablePageVideoFunc();
			}

			@Override
			public void onJsFunctionCalled(String tag) {

			}
		}, "Android");
		setWebViewClient(webView);
		setWebChromeClient(webView);
		// The load starts only after both clients are installed, so this first page already drives
		// the progress bar through their callbacks.
		showContentView();
		webView.requestFocus();
		contentView.setBackgroundColor(Colors.SUBJECT_COLOR);
	}

	private void showContentView() {
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The base and history URLs are null, and the markup is declared as text/html in UTF-8 to
		// match the default encoding set just above.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	private void initWebViewSettings(WebView webView) {
		WebSettings webSetting = webView.getSettings();
		// Appends these tags to whatever agent string the engine already reports, so pages receive
		// both.
		webSetting.setUserAgentString(webSetting.getUserAgentString() + ";android_galnodor;automusic_off");
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The progress bar is prepared here, before any client is attached, because the client
		// callbacks dereference progressBar on every page start, progress change and finish.
		progressBar = (ProgressBar) findViewById(R.id.share_loading_progress);
		progressBar.setMax(100);
		progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.color_progressbar));
		progressBar.setVisibility(View.VISIBLE);
	}

	private void setWebViewClient(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				if (url.startsWith("ios:")) {
					return true;
				}
				if (url.indexOf("view.aspx") > 0) {
					TextviewPopup.this.webView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				LogUtils.d(null, "received ----  " + failingUrl);
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	private void setWebChromeClient(WebView webView) {
		webView.setWebChromeClient(new WebChromeClient() {
			View myNormalView;
			/** 全屏时视频加载view */
			View myVideoView;
			/** 视频回退对象 */
			IX5WebChromeClient.CustomViewCallback callback;

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onHideCustomView() {
				if (callback != null) {
					callback.onCustomViewHidden();
					callback = null;
				}
				if (myVideoView != null) {
					ViewGroup vp = (ViewGroup) myVideoView.getParent();
					vp.removeView(myVideoView);
					vp.addView(myNormalView);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(null, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				super.onProgressChanged(webView, newProgress);
				// Progress arrives in the range 0 to 100, which matches setMax(100) in
				// initWebViewSettings.
				progressBar.setProgress(newProgress);
			}
		});
	}

	/**
	 * The four helpers send the same setVideoParams call with different flags. This one clears
	 * standardFullScreen and supportLiteWnd with DefaultVideoScreen 2. The next sets
	 * standardFullScreen, the third sets supportLiteWnd, and the last clears both with
	 * DefaultVideoScreen 1. Each does nothing when getX5WebViewExtension returns null.
	 */
	private void enableX5FullscreenFunc() {
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);
			data.putBoolean("supportLiteWnd", false);
			data.putInt("DefaultVideoScreen", 2);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}

	private void disableX5FullscreenFunc() {
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", true);
			data.putBoolean("supportLiteWnd", false);
			data.putInt("DefaultVideoScreen", 2);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}

	private void enableLiteWndFunc() {
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);
			data.putBoolean("supportLiteWnd", true);
			data.putInt("DefaultVideoScreen", 2);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}

	private void enablePageVideoFunc() {
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);
			data.putBoolean("supportLiteWnd", false);
			data.putInt("DefaultVideoScreen", 1);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}

	/**
	 * Runs once per dismiss. webView is nulled at the end, so a later call, or a call before the
	 * WebView was created, does nothing. The view is detached from its parent before destroy().
	 */
	public void destroy() {
		if (webView == null) {
			return;
		}
		webView.stopLoading();
		// The parent cast and removeView expect the WebView to still be attached at this point.
		ViewGroup vp = (ViewGroup) webView.getParent();
		vp.removeView(webView);
		webView.removeAllViews();
		webView.clearHistory();
		webView.setVisibility(View.GONE);
		webView.destroy();
		webView = null;
		// The folder delete runs only on the first destroy, because any later call returns at the
		// null check above.
		AppUtil.deleteFolderExpPanrent(StorageUtils.getWebPreviewTmpDirectory(activity));
	}
}
