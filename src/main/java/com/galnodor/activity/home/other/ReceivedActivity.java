/*
 * Shows a one-time list of profit records. onCreate binds the views, builds an empty list adapter
 * and toolbar menu, then asks the server once through angleProfit. A reply that passes check and
 * has the SUCCESS code goes to showAngleMonth. That method appends reply.list to the adapter, or,
 * when the list is absent or empty, hides the header and list and shows the nodata view. The menu
 * button opens feedback with a fixed topic string.
 */
package com.galnodor.activity.home.other;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.ReceivedAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已提收益
 */
public class ReceivedActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    ReceivedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle_month);
        // Binding must follow setContentView so that recyclerView and nodata can be found in the
        // inflated layout, and initView uses them right after.
        ButterKnife.bind(this);
        initBase();
        initView();
        // The request is sent only after initView, because its callback writes into adapter, which
        // is null before that.
        angleMonth();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty ArrayList, and showAngleMonth grows it in place through
        // getData().addAll.
        adapter = new ReceivedAdapter(R.layout.layout_angle_month, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        setTitle("已提收益");
        setMenu("咨询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFeedback("推广收益");
            }
        });
    }

    /**
     * 获取用户月累计收益
     */
    private void angleMonth() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().angleProfit(new DefaultObserver<JSONObject>(ReceivedActivity.this) {
            @Override
            public void onNext(JSONObject response) {
                // Only SUCCESS shows the list. Any other code shows the server's msg as a toast.
                // If check() returns false, nothing further happens here.
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        showAngleMonth(response.optJSONObject("reply"));
                    } else {
                        DialogUtils.showToast(ReceivedActivity.this, response.optString("msg"));
                    }
                }
            }
        }, "10");
    }

    /**
     * 显示累计收益明细
     */
    private void showAngleMonth(JSONObject reply) {
        // Records are appended without clearing first, since angleMonth is called only from
        // onCreate.
        if (reply.has("list")) {
            JSONArray array = reply.optJSONArray("list");
            if (array.length() > 0) {
                adapter.getData().addAll(JsonUtils.array2List(array));
                adapter.notifyDataSetChanged();
            } else {
                // The header is not a bound field, so it is looked up by id here and hidden
                // together with the list.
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
}
