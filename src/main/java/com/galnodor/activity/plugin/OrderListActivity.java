/*
 * Lists sales orders for the "wid" extra, adding each page to a SaleAdapter as the user scrolls to
 * the end. Tapping an order runs clickOrder, which either opens OrderReplyActivity or starts a
 * chat. The chosen order is passed to OrderReplyActivity through the shared application field
 * object1. When that screen returns RESULT_OK, onActivityResult clears the rows and paging state
 * and reloads from page 1. Paging follows the same pattern as the other lists: the requested page
 * is committed on success, and an empty page sets over.
 */
package com.galnodor.activity.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.plugin.adapter.SaleAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    SaleAdapter adapter;

    /**
     * Request code for OrderReplyActivity. onActivityResult matches on it to know that a full
     * reload is due.
     */
    final int RESULT_REFRESH = 1000;

    int lastVisibleItem = 0;
    LinearLayoutManager layoutManager;
    /**
     * Page of the last successful load. It is reset to 1 when a processed order forces a reload.
     */
    int page = 1;
    boolean over = false;
    String wid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        wid = getIntent().getStringExtra("wid");
        if (StringUtils.isEmpty(wid)) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            initView();
            loadOrders();
        }
    }

    private void initView() {
        setTitle("销售订单");
        // The menu only shows a toast, and the message depends on whether any order rows have
        // loaded yet.
        setMenu("提现", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.getData().size()>0){
                    showToast("加微信(100 0000 0000)提取");
                }else{
                    showToast("您还没有订单");
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(layoutManager);
        adapter = new SaleAdapter(R.layout.layout_item_inviter, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires only when scrolling has stopped on the final row and more data may exist.
                // For example, 10 rows with position 9 visible gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == layoutManager.getItemCount() && !over) {
                    // Page is raised only for the duration of loadOrders, which copies it, and
                    // then restored. It advances only when the reply succeeds.
                    page++;
                    loadOrders();
                    page--;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);
    }

    private void loadOrders() {
        loadingDialog.show("加载中...");
        // Copied before the asynchronous call, so the reply commits the page it actually
        // requested.
        final int requested = page;
        HttpClient.getInstance().orderList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    page = requested;
                    JSONObject reply = object.optJSONObject("reply");
                    showOrders(reply);
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, wid, page);
    }

    private void showOrders(JSONObject object) {
        JSONArray array = object.optJSONArray("list");
        if (array != null && array.length() > 0) {
            adapter.getData().addAll(JsonUtils.array2List(array));
            adapter.notifyDataSetChanged();
        } else {
            // An empty or missing "list" marks the end of the data, and scroll loads stop.
            over = true;
        }
    }

    /**
     * Offers two actions for one order row. Index 0 opens the processing screen. Index 1 starts a
     * chat using the row's uid, name and avatar, with an empty string as the last argument.
     */
    public void clickOrder(JSONObject item) {
        String[] choices = {"处理订单", "私信聊天"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        replyOrder(item);
                        break;
                    case 1:
                        goChat(item.optString("uid"), item.optString("name"),
                                item.optString("avatar"), "");
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void replyOrder(JSONObject object) {
        // The order is handed over through a shared application field rather than the Intent.
        // OrderReplyActivity reads it back from object1 in its onCreate.
        XBApplication.getInstance().object1 = object;
        startActivityForResult(new Intent(this, OrderReplyActivity.class), RESULT_REFRESH);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped without reaching super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_REFRESH:
                    // Page, over, the rows and the displayed list are all reset first. Otherwise
                    // page 1 would be appended below the old rows, and an earlier end-of-data flag
                    // would keep blocking scroll loads.
                    page = 1;
                    over = false;
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    loadOrders();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

}
