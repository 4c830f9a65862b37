/*
 * Collects an amount, a packet count and a message for a group red packet, creates the packet on
 * the server and pays for it through WeChat. htype switches between random-split mode (10), where
 * the entered amount is the total, and fixed mode (20), where it is the per-packet amount; every
 * edit and every mode change refreshes the total shown by sumMoney. Submit runs check, then
 * requestPay, whose reply goes through handlerMessage to payWechat. Either payment outcome ends in
 * backClick, which returns the packet id as the hbid extra, empty when payment failed.
 */
package com.galnodor.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.widget.filter.CashierInputFilter;
import com.widget.view.NoUnderLineSpan;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.pay.PayApi;
import com.galnodor.pay.WxPay;
import com.galnodor.pay.WxPayContent;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

import org.json.JSONObject;

/**
 * <b>功能描述：</b>发群红包界面<br><br>
 */
public class GroupHongbaoActivity extends BaseActivity {

    @BindView(R.id.label_money)
    TextView labelMoney;
    @BindView(R.id.edit_money)
    EditText editMoney;
    @BindView(R.id.edit_counts)
    EditText editCounts;
    @BindView(R.id.edit_signature)
    EditText info;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    @BindView(R.id.group_members)
    TextView groupMembers;
    @BindView(R.id.hongbao_ctype)
    TextView hongbaoType;
    @BindView(R.id.imgpin)
    ImageView imgpin;

    String grpid;
    /**
     * Group size from the intent extra, defaulting to 1; it is used only for the member-count
     * label.
     */
    int members;

    /**
     * Handler code for a created packet whose reply holds the payment parameters.
     */
    final int START_PAY = 1000;

    /**
     * Packet id returned to the caller. It stays empty until the server creates a packet and is
     * cleared again when payment fails.
     */
    String hbid = "";

    int payType = -1;
    int htype = 10;//红包模式，10：拼手气；20：普通红包。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao_group);
        ButterKnife.bind(this);
        initBase();

        // A missing grpid closes the screen before any listeners are attached.
        members = getIntent().getIntExtra("members", 1);
        grpid = getIntent().getStringExtra("grpid");
        if (StringUtils.isEmpty(grpid)) {
            DialogUtils.showToast(this, "未传递社群资料");
            finish();
            return;
        }

        setTitle("发群红包");
        // The toolbar menu runs the same validation and request as btn_submit.
        setMenu("支付", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check())
                    requestPay();
            }
        });
        findViewById(R.id.layout_body).setBackgroundColor(getResources().getColor(R.color.whitesmoke));

        // Both fields recalculate the displayed total after every change.
        editCounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sumMoney();
            }
        });

        InputFilter[] filters = {new CashierInputFilter()};
        editMoney.setFilters(filters);

        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sumMoney();
            }
        });
        // Places the cursor after any existing text in the amount field.
        editMoney.setSelection(editMoney.getEditableText().toString().length());

        groupMembers.setText("本群共" + members + "人");

        showHongbaoType();
    }

    /**
     * Computes the total in cents, passes it to getMoney, shows the result after ¥, and returns
     * that text parsed as a float. In fixed mode the per-packet amount is multiplied by the count,
     * so 1.5 and 4 give 1.5*4*100 = 600 cents; in random mode the entered amount is already the
     * total. intValue drops any fraction of a cent. Empty fields, unparsable input or an unknown
     * htype return 0, and the first two also reset the label to ¥.
     */
    private float sumMoney() {
        try {
            String money = editMoney.getEditableText().toString();
            String count = editCounts.getEditableText().toString();
            if (StringUtils.isEmpty(money) || StringUtils.isEmpty(count)) {
                ((TextView) findViewById(R.id.text_money)).setText("¥");
                return 0;
            }

            if (htype == 20) {//普通红包
                money = getMoney(new Float(Float.parseFloat(money) * Integer.parseInt(count) * 100).intValue());
                ((TextView) findViewById(R.id.text_money)).setText("¥" + money);
                return Float.parseFloat(money);
            } else if (htype == 10) {//拼手气
                money = getMoney(new Float(Float.parseFloat(money) * 100).intValue());
                ((TextView) findViewById(R.id.text_money)).setText("¥" + money);
                return Float.parseFloat(money);
            } else
                return 0;
        } catch (Exception e) {
            ((TextView) findViewById(R.id.text_money)).setText("¥");
            return 0;
        }
    }

    /**
     * Rebuilds the mode line from scratch: setText("") clears it before the prefix and an orange
     * clickable span naming the other mode are appended. The amount label and the visibility of
     * imgpin follow the mode, and sumMoney runs first because the total formula depends on htype.
     */
    private void showHongbaoType() {
        sumMoney();

        hongbaoType.setText("");
        if (htype == 10) {//拼手气
            imgpin.setVisibility(View.VISIBLE);
            labelMoney.setText("总金额");

            hongbaoType.append("当前为拼手气红包，");

            SpannableString msp = new SpannableString("改为普通红包");
            msp.setSpan(new NoUnderLineSpan() {
                @Override
                public void onClick(View widget) {
                    updateHtype();
                }
            }, 0, msp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(Color.rgb(250, 158, 50)), 0, msp.length(),//设置颜色
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            hongbaoType.append(msp);
        } else {//普通红包
            imgpin.setVisibility(View.GONE);
            labelMoney.setText("单个金额");

            hongbaoType.append("当前为普通红包，");

            SpannableString msp = new SpannableString("改为拼手气红包");
            msp.setSpan(new NoUnderLineSpan() {
                @Override
                public void onClick(View widget) {
                    updateHtype();
                }
            }, 0, msp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(Color.rgb(250, 158, 50)), 0, msp.length(),//设置颜色
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            hongbaoType.append(msp);
        }

        // A tap anywhere on the line also toggles the mode, through the same updateHtype call as
        // the span.
        hongbaoType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateHtype();
            }
        });
    }

    /**
     * Flips between the two modes, then redraws the mode line and the total.
     */
    private void updateHtype() {
        if (htype == 10)
            htype = 20;
        else
            htype = 10;
        showHongbaoType();
    }

    @OnClick({R.id.btn_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
            case R.id.btn_submit:
                if (check())
                    requestPay();
                break;
        }
    }

    /**
     * Validates in order: both fields filled, a positive total and count, the per-mode amount
     * floor, then a minimum of 3 packets. Each failure shows a toast and returns false.
     */
    private boolean check() {
        String money = editMoney.getEditableText().toString();
        String count = editCounts.getEditableText().toString();
        if (StringUtils.isEmpty(money) || StringUtils.isEmpty(count)) {
            showToast("红包金额和红包个数不能为空");
            return false;
        }

        float _money = sumMoney();
        if (_money <= 0 || Integer.parseInt(count) <= 0) {
            showToast("红包金额和红包个数不能为空");
            return false;
        }

        if (htype == 10) {//拼手气
            // Random mode checks the average per packet in cents: a total of 0.25 over 3 packets
            // gives 25/3 ≈ 8.3, which is under the 10-cent floor.
            _money = Float.parseFloat(money) * 100 / Integer.parseInt(count);
            if (_money < 10) {
                showToast("红包平均金额最少0.1元");
                return false;
            }
        } else {//普通红包
            // Normal mode checks each packet's amount in cents: 0.1 to 9999 yuan.
            _money = Float.parseFloat(money) * 100;
            if (_money < 10) {
                showToast("单个红包金额最少0.1元");
                return false;
            }
            if (_money > 999900) {
                showToast("单个红包金额最多9999元");
                return false;
            }
        }

        // The 3-packet minimum is checked after the amount rules, so an amount error is reported
        // first.
        if (Integer.parseInt(count) < 3) {
            showToast("群红包最少3个");
            return false;
        }

        return true;
    }

    /**
     * The amount sent is the entered field converted to cents, not the sumMoney total, so in fixed
     * mode the server receives the per-packet amount.
     */
    private void requestPay() {
        loadingDialog.show("处理中...");
        HttpClient.getInstance().hongbaoCreate(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (check(json)) {
                    if (json.optInt("code") == Constants.SUCCESS) {
                        // The reply, holding the payment data, is handed to the handler as
                        // START_PAY.
                        getHandler().sendMessage(getHandler().obtainMessage(START_PAY, json.optJSONObject("reply")));
                    } else {
                        showToast(json.optString("msg"));
                    }
                }
            }
        }, "20", htype, new Float(Float.parseFloat(editMoney.getEditableText().toString()) * 100).intValue(), Integer.parseInt(editCounts.getEditableText().toString()), grpid, 10, info.getEditableText().toString());
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case START_PAY:
                JSONObject reply = (JSONObject) msg.obj;
                // hbid is saved before paying so backClick can return it on success.
                hbid = reply.optString("hbid");
                payWechat(reply.optJSONObject("weixin"));
                break;
        }
    }


    /**
     * Both outcomes close the screen, but only failure clears hbid, so the caller can tell a paid
     * packet from a failed one by whether hbid is empty.
     */
    private PayApi.OnPayListener onPayListener = new PayApi.OnPayListener() {
        @Override
        public void onPayOk() {
            Toast.makeText(GroupHongbaoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            backClick();
        }

        @Override
        public void onPayFail(String errorCode, String errorInfo) {
            // An empty error text falls back to a plain failure message.
            if (StringUtils.isEmpty(errorInfo))
                Toast.makeText(GroupHongbaoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(GroupHongbaoActivity.this, "支付失败：" + errorInfo, Toast.LENGTH_SHORT).show();
            hbid = "";
            backClick();
        }
    };

    /**
     * Copies the server's weixin fields into WxPayContent, mapping "package" to packageValue, and
     * calls pay on the UI thread; the result comes back through onPayListener.
     */
    public void payWechat(final JSONObject data) {
        final WxPay wxApi = new WxPay(this);
        wxApi.setOnPayListener(onPayListener);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WxPayContent content = new WxPayContent();
                content.appid = data.optString("appid");
                content.partnerid = data.optString("partnerid");
                content.prepayid = data.optString("prepayid");
                content.packageValue = data.optString("package");
                content.noncestr = data.optString("noncestr");
                content.timestamp = data.optString("timestamp");
                content.sign = data.optString("sign");
                wxApi.pay(content);
            }
        });
    }

    @Override
    public void backClick() {
        // Always reports RESULT_OK, so the caller must check hbid, which is empty unless a packet
        // was created and its payment did not fail.
        Intent intent = new Intent();
        intent.putExtra("hbid", hbid);
        setResult(RESULT_OK, intent);
        finish();
    }
}
