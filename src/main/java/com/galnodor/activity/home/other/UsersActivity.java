/*
 * Lists the users under the parent intent extra and loads them page by page. onCreate finishes
 * when parent is empty, and otherwise initView adds a scroll listener and loadUsers fetches page 1
 * from mineUser. When scrolling stops with the last item visible, loadMore asks for the next page.
 * The listener, the request callback and showUsers share page, over and the adapter's data. An
 * empty page sets over, which stops further loads, and an empty first page shows nodata.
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
import com.galnodor.activity.home.adapter.UsersAdapter;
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

/**
 * 推广的用户
 */
public class UsersActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    LinearLayoutManager linearLayoutManager;
    UsersAdapter adapter;
    /**
     * page starts at 1 and is the last page loaded.
     */
    int lastVisibleItem = 0, page = 1;
    String parent;
    /**
     * Set to true when a page comes back with an empty list and never reset, so paging stops for
     * the life of the activity.
     */
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        parent = getIntent().getStringExtra("parent");
        if (StringUtils.isEmpty(parent)) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initView();
        loadUsers();
    }

    private void initView() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // For example, with 20 items, a stop at position 19 gives 19 + 1 == 20 and loads
                // more. The count check matters because an empty list reports -1, and -1 + 1 would
                // equal 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        adapter = new UsersAdapter(R.layout.layout_item_user, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        setTitle("推广的用户");
        setMenu("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UsersActivity.this, InviteFriendActivity.class));
            }
        });
    }

    private void loadMore() {
        if (!over) {
            // page is raised for the request only; it takes that value once the page arrives.
            page++;
            loadUsers();
            // loadUsers captures page as requested and sends the request before returning, so page
            // drops back to the last loaded page here. For example, from page 1, page 2 is
            // requested, page returns to 1, and onNext later sets it to 2.
            page--;
        }
    }

    private void loadUsers() {
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().mineUser(new DefaultObserver<JSONObject>(UsersActivity.this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        // page must hold the loaded page before showUsers runs, because that
                        // method clears the list only when page is 1.
                        page = requested;
                        showUsers(response.optJSONObject("reply"));
                    } else {
                        DialogUtils.showToast(UsersActivity.this, response.optString("msg"));
                    }
                }
            }
        }, parent, page);
    }

    private void showUsers(JSONObject reply) {
        // Only page 1 replaces the data; later pages append to it.
        if (page == 1) {
            adapter.getData().clear();
        }
        // A reply without a list key changes nothing, not even over.
        if (reply.has("list")) {
            JSONArray array = reply.optJSONArray("list");
            if (array.length() > 0) {
                adapter.getData().addAll(JsonUtils.array2List(array));
                adapter.notifyDataSetChanged();
            } else {
                over = true;
                // An empty later page leaves the items already shown in place.
                if (page == 1) {
                    recyclerView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
