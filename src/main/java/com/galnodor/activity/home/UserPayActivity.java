/*
 * Collects a payment amount, asks the server for a WeChat prepay order, and launches WeChat
 * payment. onCreate reads fkid, toid, from and flag from the launching Intent and finishes at once
 * if fkid, toid or flag is missing. flag picks the title, which input field is read and which
 * server call is made. Preset buttons and the submit and menu actions go through startPay, which
 * turns a yuan amount into cents and calls requestPay. A successful reply is posted to the handler
 * as START_PAY, which stores trno and hands the weixin block to payWechat; the pay result and the
 * back button both end in backClick, which returns trno to the caller when it is set.
 */
package com.galnodor.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.widget.filter.CashierInputFilter;
import com.galnodor.R;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.pay.PayApi;
import com.galnodor.pay.WxPay;
import com.galnodor.pay.WxPayContent;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class UserPayActivity extends BaseActivity {
    @BindView(R.id.edit_money)
    EditText editMoney;
    @BindView(R.id.edit_gift)
    EditText editGift;
    @BindView(R.id.layout_money)
    RelativeLayout layoutMoney;
    @BindView(R.id.paygift)
    RelativeLayout paygift;
    @BindView(R.id.paymoney)
    LinearLayout paymoney;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    /**
     * Handler message codes: START_PAY carries the server's reply object to handlerMessage, and
     * PAY_SUCCESS only closes the screen.
     */
    final int START_PAY = 1000;
    final int PAY_SUCCESS = 1003;
    /**
     * Order number from the server's reply. It is set in handlerMessage, cleared on payment
     * failure, and returned to the caller by backClick only when non-empty.
     */
    String trno = "";
    String fkid = "";
    String toid = "";
    String from = "";
    /**
     * Payment type from the Intent extra "flag". The default of 0 counts as missing and closes the
     * activity in onCreate.
     */
    int flag = 0;
    /**
     * Listener handed to WxPay. On success it posts PAY_SUCCESS instead of closing directly, so
     * the finish runs through handlerMessage.
     */
    private PayApi.OnPayListener onPayListener = new PayApi.OnPayListener() {
        @Override
        public void onPayOk() {
            Toast.makeText(UserPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            getHandler().sendEmptyMessage(PAY_SUCCESS);
        }

        @Override
        public void onPayFail(String resultStatus, String message) {
            if (StringUtils.isEmpty(message)) {
                Toast.makeText(UserPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(UserPayActivity.this, "支付失败：" + message, Toast.LENGTH_SHORT).show();
            }
            // Clearing trno before backClick means a failed payment finishes without setting
            // RESULT_OK.
            trno = "";
            backClick();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        initData();
        // initData must run before this check. With a missing extra the activity stops before
        // initBase or initView configure any views.
        if (StringUtils.isEmpty(fkid) || StringUtils.isEmpty(toid) || flag == 0) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        initView();
    }

    /**
     * getStringExtra yields null for absent extras, and getIntExtra falls back to 0; the check in
     * onCreate then rejects the missing values.
     */
    private void initData() {
        fkid = getIntent().getStringExtra("fkid");
        toid = getIntent().getStringExtra("toid");
        from = getIntent().getStringExtra("from");
        flag = getIntent().getIntExtra("flag", 0);
    }

    private void initView() {
        // Flags PAY_GALNODOR, PAY_BBS and PAY_RECITE share one title. Only PAY_PARTY switches to
        // the gift field and hides the money panel.
        if (flag == Constants.PAY_GALNODOR) {
            setTitle("文章打赏");
        } else if (flag == Constants.PAY_BBS) {
            setTitle("文章打赏");
        } else if (flag == Constants.PAY_RECITE) {
            setTitle("文章打赏");
        } else if (flag == Constants.PAY_PARTY) {
            setTitle("在线送花");
            paygift.setVisibility(View.VISIBLE);
            paymoney.setVisibility(View.GONE);
            editGift.setSelection(editGift.getEditableText().toString().length());
        } else if (flag == Constants.PAY_CHARGE) {
            setTitle("余额充值");
        } else if (flag == Constants.PAY_FUNDING) {
            setTitle("众筹捐赠");
        } else {
            setTitle("在线支付");
        }
        // The menu action and btn_submit both call startPay(0), so both read the typed amount
        // rather than a preset.
        setMenu("支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(0);
            }
        });
        InputFilter[] filters = {new CashierInputFilter()};
        editMoney.setFilters(filters);
    }

    @OnClick({R.id.btn_back, R.id.btn_submit, R.id.rb_one, R.id.rb_five, R.id.rb_four, R.id.rb_nine, R.id.rb_eight, R.id.rb_three, R.id.rb_two, R.id.rb_seven, R.id.rb_six})
    public void onViewClicked(View view) {
        // Preset buttons map to fixed yuan amounts, for example rb_four pays 100, which is sent as
        // 10000. rb_nine pays nothing and only reveals the custom-amount layout.
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
            case R.id.rb_one:
                startPay(10);
                break;
            case R.id.rb_two:
                startPay(30);
                break;
            case R.id.rb_three:
                startPay(50);
                break;
            case R.id.rb_four:
                startPay(100);
                break;
            case R.id.rb_five:
                startPay(300);
                break;
            case R.id.rb_six:
                startPay(500);
                break;
            case R.id.rb_seven:
                startPay(1000);
                break;
            case R.id.rb_eight:
                startPay(3000);
                break;
            case R.id.rb_nine:
                layoutMoney.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_submit:
                startPay(0);
                break;
        }
    }

    // A non-positive amount means the value is read from the input field; amounts are sent multiplied by 100
    private void startPay(int money) {
        if (money <= 0) {
            if (flag == Constants.PAY_PARTY) {
                String strmoney = editGift.getEditableText().toString();
                if (TextUtils.isEmpty(strmoney)) {
                    showToast("金额不能为空");

                } else {
                    // The gift path accepts only whole numbers, so 25 is sent as 2500.
                    int bean = Integer.parseInt(strmoney);
                    // Both typed paths enforce 1 to 9999 before scaling, so the largest typed
                    // amount sent is 999900.
                    if (bean < 1 || bean > 9999) {
                        showToast("请输入1~9999之间的金额");
                    } else {
                        requestPay(bean * 100);
                    }
                }
            } else {
                String strmoney = editMoney.getEditableText().toString();
                if (TextUtils.isEmpty(strmoney)) {
                    showToast("金额不能为空");
                    return;
                }
                // Custom amounts may have decimals. The amount is rounded to whole cents, so 12.5 is sent as 1250.
                float bean = Float.parseFloat(strmoney);
                if (bean < 1 || bean > 9999) {
                    showToast("请输入1~9999之间的金额");
                } else {
                    requestPay(Math.round(bean * 100));
                }
            }
        } else {
            // Preset amounts skip the range check and are scaled directly; 3000 becomes 300000.
            requestPay(money * 100);
        }
    }

    /**
     * Chooses the endpoint by flag. PAY_CHARGE calls userCharge with only the amount in cents. The
     * five content and party types call payDashang with fkid, toid, the amount, flag and a fixed
     * 10. Any other flag dismisses the loading dialog and stops.
     */
    private void requestPay(int money) {
        loadingDialog.show("处理中...");
        if (flag == Constants.PAY_CHARGE) {
            HttpClient.getInstance().userCharge(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject jsonObject) {
                    if (check(jsonObject)) {
                        // Only SUCCESS starts payment. Any other code shows the server's msg
                        // text.
                        if (jsonObject.optInt("code") == Constants.SUCCESS) {
                            JSONObject data = jsonObject.optJSONObject("reply");
                            // The reply is passed through the handler rather than used here, so
                            // handlerMessage is the single place that reads trno and starts
                            // payment.
                            UserPayActivity.this.getHandler().sendMessage(UserPayActivity.this.getHandler().obtainMessage(START_PAY, data));
                        } else {
                            DialogUtils.showToast(UserPayActivity.this, jsonObject.optString("msg"));
                        }
                    }
                }
            }, money);
        } else if (flag == Constants.PAY_GALNODOR || flag == Constants.PAY_BBS ||
                flag == Constants.PAY_RECITE || flag == Constants.PAY_FUNDING || flag == Constants.PAY_PARTY) {
            HttpClient.getInstance().payDashang(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject jsonObject) {
                    if (check(jsonObject)) {
                        if (jsonObject.optInt("code") == Constants.SUCCESS) {
                            JSONObject data = jsonObject.optJSONObject("reply");
                            UserPayActivity.this.getHandler().sendMessage(UserPayActivity.this.getHandler().obtainMessage(START_PAY, data));
                        } else {
                            UserPayActivity.this.showToast(jsonObject.optString("msg"));
                        }
                    }
                }
            }, fkid, toid, money, flag, 10);
        } else {
            // The dialog was shown at the top of this method, so this branch must dismiss it
            // itself because no request runs.
            loadingDialog.dismiss();
            showToast("不支持的支付类型");
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case START_PAY:
                JSONObject data = (JSONObject) msg.obj;
                // trno is stored before payWechat, so backClick can return it even if the user
                // leaves while payment is open.
                trno = data.optString("trno");
                JSONObject weixin = data.optJSONObject("weixin");
                payWechat(weixin);
                break;
            case PAY_SUCCESS:
                backClick();
                break;
        }
    }

    /**
     * Copies seven fields of the weixin object into WxPayContent, with the key "package" going
     * into packageValue. optString turns missing keys into empty strings. The work is posted with
     * runOnUiThread, and the loading dialog is dismissed just before the payment call.
     */
    public void payWechat(final JSONObject data) {
        loadingDialog.show("加载中...");
        final WxPay wxApi = new WxPay(this);
        wxApi.setOnPayListener(onPayListener);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WxPayContent wxPayContent = new WxPayContent();
                wxPayContent.appid = data.optString("appid");
                wxPayContent.partnerid = data.optString("partnerid");
                wxPayContent.prepayid = data.optString("prepayid");
                wxPayContent.packageValue = data.optString("package");
                wxPayContent.noncestr = data.optString("noncestr");
                wxPayContent.timestamp = data.optString("timestamp");
                wxPayContent.sign = data.optString("sign");
                loadingDialog.dismiss();
                wxApi.pay(wxPayContent);
            }
        });
    }

    @Override
    public void backClick() {
        // The caller receives RESULT_OK with trno only when an order exists. Otherwise no result
        // is set before finish.
        if (!StringUtils.isEmpty(trno)) {
            Intent intent = new Intent();
            intent.putExtra("trno", trno);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
