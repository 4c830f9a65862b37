/*
 * Lets the user create or view a paid task bounty stored on a ClassicXB record. onCreate either
 * takes the record from the intent ("edit") or builds a new one with flag "160" and a random cover
 * from getTuku ("new"). initView then makes the form editable or read-only depending on whether
 * the record already has ext data, and fills the form from a Task parsed from that ext. The menu
 * button runs save, which validates the inputs, writes the amounts in cents into the Task and ext,
 * and then shows the terms dialog, whose button starts payTask. The server's pay order goes
 * through the handler to handlerMessage and then payWechat. On success the pay listener sets
 * status "20" and calls next, which either returns the record or opens ClassicEditActivity,
 * depending on flag.
 */
package com.galnodor.activity.classic.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Task;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.pay.PayApi;
import com.galnodor.pay.WxPay;
import com.galnodor.pay.WxPayContent;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class TaskActivity extends BaseActivity {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.price)
    EditText price;
    @BindView(R.id.quantity)
    EditText quantity;
    @BindView(R.id.prepay)
    EditText prepay;
    @BindView(R.id.agreement)
    CheckBox agreement;
    @BindView(R.id.textagree)
    TextView textagree;

    /**
     * The record being worked on; its ext map holds the serialized Task and is what gets returned
     * or forwarded.
     */
    ClassicXB magazine;
    /**
     * Built from magazine's ext in initView; save() and onPayOk write into it and copy it back to
     * ext with toMap.
     */
    Task task;
    /**
     * Handler message code that carries the server pay order from the network callback to
     * handlerMessage.
     */
    final int START_PAY = 1000;

    /**
     * "edit" when a record arrives in the intent, "new" when one is created here; initView and
     * next() branch on it.
     */
    String flag = "edit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_task);
        ButterKnife.bind(this);

        initBase();

        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        if (magazine == null) {
            flag = "new";

            magazine = new ClassicXB();
            magazine.setFlag("160");
            magazine.setInfo("任务悬赏");

            // A new record gets one cover picked at random from getTuku's list; if the list is
            // null or empty the cover stays unset.
            List<String> tuku = getTuku();
            if (tuku != null && tuku.size() > 0) {
                Random random = new Random();
                magazine.setCover(tuku.get(random.nextInt(tuku.size())));
            }
        }

        initView();
    }

    private void initView() {
        // "new" mode, and "edit" mode without ext, both run save then showAgreement(true), so the
        // terms dialog leads on to payment; only the title and menu label differ.
        if ("new".equalsIgnoreCase(flag)) {
            setTitle("新建悬赏");
            setMenu("下一步", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (save()) {
                        showAgreement(true);
                    }
                }
            });
        } else if ("edit".equalsIgnoreCase(flag)) {
            // 已有悬赏信息时只能查看
            if (magazine.getExt() == null || magazine.getExt().size() == 0) {
                setTitle("新建悬赏");
                setMenu("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (save()) {
                            showAgreement(true);
                        }
                    }
                });
            } else {
                setTitle("查看悬赏");
                // Read-only branch: the checkbox is forced checked and all inputs are disabled;
                // the done button returns the record unchanged, along with the caller's "sadmin"
                // extra.
                agreement.setChecked(true);
                agreement.setEnabled(false);
                title.setEnabled(false);
                price.setEnabled(false);
                prepay.setEnabled(false);
                quantity.setEnabled(false);

                setMenu("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
                        intent.putExtra("magazine", magazine);
                        setResult(RESULT_OK, intent);
                        backClick();
                    }
                });

                showToast("悬赏已支付不可修改");
            }
        }
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));

        // A record already flagged "160" reuses its stored task values; any other flag is switched
        // to "160" and starts from an empty Task.
        if ("160".equalsIgnoreCase(magazine.getFlag())) {
            task = new Task(new JSONObject(magazine.getExt()));
        } else {
            magazine.setFlag("160");
            task = new Task();
        }

        title.setText(magazine.getTitle());
        // The task keeps prepay and price as strings of cents, so they are parsed to int before
        // being passed to getMoney.
        prepay.setText(getMoney(Integer.parseInt(task.getPrepay())));
        price.setText(getMoney(Integer.parseInt(task.getPrice())));
        quantity.setText(getString(task.getQuantity()));

        // Tapping the agreement text opens the same dialog with payAfter false, so it only informs
        // and never starts payment.
        textagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAgreement(false);
            }
        });

        title.requestFocus();
    }

    /**
     * Shows a non-cancelable terms dialog whose only button dismisses it and, when payAfter is
     * true, calls payTask; payment cannot start without this acknowledgement.
     */
    private void showAgreement(final boolean payAfter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskActivity.this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("说明");
        builder.setMessage("1、请支付悬赏金额，如果悬赏任务失败将转入你的享播余额；\r\n\r\n" +
                "2、支付悬赏金额后，继续编写悬赏图文，便于别人了解你的需求；\r\n\r\n" +
                "3、悬赏任务制作完毕后分享出去，感兴趣的人会主动与你联系；\r\n\r\n" +
                "4、你选定合适的人后，对方将收到预付定金，该定金即便失败也不退还，任务完成后剩余赏金归对方；\r\n\r\n" +
                "5、预收15%悬赏佣金，用于平台维护开销；");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                if (payAfter) {
                    payTask();
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 下一步
     */
    private void next() {
        // In edit mode the updated record is handed back to the caller; in new mode the editor
        // screen opens with it. Either way this screen then closes.
        if ("edit".equalsIgnoreCase(flag)) {
            Intent intent = new Intent();
            intent.putExtra("magazine", magazine);
            setResult(RESULT_OK, intent);
        } else if ("new".equalsIgnoreCase(flag)) {
            Intent intent = new Intent(TaskActivity.this, ClassicEditActivity.class);
            intent.putExtra("magazine", magazine);
            startActivity(intent);
        }
        backClick();
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. The title is written
     * to the record before the numeric checks, so a failed save can still leave the new title on
     * it.
     */
    private boolean save() {
        if (StringUtils.isEmpty(title.getEditableText().toString())) {
            showToast("任务标题未设置");
            return false;
        }
        magazine.setTitle(title.getEditableText().toString());

        if (StringUtils.isEmpty(quantity.getEditableText().toString())) {
            showToast("悬赏数量未设置");
            return false;
        }

        if (StringUtils.isEmpty(price.getEditableText().toString())) {
            showToast("悬赏金额未设置");
            return false;
        }

        if (StringUtils.isEmpty(prepay.getEditableText().toString())) {
            showToast("预付定金未设置");
            return false;
        }

        try {
            int quantInt = Integer.parseInt(quantity.getEditableText().toString());

            // Typed amounts are converted to cents with rounding, e.g. "5.5" becomes 550.
            int priceInt = Math.round(Float.parseFloat(price.getEditableText().toString()) * 100);

            int prepayInt = Math.round(Float.parseFloat(prepay.getEditableText().toString()) * 100);

            // Bounds are in cents: the price must be 500..999900 (5 to 9999) and the prepay
            // 100..99900 (1 to 999). A prepay equal to the price is accepted, because only
            // prepayInt > priceInt is rejected.
            if (quantInt < 1 || quantInt > 999) {
                showToast("悬赏数量范围1~999");
                return false;
            }

            if (priceInt < 500 || priceInt > 999900) {
                showToast("悬赏金额范围5~9999");
                return false;
            }

            if (prepayInt < 100 || prepayInt > 99900) {
                showToast("预付定金范围1~999");
                return false;
            }

            if (prepayInt > priceInt) {
                showToast("预付定金必须小于悬赏金额");
                return false;
            }

            task.setQuantity(quantInt + "");
            task.setPrice(priceInt + "");
            task.setPrepay(prepayInt + "");

        } catch (Exception ex) {
            showToast("请填写数字（悬赏数量、悬赏金额、预付定金）");
            return false;
        }
        // The agreement is checked only after the numbers pass, and ext is updated only when every
        // check succeeds.
        if (!agreement.isChecked()) {
            showToast("请查看并同意《享播服务协议》");
            return false;
        }
        magazine.setExt(task.toMap());
        return true;
    }

    /**
     * On success the task is marked status "20" and serialized back into ext before next(), so the
     * record passed on carries the paid status. On failure the listener only toasts, so the user
     * can press the menu again.
     */
    private PayApi.OnPayListener onPayListener = new PayApi.OnPayListener() {
        @Override
        public void onPayOk() {
            Toast.makeText(TaskActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

            showToast("请编写悬赏图文，说明任务需求。");

            task.setStatus("20");
            magazine.setExt(task.toMap());

            next();
        }

        /**
         *  支付失败
         * @param code
         * @param message
         */
        @Override
        public void onPayFail(String code, String message) {
            if (StringUtils.isEmpty(message)) {
                Toast.makeText(TaskActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TaskActivity.this, "支付失败：" + message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Asks the server for a pay order and, on SUCCESS, posts the reply to the handler to start
     * WeChat Pay.
     */
    private void payTask() {
        try {
            // The charge is quantity × price in cents × 1.15, the 15% commission from the terms;
            // e.g. quantity 2 and price 500 give 2 × 1.15 × 500 = 1150 cents.
            int amount = Math.round(
                            Integer.parseInt(task.getQuantity())
                            * 1.15f
                            * Integer.parseInt(task.getPrice()));

            loadingDialog.show("加载中...");
            HttpClient.getInstance().payTask(new DefaultObserver<JSONObject>(TaskActivity.this) {
                @Override
                public void onNext(JSONObject reply) {
                    // A successful order is posted to the handler as the message object; the
                    // "reply" object is passed on whole.
                    if (check(reply)) {
                        if (reply.optInt("code") == Constants.SUCCESS) {
                            getHandler().sendMessage(getHandler().obtainMessage(START_PAY, reply.optJSONObject("reply")));
                        } else {
                            DialogUtils.showToast(TaskActivity.this, reply.optString("msg"));
                        }
                    }
                }
            }, amount, Constants.WEIPAY);
        } catch (Exception ex) {
            // A stored quantity or price that fails to parse also ends here, shown as a toast with
            // the exception message.
            ex.printStackTrace();
            showToast("未知异常（" + ex.getMessage() + "）");
        }
    }

    @Override
    public void handlerMessage(Message message) {
        // Only START_PAY is handled; obj is the server's "reply" object, and its "weixin" child
        // holds the order fields.
        if (message.what == START_PAY) {
            final JSONObject json = (JSONObject) message.obj;
            payWechat(json.optJSONObject("weixin"));
        }
    }

    /**
     * Copies the seven order fields into WxPayContent on the UI thread; a missing key becomes an
     * empty string through optString. The listener is attached before pay(), so the result reaches
     * onPayListener.
     */
    public void payWechat(final JSONObject data) {
        loadingDialog.show("请稍候...");
        final WxPay wxApi = new WxPay(TaskActivity.this);
        wxApi.setOnPayListener(onPayListener);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WxPayContent futuPayContent = new WxPayContent();
                futuPayContent.appid = data.optString("appid");
                futuPayContent.partnerid = data.optString("partnerid");
                futuPayContent.prepayid = data.optString("prepayid");
                futuPayContent.packageValue = data.optString("package");
                futuPayContent.noncestr = data.optString("noncestr");
                futuPayContent.timestamp = data.optString("timestamp");
                futuPayContent.sign = data.optString("sign");

                loadingDialog.dismiss();
                wxApi.pay(futuPayContent);
            }
        });
    }
}
