/*
 * Shows one order for processing and submits a status code plus two courier fields. The order is
 * read from the shared object1 field that OrderListActivity fills before starting this screen; if
 * it is absent, the screen closes. Picking a status only changes the label and cstatus. Nothing is
 * sent until the menu button calls saveOrder, and its success returns RESULT_OK so the order list
 * reloads.
 */
package com.galnodor.activity.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;

import org.json.JSONObject;

public class OrderReplyActivity extends BaseActivity {
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.orid)
    TextView orid;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.quantity)
    TextView quantity;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.area)
    TextView area;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.comments)
    TextView comments;
    @BindView(R.id.kdname)
    EditText kdname;
    @BindView(R.id.kdcode)
    EditText kdcode;

    JSONObject item = null;
    /**
     * Status code to submit. It stays empty unless a status is picked, so saving without picking
     * sends an empty string.
     */
    String cstatus= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_reply);
        ButterKnife.bind(this);
        item = (JSONObject) XBApplication.getInstance().object1;
        // A missing object and one with no keys are both treated as absent.
        if (item == null||item.length()==0) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            initView();
        }
    }

    private void initView() {
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));
        setTitle("处理订单");
        setMenu("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrder();
            }
        });
        orid.setText(item.optString("orid"));
        status.setText(item.optString("status"));
        mobile.setText(item.optString("mobile"));
        quantity.setText(item.optString("quantity"));
        // Price and total are read as integers, defaulting to 0, and formatted by getMoney before
        // the unit suffix is added.
        price.setText(getMoney(item.optInt("price",0))+"元");
        total.setText(getMoney(item.optInt("total",0))+"元");
        name.setText(item.optString("name"));
        area.setText(item.optString("area"));
        address.setText(item.optString("address"));
        comments.setText(item.optString("comments"));
        kdname.setText(item.optString("kdname"));
        kdcode.setText(item.optString("kdcode"));

        findViewById(R.id.setting_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test uses the status loaded with the order, not the label chosen here. The
                // picker stays available for any of those three starting statuses, and any other
                // status makes the tap do nothing.
                if("已付款".equalsIgnoreCase(item.optString("status"))
                        ||"备货中".equalsIgnoreCase(item.optString("status"))
                        ||"已发货".equalsIgnoreCase(item.optString("status"))){
                    String[] choices = {"备货中","已发货"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderReplyActivity.this);
                    builder.setItems(choices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 stores code 30 and index 1 stores code 40, each with its
                            // matching label.
                            switch (which) {
                                case 0:
                                    cstatus = "30";
                                    status.setText("备货中");
                                    break;
                                case 1:
                                    cstatus = "40";
                                    status.setText("已发货");
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    private void saveOrder() {
        // The courier fields are read at save time, so edits made after the screen opened are
        // included.
        final String sname = kdname.getEditableText().toString();
        final String scode = kdcode.getEditableText().toString();

        loadingDialog.show("保存中...");
        HttpClient.getInstance().saveOrder(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    Intent data = new Intent();
                    // RESULT_OK is what OrderListActivity waits for before reloading its list from
                    // page 1.
                    setResult(RESULT_OK, data);
                    backClick();
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, item.optString("orid"), cstatus, sname, scode);
    }
}
