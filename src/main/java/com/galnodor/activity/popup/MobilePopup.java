/*
 * Popup for setting or changing the user's phone number. The user enters a number, requests an SMS
 * code through HttpClient, then submits the number and the code with changeMobile. A successful
 * change writes the number into the login user and passes it to the hosting activity. A reply
 * carrying MOBILE_EXIST_ERROR opens a confirmation dialog whose continue button calls mergeMobile.
 * The countdown timer locks the code button for 30 seconds after each request, and the touched
 * flag blocks a second submission while one is in flight.
 */
package com.galnodor.activity.popup;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galnodor.R;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.ProfileActivity;
import com.galnodor.activity.setting.BindActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class MobilePopup extends BasePopup {
	
	BaseActivity activity;
	EditText editCode;
	EditText editMobile;
	TextView codeGT;
	
	/**
	 * Server response code that opens the "number already registered, keep linking?" dialog
	 * instead of a plain error toast.
	 */
	int MOBILE_EXIST_ERROR = 2008;

	/**
	 * Guards saveMobile against double taps. It is set before validation and cleared on empty
	 * input, after any server reply and on a network error.
	 */
	boolean touched = false;
	
	// 启动倒计时
	private CountDownTimer timer = new CountDownTimer(30000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (codeGT != null) {
				codeGT.setClickable(false);
				codeGT.setText(millisUntilFinished / 1000 + "s");
			}
		}
		@Override
		public void onFinish() {
			codeGT.setText("重获验证码");
			codeGT.setClickable(true);
		}
	};
	
	public MobilePopup(BaseActivity activity, String mobile) {
		super(activity);
		this.activity = activity;
		// contentView is inflated by initView before initBase runs.
		initView(mobile);
		initBase();
	}

	private void initView(final String mobile) {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_mobile, null);
		this.setContentView(contentView);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(false);
		this.setFocusable(true);
			
		editCode = (EditText)contentView.findViewById(R.id.edit_code);
		editMobile = (EditText)contentView.findViewById(R.id.edit_mobile);

		codeGT = (TextView)contentView.findViewById(R.id.code_bt);
		codeGT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number passed to the constructor is the current one, so codeVerify can
				// refuse to send a code to it.
				codeVerify(mobile);
			}
		});
		
		if (StringUtils.isEmpty(mobile)) {
			setTitle("设置手机号");
		} else {
			setTitle("修改手机号");
			editMobile.setText(mobile);
			editCode.requestFocus();
		}
		
		setMenu("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveMobile();
			}
		});
		
		// Any edit to the number clears the code field, so a code requested for one number is not
		// submitted with another.
		editMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				editCode.setText("");
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
		});
		
	}

	/**
	 * 获取验证码
	 */
	private void codeVerify(String oldMobile) {
		String inputMobile = editMobile.getEditableText().toString();
		// Only the length is checked: any 11-character input passes, while a 10-digit number is
		// rejected here before any request.
		if (inputMobile == null || inputMobile.length() != 11) {
			activity.showToast("手机号码有误！");
			return;
		} else {
			// Re-entering the current number is refused, since a code is only requested for a new
			// one.
			if (inputMobile.equalsIgnoreCase(oldMobile)) {
				activity.showToast("新手机号输入后获取");
				return;
			}			
			HttpClient.getInstance().getMoblieVerify(new DefaultObserver<JSONObject>(activity) {
				@Override
				public void onNext(JSONObject jsonObject) {
					if (check(jsonObject)) {
						activity.showToast("验证码发送成功");
					}
				}
			}, inputMobile, "10");
		}
		// The countdown starts as soon as the request is issued, not when the server confirms, so
		// the button stays locked even if sending fails.
		if (timer != null) {
			timer.start();
		}
	}
	
	/**
	 * 绑定手机号
	 */
	private void saveMobile() {
		if (touched) return;
		touched = true;
		
		final String code = editCode.getEditableText().toString().trim();
		final String mobile = editMobile.getEditableText().toString().trim();
		// Empty input releases the guard at once so the user can correct it and tap again.
		if (StringUtils.isEmpty(code) || StringUtils.isEmpty(mobile)) {
			touched = false;
			DialogUtils.showToast(activity, "请输入手机号和验证码");
		} else {
			// The loading dialog is shown only once the inputs are validated.
			activity.loadingDialog.show("上传中...");
			HttpClient.getInstance().changeMobile(new DefaultObserver<JSONObject>(activity) {
				@Override
				public void onNext(JSONObject object) {
					if (object.optInt("code") == Constants.SUCCESS) {
						updateOK(mobile);
						dismiss();
					} else if (object.optInt("code") == MOBILE_EXIST_ERROR) {
						AlertDialog.Builder builder = new AlertDialog.Builder( activity );
						builder.setIcon(R.mipmap.icon_toushu1);
						builder.setTitle("确认");
						builder.setMessage("手机号已被注册，是否要继续关联？");
						builder.setNegativeButton("继续" ,new DialogInterface.OnClickListener() {   
					         @Override
							public void onClick(DialogInterface dialog, int which) {
					        	 activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mergeMobile(mobile);
									}
					        	 });
					         }
					    });

					    builder.setPositiveButton("取消" ,new DialogInterface.OnClickListener() {   
						    @Override
							public void onClick(DialogInterface dialog, int which) {   
							    dialog.dismiss();   
						    }   
						});

					    AlertDialog dialog = builder.create();
					    dialog.setCancelable(false);
					    dialog.show();
						
					} else {
						activity.showToast(object.optString("msg"));
					}
					// Reached after every branch of the reply, so the guard reopens whether the
					// change succeeded, failed, or is waiting on the merge dialog.
					touched = false;
				}
				@Override
				public void onError(Throwable e) {
					super.onError(e);
					touched = false;
				}
			}, mobile, code);
		}
	}
	
	/**
	 * Stores the new number on the login user, then calls the host's own updateMobile when the
	 * host is one of the three known activity types. Other hosts only see the login user change.
	 */
	private void updateOK(String mobile) {
		activity.getLoginUser().setMobile(mobile);		
		if (activity instanceof BindActivity) {
			((BindActivity)activity).updateMobile(mobile);
		} else if (activity instanceof ProfileActivity) {
			((ProfileActivity)activity).updateMobile(mobile);
		} else if (activity instanceof ClassicPreview) {
			((ClassicPreview)activity).updateMobile();
		}
	}
	
	/**
	 * 合并手机号用户
	 */
	private void mergeMobile(final String mobile) {
		activity.loadingDialog.show("处理中...");
		// On success the number is stored and updateOK notifies the host; a failure shows the
		// server's msg text as a toast.
		HttpClient.getInstance().mergeMobile(new DefaultObserver<JSONObject>(activity) {
			@Override
			public void onNext(JSONObject object) {
				if (object.optInt("code") == Constants.SUCCESS) {
					activity.getLoginUser().setMobile(mobile);
					updateOK(mobile);
				} else {
					activity.showToast(object.optString("msg"));
				}
			}
		}, mobile);
	}

}
