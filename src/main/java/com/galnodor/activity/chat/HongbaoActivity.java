/*
 * Shows one red packet, chosen by the "hbid" intent extra, as a header card above a list of
 * receivers. onCreate binds views, rejects a missing id, then initUI builds the list and calls
 * loadHongbao. A successful reply is posted to the activity handler as MESSAGE_REPLY.
 * handlerMessage stores it in hongbao and calls showData, which fills the header, list and title.
 * The "提现" menu item opens MineWalletActivity.
 */
package com.galnodor.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.chat.adapter.HongbaoItemAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.MineWalletActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HongbaoActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    @BindView(R.id.layout_body)
    RelativeLayout containerView;
    @BindView(R.id.header)
    RelativeLayout headerView;
    @BindView(R.id.avatar)
    RoundImageView avatar;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.money)
    TextView money;

    /**
     * The what-code that carries the reply object from the network callback to handlerMessage.
     */
    static final int MESSAGE_REPLY = 10000;
    LinearLayoutManager linearLayoutManager;
    HongbaoItemAdapter adapter;
    /**
     * Null until a reply arrives, and read again later by the avatar click listener.
     */
    JSONObject hongbao = null;
    String hbid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);
        // Views must be bound before initUI touches selfRecyclerView, containerView or headerView.
        ButterKnife.bind(this);

        initBase();
        hbid = getIntent().getStringExtra("hbid");
        // With no id there is nothing to request, so the activity closes and the return keeps
        // initUI and the network call from running.
        if(StringUtils.isEmpty(hbid)) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initUI();
    }

    private void initUI() {
        setTitle("享播红包");
        setMenu("提现", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goWallet = new Intent(HongbaoActivity.this, MineWalletActivity.class);
                // Tells the wallet screen which screen opened it.
                goWallet.putExtra("from", "HongbaoActivity");
                startActivity(goWallet);
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts with an empty list, which showData fills once the reply is in.
        adapter = new HongbaoItemAdapter(R.layout.layout_item_hongbao, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        // The header scrolls with the list, so it moves from the layout into the adapter
        containerView.removeView(headerView);
        adapter.addHeaderView(headerView);
        selfRecyclerView.setAdapter(adapter);
        loadHongbao();
    }

    private  void loadHongbao() {
        // Shown before the request so the screen is marked busy while openHongbao is pending.
        loadingDialog.show("请稍候...");
        HttpClient.getInstance().openHongbao(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if(check(json)) {
                    // Only a success code goes on to display; any other code shows the server's
                    // "msg" and closes the screen.
                    int code = json.optInt("code");
                    if(code == Constants.SUCCESS) {
                        // Posting the "reply" object, rather than displaying it here, leaves all
                        // view updates to handlerMessage and showData.
                        HongbaoActivity.this.getHandler().sendMessage(HongbaoActivity.this.getHandler().obtainMessage(MESSAGE_REPLY, json.optJSONObject("reply")));
                    } else {
                        DialogUtils.showToast(HongbaoActivity.this, json.optString("msg"));
                        HongbaoActivity.this.finish();
                    }
                }
            }
        }, hbid);
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        // The only click bound to this method is btn_back.
        if(view.getId() == R.id.btn_back) {
            backClick();
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_REPLY:
                // optJSONObject yields null when "reply" is absent or is not an object, and
                // showData checks for that.
                hongbao = (JSONObject) msg.obj;
                showData();
                break;
        }
    }

    private void showData() {
        // A null or empty packet is treated as not existing, so the screen closes instead of
        // showing blank fields.
        if(null == hongbao || hongbao.length() == 0) {
            DialogUtils.showToast(this, "未知异常，红包不存在");
            finish();
            return;
        }
        ImageUtils.displayImage(hongbao.optString("avatar"), avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is read from hongbao when the avatar is clicked, not when the listener
                // is set.
                gotoUserHome(hongbao.optString("uid"));
            }
        });
        nick.setText(hongbao.optString("nick") + "的红包");
        info.setText(hongbao.optString("info"));
        // The state keys are checked in this order: "expired", then "waiting", then "receiver". If
        // none is present, the packet is shown as all taken, and only the receiver case adds a
        // row.
        if(hongbao.has("expired"))
            money.setText("已过期");
        else if(hongbao.has("waiting"))
            money.setText("未开始");
        else if(hongbao.has("receiver")) {
            // The receiver's own amount goes in the header, and the same object is added as the
            // first row of the list.
            money.setText(getMoney(hongbao.optJSONObject("receiver").optInt("amt")));
            adapter.getData().add(hongbao.optJSONObject("receiver"));
        } else
            money.setText("已领完");
        // Other receivers are added after that row, so the current receiver's row stays on top.
        if(hongbao.has("list"))
            adapter.getData().addAll(JsonUtils.array2List(hongbao.optJSONArray("list")));
        adapter.notifyDataSetChanged();
        // Counts the data rows against "counts". For example, a receiver plus two list entries
        // with counts 5 gives the title suffix "(3/5)".
        setTitle("享播红包(" + adapter.getData().size() + "/" + hongbao.optInt("counts") + ")");
    }

}
