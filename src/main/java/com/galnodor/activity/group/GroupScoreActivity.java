/*
 * Shows a group's score records page by page, loaded from pushScoreList with the grpid extra as
 * the target. loadData fetches the page held in page and appends its list to the adapter. The
 * scroll listener asks for the next page when the list stops at its bottom, and over stops further
 * requests after an empty page.
 */
package com.galnodor.activity.group;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.GroupScoreAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社群积分明细，分页。没有社群专用接口，用积分明细接口push/scores.json，以extra grpid作为对象。
 */
public class GroupScoreActivity extends BaseActivity {

    RecyclerView recyclerView;
    GroupScoreAdapter adapter;

    /**
     * page is the last page the server answered successfully; over becomes true once a page comes
     * back empty.
     */
    int page = 1;
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        initBase();
        setTitle("社群积分");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupScoreAdapter(R.layout.layout_item_simple, new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1) && !over) {
                    // page is raised only while loadData reads it for the request, then restored,
                    // and the reply commits it through requested. From page 1, a scroll sends page
                    // 2; a failed reply leaves page at 1, so the next scroll asks for 2 again.
                    page++;
                    loadData();
                    page--;
                }
            }
        });
        loadData();
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().pushScoreList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        JSONArray list = jsonObject.optJSONObject("reply").optJSONArray("list");
                        if (list == null || list.length() == 0) {
                            over = true;
                            // An empty first page means no records at all, so the nodata view
                            // replaces the list; an empty later page only ends paging.
                            if (page == 1) {
                                findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            adapter.getData().addAll(JsonUtils.array2List(list));
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, getIntent().getStringExtra("grpid"), page);
    }
}
