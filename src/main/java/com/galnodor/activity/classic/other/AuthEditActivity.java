/*
 * Collects a member's name, phone, note and fee plan, and submits them for certification. Users
 * not already holding role "10" or "20" then go through a WeChat payment before returning. On open
 * it fetches the saved certification to fill the form. After a successful submit, next requests a
 * payment order; the reply travels through the handler as START_PAY, whose trno is kept and whose
 * "weixin" object drives WxPay. The pay listener either posts PAY_SUCCESS or clears trno, and
 * backClick returns RESULT_OK with whatever trno then holds.
 */
package com.galnodor.activity.classic.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.pay.PayApi;
import com.galnodor.pay.WxPay;
import com.galnodor.pay.WxPayContent;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class AuthEditActivity extends BaseActivity  {

    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.info)
    EditText info;
    @BindView(R.id.btn_cert)
    TextView btnCert;
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.selectFee)
    RadioGroup selectFee;

    /**
     * Handler message codes: START_PAY carries the order reply object, while PAY_SUCCESS only
     * triggers the return.
     */
    final int START_PAY = 1000;
    final int PAY_SUCCESS = 1003;

    /**
     * Plan key sent with both the submit and the pay request; it is empty until a plan radio is
     * checked, then keeps the last chosen value across calls.
     */
    String feeOption = "";

    /**
     * Order number from the pay reply; backClick returns it to the caller, and a payment failure
     * clears it.
     */
    String trno = "";

    PictureUtils pictureUtils= null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_auth);

        // Binding must come before initUI and getAuthStatus, which both touch the bound views.
        ButterKnife.bind(this);
        initBase();
        initUI();

        getAuthStatus();
    }


    private void getAuthStatus(){
        HttpClient.getInstance().authStatus(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonEntity) {
                // A code equal to SUCCESS fills the form from the "reply" object; any other code
                // shows the server "msg".
                if(jsonEntity.optInt("code") == Constants.SUCCESS){
                    showAuth(jsonEntity.optJSONObject("reply"));
                }else{
                    showToast(jsonEntity.optString("msg"));
                }
            }
        });

    }

    private void initUI() {
        setTitle("会员认证");
        // The menu item and the certify button both run the same save.
        setMenu("下一步", view -> save());
        btnCert.setOnClickListener(view -> save());
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));
    }

    private void showAuth(JSONObject auth) {
        // optString yields an empty string for absent keys, so missing fields clear the inputs
        // rather than leave earlier text.
        name.setText(auth.optString("name"));
        mobile.setText(auth.optString("mobile"));
        info.setText(auth.optString("info"));
    }


    private void save() {

        final String sName = name.getEditableText().toString();
        final String sMobile = mobile.getEditableText().toString();
        final String sRemark = info.getEditableText().toString();
        // Maps the checked radio id to the plan key, with the fourYear button sending "threeyear";
        // when nothing is checked, feeOption keeps its earlier value.
        if (selectFee.getCheckedRadioButtonId() == R.id.fourYear) {
            feeOption = "threeyear";
        } else if (selectFee.getCheckedRadioButtonId() == R.id.sixYear) {
            feeOption = "sixyear";
        } else if (selectFee.getCheckedRadioButtonId() == R.id.tenYear) {
            feeOption = "tenyear";
        } else if (selectFee.getCheckedRadioButtonId() == R.id.allYear) {
            feeOption = "allyear";
        }

        // Checks run in the order name, mobile, phone format, plan, and the first failure shows
        // its toast and stops; "13800000000" passes the format check, while "1380000000" or
        // "23800000000" fails it.
        if (StringUtils.isEmpty(sName)) {
            showToast("请输入认证者姓名");
            return;
        }

        if (StringUtils.isEmpty(sMobile)) {
            showToast("请输入认证者手机");
            return;
        }
        // 验证手机号码
        if (!sMobile.startsWith("1") || 11 != sMobile.length()) {
            showToast("请输入正确手机号");
            return;
        }

        if (StringUtils.isEmpty(feeOption)) {
            showToast("请选择认证套餐");
            return;
        }

        loadingDialog.show("提交中...");
        // Sends the login user's avatar along with the form values; only a SUCCESS code moves on
        // to next.
        HttpClient.getInstance().authVerify(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonEntity) {
                // 展示结果
                if(jsonEntity.optInt("code") == Constants.SUCCESS){
                    next();
                }else{
                    showToast(jsonEntity.optString("msg"));
                }
            }
        }, getLoginUser().getAvatar(), sName, sMobile, sRemark, feeOption);

    }

    private void next() {

        // Roles "10" and "20" are compared case-insensitively and skip payment, closing at once
        // with whatever trno holds.
        if (!"10".equalsIgnoreCase(getLoginUser().getRole()) && !"20".equalsIgnoreCase(getLoginUser().getRole())) {
            requestPay();
        } else {
            // 已经是认证用户
            backClick();
        }
    }

    private void requestPay() {

        loadingDialog.show("处理中...");
        HttpClient.getInstance().authPay(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonEntity) {
                // 展示结果
                if(check(jsonEntity)) {
                    if (jsonEntity.optInt("code") == Constants.SUCCESS) {
                        getHandler().sendMessage(getHandler().obtainMessage(START_PAY, jsonEntity.optJSONObject("reply")));
                    } else {
                        showToast(jsonEntity.optString("msg"));
                    }
                }
            }
        },this.feeOption);

    }

    @Override
    protected void handlerMessage(Message message) {
        switch (message.what) {
            case START_PAY:
                // reply is the "reply" object posted by requestPay; its trno is saved before
                // payment so backClick can return it.
                JSONObject reply = (JSONObject) message.obj;
                trno = reply.optString("trno");
                payWechat(reply.optJSONObject("weixin"));
                break;
            case PAY_SUCCESS:
                backClick();
                break;
        }
    }



    /**
     * 微信支付业务逻辑实现
     */
    private PayApi.OnPayListener onPayListener = new PayApi.OnPayListener() {
        // On success the user gains role "10" unless already "10" or "20", and PAY_SUCCESS lets
        // handlerMessage call backClick, which returns the saved trno.
        @Override
        public void onPayOk() {
            Toast.makeText(AuthEditActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            if (!"10".equalsIgnoreCase(getLoginUser().getRole()) && !"20".equalsIgnoreCase(getLoginUser().getRole())) {
                getLoginUser().setRole("10");
            }
            getHandler().sendEmptyMessage(PAY_SUCCESS);
        }

        @Override
        public void onPayFail(String resp, String errMsg) {
            // Shows the error text when there is one, then empties trno so backClick returns no
            // order number.
            if (StringUtils.isEmpty(errMsg)) {
                Toast.makeText(AuthEditActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AuthEditActivity.this, "支付失败：" + errMsg, Toast.LENGTH_SHORT).show();
            }
            // 认证取消支付，直接返回保存好的认证资料
            trno = "";
            backClick();
        }
    };

    public void payWechat(JSONObject payInfo) {
        loadingDialog.show("加载中...");
        // The listener is attached before pay is called, so the result reaches onPayOk or
        // onPayFail.
        WxPay pay = new WxPay(this);
        pay.setOnPayListener(onPayListener);
        // Fields are copied from the "weixin" object by key, with "package" going to packageValue;
        // the dialog is dismissed just before pay starts.
        runOnUiThread(() -> {
            final WxPayContent content = new WxPayContent();
            content.appid = payInfo.optString("appid");
            content.partnerid = payInfo.optString("partnerid");
            content.prepayid = payInfo.optString("prepayid");
            content.packageValue = payInfo.optString("package");
            content.noncestr = payInfo.optString("noncestr");
            content.timestamp = payInfo.optString("timestamp");
            content.sign = payInfo.optString("sign");
            loadingDialog.dismiss();
            pay.pay(content);
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits of the request code, so 65636 becomes 100. Codes 100 to 400 go to
        // pictureUtils and are dropped while it is null; all other codes go to the superclass with
        // the reduced value.
        int requestType = requestCode % 65536;
        if (pictureUtils == null && (requestType == 100 || requestType == 200 || requestType == 300 || requestType == 400)) {
            return;
        }
        switch (requestType) {
            case 100:
                pictureUtils.onActivityResult(requestType, resultCode, data);
                break;
            case 200:
                pictureUtils.onActivityResult(requestType, resultCode, data);
                break;
            case 300:
                pictureUtils.onActivityResult(requestType, resultCode, data);
                break;
            case 400:
                pictureUtils.onActivityResult(requestType, resultCode, data);
                break;
            default:
                super.onActivityResult(requestType, resultCode, data);
                break;
        }
    }




    @Override
    public void backClick() {
        // The result is RESULT_OK on every path, so the caller can tell paid from unpaid only by
        // whether "trno" is empty.
        Intent intent = new Intent();
        intent.putExtra("trno",trno);
        setResult(RESULT_OK,intent);
        finish();
    }
}
