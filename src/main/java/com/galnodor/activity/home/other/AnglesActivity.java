/*
 * Shows a paged list of users returned by mineAngle for the "parent" id given in the launching
 * Intent, and offers an invite menu. onCreate rejects a missing parent; otherwise initView sets up
 * the list and scroll listener before the first loadAngles. Scrolling to the end asks for the next
 * page. loadAngles captures the page it requests, and onNext accepts a reply only for page 1 or
 * for the page right after the current one. showAngles then appends rows or marks the end. The
 * page, requestPage and over fields are shared between the scroll listener and these callbacks.
 */
package com.galnodor.activity.home.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.adapter.AnglesAdapter;
import com.galnodor.activity.mine.InviteFriendActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnglesActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;

    int lastVisibleItem = 0;
    /**
     * Last page actually shown; it moves only when a reply for that page is accepted.
     */
    int page = 1;
    /**
     * Page number that the next loadAngles call will send.
     */
    int requestPage = 1;
    /**
     * Set once an empty or list-less page arrives; from then on, reaching the bottom sends no more
     * requests, and nothing here resets it.
     */
    boolean over = false;
    String parent;
    AnglesAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        parent = getIntent().getStringExtra("parent");
        // Without a parent the screen closes before any view setup or request.
        if(StringUtils.isEmpty(parent)){
            showToast("未传递必须参数");
            finish();
        } else {
            initView();
            loadAngles();
        }
    }

    private void initView() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when scrolling stops with the last row visible; with 20 rows, the
                // last visible position must be 19, so that 19 + 1 equals 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    if (!over) {
                        // loadAngles sends requestPage; page only moves once that page arrives.
                        requestPage = page + 1;
                        loadAngles();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        adapter = new AnglesAdapter(R.layout.layout_item_user, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        setTitle("推广的大使");
        setMenu("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AnglesActivity.this, InviteFriendActivity.class));
            }
        });
    }

    private void loadAngles() {
        loadingDialog.show("加载中...");
        // Captured so the reply is judged against the page it was sent for, even if requestPage
        // changes while the call is pending.
        final int requested = requestPage;
        HttpClient.getInstance().mineAngle(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    // Any code other than SUCCESS shows the server message, and the list is left
                    // as it was.
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // Drops stale or repeated replies. With page at 2, two scroll-end requests
                        // both send 3. The first reply sets page to 3; the second fails the test,
                        // since 3 is not 4. A page-1 reply is always taken and resets the list.
                        if (requested == 1 || requested == page + 1) {
                            page = requested;
                            showAngles(jsonObject.optJSONObject("reply"));
                        }
                    } else {
                        DialogUtils.showToast(AnglesActivity.this, jsonObject.optString("msg"));
                    }
                }
            }
        }, parent, requested);
    }

    private void showAngles(JSONObject res) {
        // Page 1 replaces the list; later pages append to it.
        if (page == 1) {
            adapter.getData().clear();
        }
        if (res.has("list")) {
            JSONArray list = res.optJSONArray("list");
            // An empty list means there are no more pages; on page 1 the list view is hidden and
            // the empty-state view is shown instead.
            if (list.length() > 0) {
                adapter.getData().addAll(JsonUtils.array2List(list));
                adapter.notifyDataSetChanged();
            } else {
                over = true;
                if (page == 1) {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        } else {
            over = true;
            if (page == 1) {
                recyclerView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        }
    }

}
