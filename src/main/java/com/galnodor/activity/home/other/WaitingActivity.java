/*
 * Shows a list of pending profit entries fetched from the server and lets the user extract them.
 * onCreate binds the views, then initView sets up the adapter and a menu toggle, then angleMonth
 * sends the first request. Both that request and the extraction request in tiqu pass their reply
 * to showAngleMonth, which appends rows or swaps in the empty view. The showlist flag, flipped by
 * the menu, switches the header between list mode and extraction mode.
 */
package com.galnodor.activity.home.other;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.WaitingAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaitingActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    WaitingAdapter adapter;
    @BindView(R.id.nodata)
    LinearLayout nodata;

    public WaitingActivity(){
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle_month);
        // Binding must happen right after setContentView, because initView and showAngleMonth use
        // recyclerView and nodata, which stay null until bound.
        ButterKnife.bind(this);
        initBase();
        initView();
        angleMonth();
    }

    private void initView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty mutable list because showAngleMonth adds rows through getData. The
        // adapter also gets this activity.
        adapter = new WaitingAdapter(R.layout.layout_angle_month, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        setTitle("未提收益");
        // Each tap flips showlist and refreshes the adapter so rows redraw for the new mode. When
        // showlist becomes true, the menu shows the extract label again, tiqu is hidden and angle
        // is shown. When it becomes false, the menu shows the cancel label and the two views swap.
        // Since showlist starts true, the first tap enters the extraction layout.
        setMenu("提取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlist = !showlist;
                adapter.notifyDataSetChanged();
                if (showlist) {
                    TextView t = (TextView) findViewById(R.id.user);
                    t.setText("推广用户");
                    TextView menu = (TextView) findViewById(R.id.menu_right);
                    menu.setText("提取");
                    findViewById(R.id.tiqu).setVisibility(View.GONE);
                    findViewById(R.id.angle).setVisibility(View.VISIBLE);
                } else {
                    TextView t = (TextView) findViewById(R.id.user);
                    t.setText("合计收益");
                    TextView menu = (TextView) findViewById(R.id.menu_right);
                    menu.setText("取消");
                    findViewById(R.id.tiqu).setVisibility(View.VISIBLE);
                    findViewById(R.id.angle).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts true, which is list mode. Only the menu listener above changes it.
     */
    public boolean showlist = true;

    private void angleMonth(){
        loadingDialog.show("加载中...");
        HttpClient.getInstance().angleProfit(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                // Only a reply accepted by check has its code read.
                if (check(json)) {
                    // Any code other than SUCCESS shows the server's msg and leaves the list as
                    // it is.
                    if (json.optInt("code") == Constants.SUCCESS) {
                        showAngleMonth(json.optJSONObject("reply"));
                    } else {
                        DialogUtils.showToast(WaitingActivity.this, json.optString("msg"));
                    }
                }
            }
        }, "20");
    }

    /**
     * Adds rows rather than replacing them, so a caller that wants a fresh list must clear the
     * adapter data first, as tiqu does. A reply without a list, or with an empty one, hides the
     * header and the list and shows nodata. Nothing here reverses that, so once shown the empty
     * view stays.
     */
    private void showAngleMonth(JSONObject angel){
        if (angel.has("list")) {
            JSONArray array = angel.optJSONArray("list");
            if (array.length() > 0) {
                // Converts the array to a list and adds it to the adapter's own data, then
                // redraws.
                adapter.getData().addAll(JsonUtils.array2List(array));
                adapter.notifyDataSetChanged();
            } else {
                findViewById(R.id.header).setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }

        } else {
            findViewById(R.id.header).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the year and month read from the given entry. On success it clears all rows and
     * rebuilds them from the reply, so the list matches what the server returned after the
     * extraction. Inside onNext, json is the server reply, because it shadows the method argument.
     */
    public void tiqu(JSONObject json){
        loadingDialog.show("提取中...");
        HttpClient.getInstance().tiquProfit(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (check(json)) {
                    if (json.optInt("code") == Constants.SUCCESS) {
                        showToast("提取成功，已转入享播余额");
                        adapter.getData().clear();
                        showAngleMonth(json.optJSONObject("reply"));
                    } else {
                        DialogUtils.showToast(WaitingActivity.this, json.optString("msg"));
                    }
                }
            }
        }, json.optString("year"), json.optString("month"));
    }
}
