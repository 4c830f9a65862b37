/*
 * Shows a paged list of JSON records for the id passed as the "wid" extra, adding each new page to
 * a BaomingAdapter as the user scrolls. onCreate checks the extra, initView wires the list and
 * scroll listener, and loadBaoming fetches page 1. When scrolling stops on the last row, the next
 * page is requested. A successful reply sets the page number, and showBaoming appends the rows; an
 * empty page sets over, which stops further scroll loads.
 */
package com.galnodor.activity.plugin;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.plugin.adapter.BaomingAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaomingListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    BaomingAdapter adapter;

    int lastVisibleItem = 0;
    LinearLayoutManager layoutManager;
    /**
     * Last page loaded. It starts at 1 and only grows.
     */
    int page = 1;
    /**
     * Set once a reply holds no rows. It is never cleared here, so scroll paging stays off for the
     * life of this screen.
     */
    boolean over = false;
    String wid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        wid = getIntent().getStringExtra("wid");
        // An empty or absent id closes the screen before any view or request is set up.
        if (StringUtils.isEmpty(wid)) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            initView();
            loadBaoming();
        }
    }

    private void initView() {
        setTitle("报名列表");
        // The export menu only shows a toast. No request is made.
        setMenu("导出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("研发中...");
            }
        });
        layoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(layoutManager);
        adapter = new BaomingAdapter(R.layout.layout_item_inviter, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Worked case: with 20 rows loaded, scrolling stops with row 19 visible, and 19 +
                // 1 == 20, so page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == layoutManager.getItemCount() && !over) {
                    // The increment lasts only for the call, which copies it as the requested
                    // page. Page then drops back and is raised for real only if the reply
                    // succeeds.
                    page++;
                    loadBaoming();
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

    private void loadBaoming() {
        loadingDialog.show("加载中...");
        // Copied before the asynchronous call, so a reply sets page to the number it asked for,
        // not to whatever page holds when the reply arrives.
        final int requested = page;
        HttpClient.getInstance().baomingList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    // Set before the rows are checked, so an empty last page still advances page
                    // while also setting over.
                    page = requested;
                    JSONObject reply = object.optJSONObject("reply");
                    showBaoming(reply);
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, wid, page);
    }

    private void showBaoming(JSONObject object) {
        JSONArray array = object.optJSONArray("list");
        if (array != null && array.length() > 0) {
            // Rows are appended to the adapter's own list, so earlier pages stay above the new
            // ones.
            adapter.getData().addAll(JsonUtils.array2List(array));
            adapter.notifyDataSetChanged();
        } else {
            over = true;
        }
    }

}
