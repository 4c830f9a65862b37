/*
 * Lets the user send a red packet to the User passed in the "user" extra, paid through WeChat Pay.
 * The amount box shows a live preview. startPay checks the range and converts yuan to fen, and
 * requestPay asks the server to create the packet. A successful reply goes through the handler as
 * START_PAY to handlerMessage, which saves hbid and calls payWechat. Every exit goes through
 * backClick, which returns hbid to the caller as the result.
 */
package com.galnodor.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.widget.filter.CashierInputFilter;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.User;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.pay.PayApi;
import com.galnodor.pay.WxPay;
import com.galnodor.pay.WxPayContent;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

public class UserHongbaoActivity extends BaseActivity {

    @BindView(R.id.edit_money)
    EditText editMoney;
    @BindView(R.id.edit_signature)
    EditText info;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    User user;

    /**
     * Handler message code that moves the server reply from the request callback into
     * handlerMessage.
     */
    final int START_PAY = 1000;
    /**
     * Stays empty until the server reply supplies a packet id, and is emptied again when payment
     * fails.
     */
    String hbid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao_user);
        ButterKnife.bind(this);
        initBase();

        user = (User)getIntent().getSerializableExtra("user");

        if(user==null || StringUtils.isEmpty(user.getUid())){
            DialogUtils.showToast(this,"对方用户不存在");
            finish();
            return;
        }

        setTitle("给"+user.getNick()+"发红包");
        setMenu("支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay();
            }
        });
        findViewById(R.id.layout_body).setBackgroundColor(getResources().getColor(R.color.whitesmoke));
        findViewById(R.id.notify_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserHome(user.getUid());
            }
        });

        InputFilter[] filters = {new CashierInputFilter()};
        editMoney.setFilters(filters);
        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The typed yuan amount is scaled to fen and truncated, so "12.5" gives 1250
                    // for getMoney. Empty or unparsable text throws, and the catch shows just "¥".
                    Float value = new Float(Float.parseFloat(s.toString()) * 100);
                    String money = getMoney(value.intValue());
                    TextView textMoney = (TextView) findViewById(R.id.text_money);
                    textMoney.setText("¥" + money);
                }catch (Exception e){
                    TextView textMoney = (TextView) findViewById(R.id.text_money);
                    textMoney.setText("¥");
                }
            }
        });
        editMoney.setSelection(editMoney.getEditableText().toString().length());

    }

    @OnClick({R.id.btn_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
            case R.id.btn_submit:
                startPay();
                break;
        }
    }

    private void startPay(){
        String money = editMoney.getEditableText().toString();

        if (TextUtils.isEmpty(money)) {
            showToast("金额不能为空");
            return;
        }

        float v = Float.parseFloat(money);
        // Both bounds are in yuan, so the range 0.1 to 9999 is accepted; 0.05 and 10000 are both
        // rejected with the same toast.
        if (v < 0.1) {
            showToast("请输入0.1~9999之间的金额");
            return;
        }
        if (v > 9999) {
            showToast("请输入0.1~9999之间的金额");
            return;
        }

        // The cast truncates after scaling, so 12.5 yuan is sent as 1250 fen.
        requestPay((int) (v*100));

    }

    /**
     * 发起支付
     * @param fee 金额，单位为分
     */
    private void requestPay(int fee) {
        loadingDialog.show("处理中...");
        HttpClient.getInstance().hongbaoCreate(
                new DefaultObserver<JSONObject>(UserHongbaoActivity.this) {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Nothing happens unless check accepts the reply. After that, a code other
                        // than Constants.SUCCESS only shows the server's msg.
                        if(check(jsonObject)){

                            JSONObject jo = jsonObject.optJSONObject("reply");
                            if(jsonObject.optInt("code")==Constants.SUCCESS){
                                // The reply object rides in the message so handlerMessage can read
                                // hbid and the weixin payment fields from it.
                                getHandler().sendMessage(getHandler().obtainMessage(START_PAY,jo));

                            }else{
                                showToast(jsonObject.optString("msg"));
                            }

                        }
                    }
                },
                "10",
                20,
                fee,
                1,
                user.getUid(),
                10,
                info.getEditableText().toString()
        );
    }

    @Override
    protected void handlerMessage(Message msg) {
        if(msg.what==START_PAY){
            JSONObject jo = (JSONObject)msg.obj;
            // hbid is saved before payment starts so backClick can return it once payment
            // succeeds.
            hbid = jo.optString("hbid");
            payWechat(jo.optJSONObject("weixin"));
        }
    }

    /**
     * Both outcomes close the screen through backClick; on failure hbid is emptied first, so the
     * caller gets no packet id.
     */
    private PayApi.OnPayListener onPayListener = new PayApi.OnPayListener() {
        @Override
        public void onPayOk() {
            Toast.makeText(UserHongbaoActivity.this,"支付成功", Toast.LENGTH_SHORT).show();
            backClick();
        }

        @Override
        public void onPayFail(String payCode, String message) {
            if(StringUtils.isEmpty(message)){
                Toast.makeText(UserHongbaoActivity.this,"支付失败", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(UserHongbaoActivity.this,"支付失败："+message, Toast.LENGTH_SHORT).show();
            }

            hbid = "";

            backClick();
        }
    };

    public void payWechat(final JSONObject jo) {
        loadingDialog.show("加载中...");
        final WxPay wxApi = new WxPay(UserHongbaoActivity.this);
        wxApi.setOnPayListener(onPayListener);

        // The payment fields are copied and the loading dialog is closed on the UI thread before
        // WxPay.pay is called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WxPayContent wxPayContent = new WxPayContent();
                wxPayContent.appid = jo.optString("appid");
                wxPayContent.partnerid = jo.optString("partnerid");
                wxPayContent.prepayid = jo.optString("prepayid");
                // The JSON key "package" is stored in packageValue because package is a reserved
                // word in Java.
                wxPayContent.packageValue = jo.optString("package");
                wxPayContent.noncestr = jo.optString("noncestr");
                wxPayContent.timestamp = jo.optString("timestamp");
                wxPayContent.sign = jo.optString("sign");

                loadingDialog.dismiss();
                wxApi.pay(wxPayContent);
            }
        });
    }

    @Override
    public void backClick(){

        // RESULT_OK is returned on every exit, including the back button, so the caller must tell
        // a paid packet from none by whether hbid is empty.
        Intent intent = new Intent(UserHongbaoActivity.this, MessageChatActivity.class);
        intent.putExtra("hbid",hbid);
        setResult(RESULT_OK,intent);
        finish();
    }

}
