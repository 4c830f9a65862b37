/*
 * Shows a group's contribution ranking as a paged list. onCreate requires a "group" extra and
 * closes at once without one; otherwise it sets up the list and requests page 1. Scrolling to the
 * last row asks for the next page through loadMore. loadRank's callback stores the requested page
 * only when the reply holds a list, then showRank appends the rows, clearing them first when page
 * is 1. An empty page sets over, which stops further paging.
 */
package com.galnodor.activity.group;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.MemberRankAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberRankActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    LinearLayoutManager linearLayoutManager;

    int lastVisibleItem = 0;
    /**
     * Last page applied to the list; moves forward only when a reply contains a list.
     */
    int page = 1;
    /**
     * Becomes true once a page comes back with no entries; nothing in this class resets it.
     */
    boolean over = false;
    Group group;

    MemberRankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        ButterKnife.bind(this);


        group = (Group) getIntent().getSerializableExtra("group");

        if (group == null) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            initView();
            loadRank();
        }
    }

    private void initView() {
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MemberRankAdapter(R.layout.layout_item_simple, new ArrayList<>(), this);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 15 items and last visible position 14, 14 + 1 == 15 requests more.
                // The count check keeps an empty list, whose last position is -1, from matching.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        linearLayoutManager.getItemCount() > 0 &&
                        (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            }
        });
        adapter.openLoadAnimation();
        selfRecyclerView.setAdapter(adapter);

        setTitle("贡献排名");


    }

    private void loadMore() {

        // The next page number is passed, not stored, so page stays put if the request fails or
        // returns no list.
        if (!over) {
            loadRank(page + 1);
        }
    }

    private void loadRank() {
        loadRank(page);
    }

    private void loadRank(final int target) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().memberRank(new DefaultObserver<JSONObject>(MemberRankActivity.this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = value.optJSONObject("reply");
                        JSONArray list = reply.optJSONArray("list");
                        if (list != null) {
                            // Updated before showRank, which reads page to decide whether to
                            // clear; a null list leaves page unchanged, and showRank ignores it.
                            page = target;
                        }
                        showRank(list);
                    } else {
                        showToast(value.optString("msg"));
                    }
                }
            }
        }, group.getGrpid(), target);
    }

    private void showRank(JSONArray list) {
        if (list == null) {
            return;
        }
        // Only page 1 replaces the rows; later pages append to them.
        if (page == 1) {
            adapter.getData().clear();
        }
        adapter.getData().addAll(JsonUtils.array2List(list));

        adapter.notifyDataSetChanged();
        // An empty page still refreshes the view and then marks the end, so loadMore sends no more
        // requests.
        if (list.length() == 0) {
            over = true;
        }
    }
}
