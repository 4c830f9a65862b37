/*
 * Gates a publish step behind phone verification and an agreement page. It needs a "wid" extra,
 * shows the agreement in a web view, lets the user request an SMS code and type it in, and on a
 * successful publish result forwards the same extras to the browser screen. Requesting a code
 * locks the send button and runs a 60-second countdown that unlocks it. Results reach
 * handlerMessage as messages whose what field picks the publish or verify branch, and the loading
 * dialog shown before a request is closed there.
 */
package com.galnodor.activity.classic.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.BaseHttpResult;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.SpUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes matched by handlerMessage's switch: EVENT_PUBLISH leads to the forward,
	 * EVENT_VERIFY to a toast and a fresh countdown.
	 */
	private static final int EVENT_PUBLISH = 10001;
	private static final int EVENT_VERIFY = 10002;
	TextView btn_verify;
	EditText identifying;
	EditText mobile;
	WebView webview;
	/**
	 * Incoming extras, kept so "wid" and the whole bundle can be reused when publishing and
	 * forwarding.
	 */
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_agreements);
		setTitle("发布认手机认证");
		setMenu("同意", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publish();
			}
		});

		// Without a non-empty "wid" the activity finishes before the views are looked up, so the
		// view fields stay null and no page loads.
		this.bundle = getIntent().getExtras();
		if (bundle == null || StringUtils.isEmpty(bundle.getString("wid"))) {
			DialogUtils.showToast(this, "未收到必须参数");
			finish();
		} else {
			findViewById();
			webview.loadUrl("http://api.sample.example:6321/pages/system/agreements.html");
		}
	}

	/**
	 * No-argument helper, separate from the framework's findViewById(int) that it calls; it must
	 * run before any click or publish handler touches the view fields.
	 */
	private void findViewById() {
		btn_verify = (TextView) findViewById(R.id.btn_verify);
		identifying = (EditText) findViewById(R.id.identifying);
		mobile = (EditText) findViewById(R.id.mobile);
		webview = (WebView) findViewById(R.id.webview);

		btn_verify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.btn_verify == id) {
			mobile();
		}
	}

	private void mobile() {
		// 验证输入内容是否正确
		if (0 == mobile.getText().toString().trim().length()) {
			showError(mobile, "请先输入您的手机号码");
		} else if (11 == mobile.getText().toString().trim().length() && mobile.getText().toString().trim().startsWith("1")) {
			// 读取验证码
			btn_verify.setClickable(false);
			btn_verify.setTextColor(getResources().getColor(R.color.gray));
			
			// The countdown starts before the request is sent, so the button stays locked for 60
			// seconds whether or not the request succeeds.
			setupTimer();
			loadingDialog.show("验证码获取中请稍候...");
			// Only a response that passes check has its "msg" shown.
			HttpClient.getInstance().getMoblieVerify(new DefaultObserver<JSONObject>(this) {
				@Override
				public void onNext(JSONObject jsonEntity) {
					if (check(jsonEntity)) {
						showToast((jsonEntity.optString("msg")));
					}
				}
			}, mobile.getEditableText().toString().trim(), "10");			
		} else {
			showError(mobile, "手机号码格式不正确");
		}
	}

	/**
	 * Both fields must be non-blank, and the first empty one gets the error and stops the method;
	 * the values, "wid" and the device IMEI are then packed into a local bundle.
	 */
	private void publish() {
		if (StringUtils.isBlank(mobile.getText().toString().trim())) {
			showError(mobile, "请填写手机号完成验证后再继续");
			return;
		}
		if (StringUtils.isBlank(identifying.getText().toString().trim())) {
			showError(identifying, getString(R.string.error_verif_null));
			return;
		}
		loadingDialog.show("发布中请稍候...");
		Bundle b = new Bundle();
		b.putString("mobile", mobile.getEditableText().toString());
		b.putString("code", identifying.getEditableText().toString());
		b.putString("wid", bundle.getString("wid"));
		b.putString("deviceid", PhoneUtils.getIMEI(this));
	}

	/**
	 * 设置计时器
	 */
	private void setupTimer() {
		btn_verify.setClickable(false);
		btn_verify.setTextColor(getResources().getColor(R.color.gray));
		// 60000 ms in total, ticking every 1000 ms; a tick with 42000 ms left shows 42 seconds,
		// and onFinish restores the label, clickability and app colour.
		CountDownTimer timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_verify.setText("重发验证码" + "(" + millisUntilFinished / 1000 + "秒)");
			}

			@Override
			public void onFinish() {
				btn_verify.setText("重发验证码");
				btn_verify.setClickable(true);
				btn_verify.setTextColor(getResources().getColor(R.color.colorApp));
			}
		};
		timer.start();
	}

	@Override
	public void handlerMessage(Message message) {
		// Dismissed before branching, so every message closes the loading dialog.
		loadingDialog.dismiss();
		switch (message.what) {
		case EVENT_PUBLISH:// 发布
			BaseHttpResult resultData = (BaseHttpResult) message.obj;
			// On success the login user's phone is set from the field, a cached flag is stored,
			// and the original extras (with "wid") go to WebpageBrowse before this screen
			// finishes; otherwise the server message is shown.
			if (resultData.getStatus() == Constants.SUCCESS) {
				// 更新登录用户的手机号
				getLoginUser().setMobile(mobile.getEditableText().toString());
				SpUtils.setObject("cachedataagreements", "true");
				// 跳转到next
				Intent intent = new Intent(this, WebpageBrowse.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				finish();
			} else {
				DialogUtils.showToast(this, resultData.getMessage());
			}
			break;
		case EVENT_VERIFY:
			BaseHttpResult result = (BaseHttpResult) message.obj;
			if (result.getStatus() == Constants.SUCCESS) {
				DialogUtils.showToast(this, "验证码已发送");
			} else {
				DialogUtils.showToast(this, result.getMessage());
			}
			// Runs after either outcome, restarting the 60-second lock.
			setupTimer();
			break;
		}
	}

}
