/*
 * Hosts an X5 WebView in a base activity and connects the page to native screens. initBrowser sets
 * up the settings, progress bar, clients and a download prompt, and registers two JavaScript
 * bridges, "Android" and "AndroidXB". The AndroidXB methods post to the UI thread and then call
 * this activity's own methods, which open payment, like, favourite, edit and group screens, fill
 * the bottom bar or send a vote. The fields path, fkid and stype are written by subclasses or
 * bridge calls and read later by dashang, likeXB and onActivityResult. onActivityResult reloads
 * path with the user id after a payment returns, or hands picked images back to the page's file
 * chooser.
 */
package com.galnodor.activity.browser;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.UserPayActivity;
import com.galnodor.activity.mine.GalnodorFavoritedActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.common.Constants;
import com.galnodor.network.API_Constant;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.StorageUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * 基类浏览器<br>
 * @see WebviewFunctionJS
 * @see WebviewGalnoDorJS
 * */
public class BaseBrowser extends BaseActivity{
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	protected ProgressBar progressBar;// 进度条
	protected WebView webView;
	/** 跳转到哪个地址 */protected String path,title,info,cover,fkid,author;
	
    /**
     * Request codes matched in onActivityResult after masking to the low 16 bits; they must stay
     * distinct from FILE_CHOOSER_RESULT_CODE (10091) or the switch would route results to the
     * wrong case.
     */
    final int RESULT_DASHANG = 1000;
    final int ACTION_CLOSE = 10001;
    final int RESULT_FUNDING = 10002;
    protected boolean isHistory = false;
	/**
	 * 初始化WebView并注册JS接口<br>
	 * @see WebviewFunctionJS
	 * @see WebviewGalnoDorJS
	 * */
    protected void initBrowser() {
    	// Views are looked up by id below, so the content view holding share_webpage_webview,
    	// loading_progress and bottombar must already be set when initBrowser runs.
    	ButterKnife.bind(this);
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webView = (WebView) findViewById(R.id.share_webpage_webview);//关联webView
		webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		// initWebViewSettings also assigns progressBar, so it has to run before setWebViewClient
		// and setWebChromeClient, whose callbacks dereference that field.
		initWebViewSettings(webView);
		// Exposed to page script as "Android"; the four annotated methods only switch the X5 video
		// playback mode and run directly on the bridge thread.
		webView.addJavascriptInterface(new WebviewFunctionJS(){
			//视频播放设置
			@JavascriptInterface public void onX5ButtonClicked() {enableX5FullscreenFunc();}
			@JavascriptInterface public void onCustomButtonClicked() {disableX5FullscreenFunc();}
			@JavascriptInterface public void onLiteWndButtonClicked() {enableLiteWndFunc();}
			@JavascriptInterface public void onPageVideoClicked() {enablePageVideoFunc();}
			@Override public void onJsFunctionCalled(String tag) {}
			public void setTitle(String str){BaseBrowser.this.setTitle(str);}
		}, "Android");// 这里是JS的调用Java方法,这里的参数和方法体是对应起来的
		setWebViewClient(webView);
		setWebChromeClient(webView);
		setDownloadListener(webView);
		isHistory = true;
		initBase();
		// Exposed to page script as "AndroidXB"; bridge calls arrive off the main thread, so each
		// method posts its work with runOnUiThread before touching views or starting activities.
		webView.addJavascriptInterface(new WebviewGalnoDorJS() {
			@JavascriptInterface
			@Override
			public void voteButton(final String auid, final String wid, final String parent,
					final String toid, final String isvote) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Normalises the parent id: an empty value and the literal text "null" in
						// any case (what a script null turns into once converted to a string) are
						// both passed on as "".
						if (StringUtils.isEmpty(parent)) {
							showVote(auid, wid, "", toid, isvote);
						} else if ("null".equalsIgnoreCase(parent)) {
							showVote(auid, wid, "", toid, isvote);
						} else {
							showVote(auid, wid, parent, toid, isvote);
						}
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void showToast(final String message) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.showToast(message);
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void joinAngle() {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.joinAngle();
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void joinReader() {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.joinReader();
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void favoriteXB(final String wid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Stores the id in the shared field first, because the native handler
						// reads the current item from fkid rather than from an argument.
						BaseBrowser.this.fkid = wid;
						BaseBrowser.this.favoriteXB();
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void likeXB(final String wid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// likeXB sends fkid as the "wid" extra, so the field must be updated
						// before the call.
						BaseBrowser.this.fkid = wid;
						BaseBrowser.this.likeXB();
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void dashangXB(final String wid, final String uid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.dashang(wid, uid);
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void payFunding(final String wid, final String uid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.payFunding(wid, uid);
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void showUser(final String uid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.gotoUserHome(uid);
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void showAuthor(final String auid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.previewAuthor(auid, "");
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void showReader(final String auid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.previewReader(auid);
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void goParty(final String wid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.goParty(wid);
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void goGroup(final String grpid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseBrowser.this.gotoGroup(grpid);
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void editXB(final String wid) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						goEditXB(wid);
					}
				});
			}
			
			@JavascriptInterface
			@Override
			public void shareVo(final String title, final String info, final String path,
					final String cover, final String fkid, final String stype) {
				BaseBrowser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Keeps fkid and stype for later: stype decides which payment flag dashang
						// uses. The path parameter shadows the field, so BaseBrowser.path is left
						// unchanged.
						BaseBrowser.this.fkid = fkid;
						BaseBrowser.this.stype = stype;
						// Jsoup.parse(...).text() strips markup from title and info before
						// sharing, e.g. "<b>Hi</b> there" becomes "Hi there".
						sharePopup = new SharePopup(BaseBrowser.this, Jsoup.parse(title).text(), cover,
								Jsoup.parse(info).text(), path, getLoginUser().getUid());
					}
				});
			}
		}, "AndroidXB");
    }
    
    /**
     * Opens the editor for the given item and finishes this browser, so going back from the editor
     * skips this page.
     */
    private void goEditXB(String wid) {
		Intent intent = new Intent(this, ClassicEditActivity.class);
		intent.putExtra("wid", wid);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}
    /**
	 * 配置WebView<br>
	 * @see WebSettings
	 * */
	private void initWebViewSettings(WebView wv) {
		// Appends ";android_galnodor" to the engine's existing user agent instead of replacing it,
		// keeping the default identification intact.
		WebSettings settings = wv.getSettings();settings.setUserAgentString(settings.getUserAgentString() + ";android_galnodor");
		settings.setJavaScriptEnabled(true);// 支持JavaScript
		// 允许JavaScript自动打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);// 允许访问文件
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		// 设置支持多窗口
		settings.setSupportMultipleWindows(true);
		settings.setAppCacheEnabled(true);// 开启AppCache
		settings.setDomStorageEnabled(true);// 开启localStorage
		settings.setGeolocationEnabled(true);// 开启定位功能
		// Lifts the AppCache size limit, while LOAD_NO_CACHE below still makes every navigation
		// fetch from the network.
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);// 设置插件支持
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，直接从网络加载
		//进度条
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		progressBar.setMax(100);
		progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 配置WebViewClient<br>
	 * @see WebViewClient
	 * */
	private void setWebViewClient(WebView wv) {
		wv.setWebViewClient(new WebViewClient() {
			@Override
			// 本站页面（与当前页面或API服务器同一主机）在当前WebView中打开，站外链接交给系统浏览器
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL with no host, e.g. "tel:123", yields null here and goes to the system.
				// When path is null, String.valueOf gives "null", which has no host, so only the
				// API host counts as same-site.
				String host = Uri.parse(url).getHost();
				if (host != null && (host.equalsIgnoreCase(Uri.parse(String.valueOf(path)).getHost()) || host.equalsIgnoreCase(Uri.parse(API_Constant.API_URL).getHost()))) {
					webView.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有能打开该链接的应用
					}
				}
				// Always returns true, so the engine never navigates on its own; in-site URLs are
				// loaded explicitly above, and external ones are handed to another app or silently
				// dropped when none can open them.
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtils.d(null, "received ----  " + failingUrl);
				// Forces UTF-8 so the Chinese text of the inline error page is decoded correctly.
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				// 显示加载失败页面，带刷新链接
				webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta http-equiv=Content-Type content=\"text/html;charset=utf-8\"></head><body><div style='text-align:center;font-size:20px;'><div>页面读取失败，请稍候重试</div><div><a href='magazine_url'>刷新重试</a></div></div></body></html>".replace("magazine_url", webView.getUrl() != null ? webView.getUrl() : String.valueOf(failingUrl)), "text/html", "utf-8", null);
			}
			@Override // 当load页面时，显示进度条
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override // load界面结束，关闭进度条。
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				// Paired with the threshold in onProgressChanged: the loading dialog may already
				// be gone by now, and the progress bar hides only here.
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * 配置WebChromeClient<br>
	 * @see WebChromeClient
	 * */
	private void setWebChromeClient(WebView wv) {
		wv.setWebChromeClient(new WebChromeClient() {
			IX5WebChromeClient.CustomViewCallback callback;
			private View myVideoView;
			private View myNormalView;
			@Override
			public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
				return super.onJsConfirm(arg0, arg1, arg2, arg3);
			}
			// 由全屏变成原来的小屏幕
			@Override
			public void onHideCustomView() {
				// The callback is cleared after use so a second hide event does not notify the
				// engine twice.
				if (callback != null) {
					callback.onCustomViewHidden();
					callback = null;
				}
				if (myVideoView != null) {
					ViewGroup parent = (ViewGroup) myVideoView.getParent();parent.removeView(myVideoView);parent.addView(myNormalView);
				}
			}
			@Override
			public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
				return super.onJsAlert(null, arg1, arg2, arg3);
			}
			// 改变进度栏
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// Dismisses the loading dialog early, e.g. at progress 81, rather than waiting for
				// onPageFinished.
				if (newProgress > 80) {
					loadingDialog.dismiss();
				}
			}
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Keeps the page's callback until onActivityResult answers it; returning true
				// tells the engine the app will supply the result later.
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}
			private void openImageChooserActivity() {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				// The same request code is matched in onActivityResult to route the picked image
				// back to uploadMessageAboveL.
				startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
			}
		});
	}
	/** 文件选择请求 */private ValueCallback<Uri[]> uploadMessageAboveL;
	private ValueCallback<Uri> uploadMessage;
	private static final int FILE_CHOOSER_RESULT_CODE = 10091;
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
	    // Ignores other request codes and results that arrive with no chooser pending.
	    if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
	        return;
	    Uri[] results = null;
	    if (resultCode == RESULT_OK) {
	        if (intent != null) {
	            String dataString = intent.getDataString();
	            ClipData clipData = intent.getClipData();
	            // For a multi-select, every ClipData item becomes one entry, e.g. three picked
	            // images give an array of three. If the intent also carries a data string, the
	            // next step replaces that array with a single-element one.
	            if (clipData != null) {
	                results = new Uri[clipData.getItemCount()];
	                for (int i = 0; i < clipData.getItemCount(); i++) {
	                    ClipData.Item item = clipData.getItemAt(i);
	                    results[i] = item.getUri();
	                }
	            }
	            if (dataString != null) {
	                results = new Uri[]{Uri.parse(dataString)};
	            }
	        }
	    }
	    // A cancelled or failed pick delivers null. The callback is always answered and then
	    // cleared so the page can open the chooser again.
	    uploadMessageAboveL.onReceiveValue(results);
	    uploadMessageAboveL = null;
	}
	/**
	 * 设置下载监听<br>
	 * @see DownloadListener
	 * */
	protected void setDownloadListener(WebView wv) {
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
				LogUtils.d(null, "url: " + url);
	            // Asks through a dialog; the yes and no buttons only show a toast, and dismissing
	            // the dialog with back or an outside touch is treated like "no".
	            new AlertDialog.Builder(BaseBrowser.this).setTitle("allow to download？").setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(BaseBrowser.this, "fake message: i'll download...", Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton("no",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 点击取消按钮
                                Toast.makeText(BaseBrowser.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                            }
                        }).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Toast.makeText(BaseBrowser.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
			}
		});
	}
	// 监听横屏和竖屏切换事件
	@Override
	public void onConfigurationChanged(Configuration config) {
		try {
			super.onConfigurationChanged(config);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 当前为横屏
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// 当前为竖屏
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 开启X5视频全屏 */
	private void enableX5FullscreenFunc() {
		// The four video-mode methods send the same "setVideoParams" call and differ only in the
		// bundle values. Each is guarded so nothing happens when getX5WebViewExtension returns
		// null.
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);
			data.putBoolean("supportLiteWnd", false);
			data.putInt("DefaultVideoScreen", 2);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}
	/** 关闭X5视频全屏功能，使用标准全屏 */
	private void disableX5FullscreenFunc() {
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			// Unlike enableX5FullscreenFunc, only standardFullScreen is flipped to true here.
			data.putBoolean("standardFullScreen", true);
			data.putBoolean("supportLiteWnd", false);
			data.putInt("DefaultVideoScreen", 2);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}
	
	/** 开启小窗播放 */
	private void enableLiteWndFunc() {
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);
			data.putBoolean("supportLiteWnd", true);
			data.putInt("DefaultVideoScreen", 2);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}

	/** 页面内播放视频 */
	private void enablePageVideoFunc() {
		if (webView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", false);
			data.putBoolean("supportLiteWnd", false);
			// The only mode that sends DefaultVideoScreen 1 instead of 2.
			data.putInt("DefaultVideoScreen", 1);
			webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; webBack decides between page history and leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void webBack() {
		// Steps back in history only while the current URL starts with "http"; otherwise backClick
		// leaves the browser. The bottom bar is hidden because showVote filled it for the page
		// being left.
		if(webView.canGoBack() && webView.getUrl().startsWith("http")){
			findViewById(R.id.bottombar).setVisibility(View.GONE);
	        webView.goBack(); // goBack()表示返回WebView的上一页面
		}else{
	        backClick(); // 无法后退时执行返回
		}
	}
	@Override protected void onDestroy() {
		super.onDestroy();
		//销毁之前释放
		try {
			// Skips teardown when initBrowser never ran and webView was never assigned.
			if(webView==null)return;
			webView.stopLoading();
			try {
				((ViewGroup) webView.getParent()).removeView(webView);
			} catch (Exception da) {}
			webView.removeAllViews();
			webView.clearHistory();
			webView.setVisibility(View.GONE);
			webView.destroy();
			webView = null;
			// Clears the web preview temp directory as part of leaving the browser; any failure is
			// only logged by the outer catch.
			AppUtil.deleteFolderExpPanrent(StorageUtils.getWebPreviewTmpDirectory(this));
		} catch (Throwable crash) {
			LogUtils.e(null, "classic browser destory failed", crash);
		}
	};
    /**
     * Defaults to "", for which dashang shows a toast and returns, until shareVo or a subclass
     * sets "galnodor" or "bbs".
     */
    protected String stype = "";
    protected void pauseMusic() {
    	try {
    		// Runs the page's closeMusic function; any exception is shown to the user as a toast
    		// rather than propagated.
    		webView.loadUrl("javascript:(closeMusic())()");
		} catch (Exception e) {
			e.printStackTrace();
			showToast("未知异常(" + e.getMessage() + ")");
		}
    }
	public void joinAngle() {
		// Does nothing without a registered main activity. Otherwise it switches that activity to
		// "angle", asks ActivityStack to clear the other activities, and finishes this one;
		// joinReader does the same with "reader".
		if(ActivityStack.getInstance().mainActivity == null) { return; } ActivityStack.getInstance().mainActivity.moveTO("angle"); ActivityStack.getInstance().clearOther(this, false); finish();
	}
	public void joinReader() {
		if(ActivityStack.getInstance().mainActivity == null) { return; } ActivityStack.getInstance().mainActivity.moveTO("reader"); ActivityStack.getInstance().clearOther(this, false); finish();
	}
	public void likeXB() {//查看当前享播的点赞
		Intent intent = new Intent(this, GalnodorLikedActivity.class);
		// Always sends stype "galnodor", whatever the stype field holds.
		intent.putExtra("wid", fkid);intent.putExtra("stype", "galnodor");
		startActivity(intent);overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	public void favoriteXB() {//查看我的收藏
		startActivity(new Intent(this, GalnodorFavoritedActivity.class));overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	/**
	 * Fills the bottom bar for one entry. The third button depends on whether the logged-in user's
	 * id equals toid (case-insensitive): the owner gets an edit link that opens fkid, and everyone
	 * else gets a dialog with detail and ranking pages built from wid.
	 */
	public void showVote(final String auid, final String wid, final String parent, String toid, String isvote) {//参赛按钮
		try {
			if(findViewById(R.id.bottombar) != null) {
				LinearLayout bottombar = (LinearLayout) findViewById(R.id.bottombar);
				final Button button1 = bottombar.findViewById(R.id.button1), button2 = bottombar.findViewById(R.id.button2);
				if(getLoginUser().getUid().equalsIgnoreCase(toid)) {
					Button button = bottombar.findViewById(R.id.button3);if(button != null) {
					button.setVisibility(View.VISIBLE);button.setText("修改参赛链接");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							goEditXB(fkid);
						}
					});}
				} else {
					Button button = bottombar.findViewById(R.id.button3);if(button != null) {
					button.setVisibility(View.VISIBLE);button.setText("查看活动");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							final String[] items = {"查看详情", "查看排名"};
							AlertDialog.Builder builder = new AlertDialog.Builder(BaseBrowser.this);
							builder.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									switch(item) {
									case 0:
										// The URL is galnodor_base, then wid, then a page name,
										// e.g. wid "42" gives galnodor_base + "42/classic.aspx".
										goWebpage(getHomeData().getConsts().galnodor_base + wid + "/classic.aspx", "活动详情");
										break;
									case 1:
										goWebpage(getHomeData().getConsts().galnodor_base + wid + "/vote.aspx", "活动排名");
										break;
									}
									dialog.dismiss();
								}
							});builder.show();
						}
					});}
				}
				// Returns after setting up the third button but before showing the bar when either
				// of the other two buttons is missing from the layout.
				if( button1 == null || button2 == null) { return; }
				// "yes" in any case makes the first button cast a vote; any other value, including
				// null, turns it into a like button.
				if("yes".equalsIgnoreCase(isvote)) {
					button1.setText("投票");button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {vote(wid, auid, parent);}
					});
				} else {
					button1.setText("点赞");button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							likeXB();
						}
					});
				}
				button2.setText("打赏");button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {dashang(wid, toid);}
				});
				bottombar.setVisibility(View.VISIBLE);
			}
		} catch(Exception e1) {
			e1.printStackTrace();showToast("未知异常（" +e1.getMessage() +"）");
		}
	}
	
	public void payFunding(String wid, String uid) {
		Intent intent = new Intent(this, UserPayActivity.class);
		intent.putExtra("flag", Constants.PAY_FUNDING);
		intent.putExtra("toid", uid);intent.putExtra("fkid", wid);intent.putExtra("from", "PartyGiftActivity");
		// onActivityResult reloads the page with the returned "trno" under this request code.
		startActivityForResult(intent,RESULT_FUNDING);
	}
	
	public void dashang(String wid, String uid) {
		Intent intent = new Intent(this, UserPayActivity.class);
		// stype picks the payment flag; any other value stops with a toast before the payment
		// screen opens.
		if("galnodor".equalsIgnoreCase(stype)) {
			intent.putExtra("flag", Constants.PAY_GALNODOR);
		} else if("bbs".equalsIgnoreCase(stype)) {
			intent.putExtra("flag", Constants.PAY_BBS);
		} else {
			showToast("未设置STYPE"); return;
		}
		intent.putExtra("toid", uid);
		intent.putExtra("fkid", wid);
		startActivityForResult(intent,RESULT_DASHANG);
	}
	

	public void vote(final String wid, final String auid, final String parent) {
		//投票
		loadingDialog.show("投票中...");
		HttpClient.getInstance().vote(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject value) {
				// The response must pass check. On success the text comes from reply.notify, and
				// on failure from msg; either way a non-empty grpid switches from a toast to the
				// group dialog.
				if(check(value)){
					if(value.optInt("code") == Constants.SUCCESS){
						if(StringUtils.isEmpty(value.optString("grpid"))){
							BaseBrowser.this.showToast(value.optJSONObject("reply").optString("notify"));
						}else {
							BaseBrowser.this.showNotify(value.optJSONObject("reply").optString("notify"), value.optString("grpid"), wid, auid, parent);
						}
					}else {
						if(StringUtils.isEmpty(value.optString("grpid"))){
							BaseBrowser.this.showToast(value.optString("msg"));
						}else {
							BaseBrowser.this.showNotify(value.optString("msg"), value.optString("grpid"), wid, auid, parent);
						}
					}
				}
			}
		}, wid, auid, parent, PhoneUtils.md5(PhoneUtils.md5(getLoginUser().getUid())));
	}
	// 消息提示
	private void showNotify(String message, final String grpid, final String wid, final String auid, final String parent) {
		// 发出消息提醒
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseBrowser.this);
		builder.setIcon(R.mipmap.icon_toushu1);
		// The dialog is not cancelable, so the user has to pick a button. "继续投票" repeats vote with
		// the same arguments, and "返回" also runs webBack, which may leave the browser.
		builder.setTitle("提示");builder.setMessage(message + "，加入决赛群为TA助力！");
		builder.setNeutralButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
					webBack();
				}
		});
		builder.setNegativeButton("加入晚会", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				gotoGroup(grpid);
			}
		});
		builder.setPositiveButton("继续投票", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
					vote(wid, auid, parent);
				}
		});
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	
	public void selectColor(String color) {
	}
	public void selectStyle(String style, String template, String layout) {
	}
	
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Keeps only the low 16 bits of the request code, e.g. 66536 % 65536 = 1000, so codes that
    	// arrive with extra high bits still match the cases below.
    	final int sub = requestCode%65536;
    	switch (sub) {
    	case RESULT_DASHANG:
        	loadingDialog.show("刷新中...");
        	if(path.indexOf("?") != -1) {
        		webView.loadUrl(path + "&uid=" +getLoginUser().getUid());
        	} else {
        		webView.loadUrl(path + "?uid=" +getLoginUser().getUid());
        	}
    		break;
    	case RESULT_FUNDING:
    		// The funding reload needs the returned extras; without them the page is left as it is
    		// and no loading dialog is shown.
    		if(data == null || data.getExtras() == null) { return; }
        	loadingDialog.show("刷新中...");
        	if(path.indexOf("?") != -1) {
       	     webView.loadUrl(path + "&uid=" +getLoginUser().getUid() + "&data=" + data.getStringExtra("trno"));
        	} else {
        		webView.loadUrl(path + "?uid=" +getLoginUser().getUid() + "&data=" + data.getStringExtra("trno"));
        	}
			break;
    	case FILE_CHOOSER_RESULT_CODE:
    		// Returns when no chooser callback is pending. uploadMessageAboveL takes precedence,
    		// and the single Uri in result is used only for uploadMessage.
    		if (null == uploadMessage && null == uploadMessageAboveL) return;
    		Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
    		if (uploadMessageAboveL != null) {
    			onActivityResultAboveL(sub, resultCode, data);
    		} else if (uploadMessage != null) {
    			uploadMessage.onReceiveValue(result);
    			uploadMessage = null;
    		}
    		break;
		default:
			// Other codes are forwarded to the superclass with the masked value, not the original
			// requestCode.
			super.onActivityResult(sub, resultCode, data);
			break;
		}
    }
}
