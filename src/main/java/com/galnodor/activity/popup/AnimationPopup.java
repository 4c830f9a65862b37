/*
 * Shows HTML animation content in a Tencent X5 web view inside a popup and lets the user pick that
 * animation for the host screen. The constructor stores its arguments, builds the view through
 * inflateView and then initBase, and wires dismissal to destroy, so every close tears down the web
 * view. inflateView sets up the web settings, a JavaScript bridge and the page and chrome clients,
 * then renders the content string directly; those clients drive the progress bar. The page can
 * switch X5 video modes through the "Android" bridge, and the "选中" menu hands auid and gif back to
 * an AnimationActivity or AnimationSelect host.
 */
package com.galnodor.activity.popup;

import android.annotation.SuppressLint;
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
import com.galnodor.activity.classic.media.AnimationActivity;
import com.galnodor.activity.classic.media.AnimationSelect;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Colors;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StorageUtils;
import com.galnodor.utils.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class AnimationPopup extends BasePopup{
	
	/**
	 * Host screen. Its runtime type decides which selected method the menu calls, and it supplies
	 * the resources and the temp directory cleared in destroy.
	 */
	BaseActivity activity;
	/**
	 * content is the HTML markup the page renders; auid and gif are only passed back when the user
	 * makes a selection.
	 */
	String content,auid,gif;
	ProgressBar progressBar;
	/**
	 * Null until inflateView gets past the content check, and set back to null by destroy.
	 */
	WebView webView;
	public AnimationPopup(BaseActivity a, String content, String auid, String gif) {
		super(a);  
		this.activity = a;
		this.content = content;
		this.auid = auid;
		this.gif = gif;
		inflateView();
		initBase();
		setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				// Fires on every dismissal path, including the menu and the early dismiss for
				// missing content, so teardown lives in one place.
				destroy();
			}
		});
	}
	 
	protected void inflateView() { 
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_webview, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		// With no content nothing else is built: webView and progressBar stay null and the popup
		// closes after a toast.
		if(StringUtils.isEmpty(content)){
			DialogUtils.showShortToast(activity, "没有传递必须参数");
			dismiss();return;
		}
		setTitle("播放动画");
		setMenu("选中", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The popup closes before the host is notified; the selection uses only the stored
				// auid and gif fields, so it does not depend on the web view still existing.
				dismiss(); 
				if(activity instanceof AnimationActivity){
					((AnimationActivity)activity).selected(auid,gif);
				}else if(activity instanceof AnimationSelect){
					((AnimationSelect)activity).selected(gif);
				}
			}
		});  
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webView = (WebView) findViewById(R.id.share_webpage_webview);
		// X5's WebView wraps a real view, so view-level settings such as over-scroll go on the
		// view returned by getView.
		webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		initWebViewSettings(webView);
		// Each JavascriptInterface method maps a page button to one of the four video-mode helpers
		// below; onJsFunctionCalled does nothing here.
		WebviewFunctionJS jsif = new WebviewFunctionJS() {
			@Override
			public void onJsFunctionCalled(String tag) {}
			@JavascriptInterface
			public void onX5ButtonClicked() {enableX5FullscreenFunc();}
			@JavascriptInterface
			public void onCustomButtonClicked() {disableX5FullscreenFunc();}
			@JavascriptInterface
			public void onLiteWndButtonClicked() {enableLiteWndFunc();}
			@JavascriptInterface
			public void onPageVideoClicked() {enablePageVideoFunc();}
		};
		webView.addJavascriptInterface(jsif, "Android");// 让页面js可以调用这些Android方法
		setWebViewClient(webView);
		setWebChromeClient(webView); 
		showContentView();
		// Focus goes to the page so it receives key and input events once the popup is shown.
		webView.requestFocus();
		contentView.setBackgroundColor(Colors.SUBJECT_COLOR);  
	}
	
	private void showContentView(){ 
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The markup is rendered directly instead of being fetched, with a null base URL, so
		// relative links inside it have no page address to resolve against.
		webView.loadDataWithBaseURL(null, content,"text/html", "utf-8", null);
	}
	
	private void initWebViewSettings(WebView mWebView) {
		WebSettings webSetting = mWebView.getSettings();
		// The appended tokens mark requests and page scripts as coming from this client.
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
		// Pages are always fetched from the network and never from the HTTP cache, even though app
		// cache and DOM storage are enabled.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = (ProgressBar)findViewById(R.id.share_loading_progress);
		// A max of 100 matches the 0–100 range delivered to onProgressChanged.
		progressBar.setMax(100);
		progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.color_progressbar));
		progressBar.setVisibility(View.VISIBLE);
	}  
	
	private void setWebViewClient(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			// Every navigation is consumed. "ios:" links are ignored, URLs containing "view.aspx"
			// after the first character are reloaded into this popup's web view, and all others
			// are dropped.
			public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
				if (requestUrl.startsWith("ios:")) { return true; }
				if(requestUrl.indexOf("view.aspx")>0){ 
					AnimationPopup.this.webView.loadUrl(requestUrl); return  true;
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView arg0, int arg1, String arg2,String requestUrl) {
				LogUtils.d(null, "received ----  "+requestUrl);
			}
			// Shown again at each page start, including view.aspx reloads, and hidden again by
			// onPageFinished.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override  
			public void onPageFinished(WebView view, String url) {  
				progressBar.setVisibility(View.GONE);  
			}
		});
	}
	
	private void setWebChromeClient(WebView webView) {
		webView.setWebChromeClient(new WebChromeClient() {
			private View myNormalView;
			private View myVideoView;
			private IX5WebChromeClient.CustomViewCallback callback;
			@Override
			public void onHideCustomView() {
				// The X5 callback is notified once and then cleared, so a repeated hide does not
				// signal it a second time.
				if (callback != null) {
					callback.onCustomViewHidden();
					callback = null;
				}
				if (myVideoView != null) {
					ViewGroup parent = (ViewGroup) myVideoView.getParent();
					parent.removeView(myVideoView);
					parent.addView(myNormalView);
				}
			}

			@Override
			public boolean onJsAlert(com.tencent.smtt.sdk.WebView arg0, String arg1, String arg2, JsResult arg3) {
				return super.onJsAlert(null, arg1, arg2, arg3);
			}
  
			@Override
			public void onProgressChanged(com.tencent.smtt.sdk.WebView arg0, int arg1) {
				super.onProgressChanged(arg0, arg1);
				// X5 reports progress from 0 to 100, which fits the bar's max; a value of 40, for
				// example, fills the bar to 40%.
				progressBar.setProgress(arg1);  
			}

			@Override
			public boolean onJsConfirm(com.tencent.smtt.sdk.WebView arg0, String arg1, String arg2, JsResult arg3) {
				return super.onJsConfirm(arg0, arg1, arg2, arg3);
			}
		});
	}
	
	/**
	 * The four helpers send the same setVideoParams bundle and each differs in one value. This one
	 * uses X5 fullscreen, the next uses standard fullscreen, the lite-window one turns on the
	 * small window, and the page-video one starts playback inside the page. Each does nothing when
	 * the view has no X5 extension.
	 */
	private void enableX5FullscreenFunc() {
		if (this.webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
			data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
			data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放
			this.webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}
	
	private void disableX5FullscreenFunc() {
		if (this.webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", true);// true表示标准全屏，false表示X5全屏
			data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
			data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放
			this.webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}

	private void enableLiteWndFunc() {
		if (this.webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
			data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗
			data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放
			this.webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}

	private void enablePageVideoFunc() {
		if (this.webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏
			data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
			data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放
			this.webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}
	 
	/**
	 * Loading is stopped and the view is detached from its parent before destroy(). Afterwards
	 * webView is null and the web preview temp folder is deleted. Does nothing if webView was never
	 * created (empty content).
	 */
	public void destroy(){
		if(webView==null)return;
		webView.stopLoading();
		((ViewGroup)webView.getParent()).removeView(webView);
		webView.removeAllViews();
		webView.clearHistory(); 
		webView.setVisibility(View.GONE);
		webView.destroy(); 
		// With the field null, a second destroy, for example from another dismissal, returns at
		// the guard.
		webView = null; 
		AppUtil.deleteFolderExpPanrent(StorageUtils.getWebPreviewTmpDirectory(activity));
	}
}
