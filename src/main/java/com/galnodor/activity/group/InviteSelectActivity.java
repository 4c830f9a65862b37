/*
 * Lets the user tick friends and groups and returns the picked ids to the caller. Friends come
 * page by page from socialList, and groups arrive in one userGroup call for the logged-in user.
 * Each list sits in its own RecyclerView, and showTab shows one of them at a time. The adapters
 * mark picked items with a "selected" key, which selectOK gathers through joinSelected.
 */
package com.galnodor.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.FriendAdapter;
import com.galnodor.activity.group.adapter.GroupAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择转发/分享对象：文友（分页）和我的社群，多选后以逗号分隔的uid/grpid返回
 * （extra "friends"、"groups"）。extra only=user时只列文友。
 */
public class InviteSelectActivity extends BaseActivity {

    RecyclerView friendRecyclerView;
    RecyclerView groupRecyclerView;
    FriendAdapter friendAdapter;
    GroupAdapter groupAdapter;

    /**
     * page is the next friend page to request and only moves forward after a non-empty page is
     * appended; over turns true once a page comes back empty and stops scroll loading.
     */
    int page = 1;
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_select);
        initBase();
        setTitle("选择好友");
        setMenu("完成", v -> selectOK());

        friendRecyclerView = (RecyclerView) findViewById(R.id.friendRecyclerView);
        friendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        friendAdapter = new FriendAdapter(R.layout.layout_invite_friend, new ArrayList<>(), this);
        friendRecyclerView.setAdapter(friendAdapter);
        friendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滚动到底部加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !over) {
                    // Several idle events can arrive before a reply, each asking for the same
                    // page, and loadFriend's page check keeps only the first answer. With page 3,
                    // two requests go out; the first success moves page to 4 and the second reply
                    // is dropped.
                    loadFriend();
                }
            }
        });

        groupRecyclerView = (RecyclerView) findViewById(R.id.selfRecyclerView);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupAdapter(R.layout.layout_item_group, new ArrayList<>(), this);
        groupRecyclerView.setAdapter(groupAdapter);

        findViewById(R.id.btn_friends).setOnClickListener(v -> showTab(true));
        findViewById(R.id.btn_groups).setOnClickListener(v -> showTab(false));
        // With only=user the groups tab is hidden and groups are never loaded, so the groups
        // result is an empty string.
        if ("user".equalsIgnoreCase(getIntent().getStringExtra("only"))) {
            findViewById(R.id.btn_groups).setVisibility(View.GONE);
        } else {
            loadGroup();
        }
        showTab(true);
        loadFriend();
    }

    private void showTab(boolean friends) {
        // The inactive tab button is dimmed to 0.4 alpha while the active one stays at full
        // opacity.
        findViewById(R.id.btn_friends).setAlpha(friends ? 1f : 0.4f);
        findViewById(R.id.btn_groups).setAlpha(friends ? 0.4f : 1f);
        friendRecyclerView.setVisibility(friends ? View.VISIBLE : View.GONE);
        groupRecyclerView.setVisibility(friends ? View.GONE : View.VISIBLE);
    }

    private void loadFriend() {
        final int requestPage = page;
        HttpClient.getInstance().socialList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                // A reply whose page no longer matches page is stale, because an earlier reply
                // already added that page.
                if (requestPage != page) {
                    return;
                }
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        JSONArray list = value.optJSONObject("reply").optJSONArray("list");
                        if (list == null || list.length() == 0) {
                            over = true;
                        } else {
                            friendAdapter.getData().addAll(JsonUtils.array2List(list));
                            page++;
                            friendAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(value.optString("msg"));
                    }
                }
            }
        }, 10, "", "", requestPage);
    }

    private void loadGroup() {
        // Groups are not paged: the whole list arrives in one reply and is appended once.
        HttpClient.getInstance().userGroup(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        JSONArray list = value.optJSONObject("reply").optJSONArray("list");
                        if (list != null) {
                            groupAdapter.getData().addAll(JsonUtils.array2List(list));
                            groupAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(value.optString("msg"));
                    }
                }
            }
        }, "", getLoginUser().getUid());
    }

    /**
     * 选中项带有"selected"键（见FriendAdapter/GroupAdapter）
     */
    private void selectOK() {
        String friends = joinSelected(friendAdapter.getData(), "uid");
        String groups = joinSelected(groupAdapter.getData(), "grpid");
        // Either list alone is enough; the screen stays open only when nothing at all is picked.
        if (friends.length() == 0 && groups.length() == 0) {
            showToast("请选择好友或社群");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("friends", friends);
        intent.putExtra("groups", groups);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only the presence of "selected" counts, not its value. For items with uid a, b and c where a
     * and c carry the key, the result is "a,c"; with none picked it is empty.
     */
    private String joinSelected(List<JSONObject> data, String key) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject json : data) {
            if (json.has("selected")) {
                // The comma goes before every item but the first, so there is no leading or
                // trailing comma.
                sb.append(sb.length() == 0 ? "" : ",").append(json.optString(key));
            }
        }
        return sb.toString();
    }
}
