/*
 * Lists a group's blacklisted members page by page and lets the user lift a ban from a row. The
 * group arrives as a Serializable extra; initUI builds the list and requests page 1. A scroll
 * listener asks for the next page when the list comes to rest on its last row. Each successful
 * response records its page number and posts its rows as a SHOW_BLACK message, which
 * handlerMessage either replaces or appends into the adapter. removeBlack changes the shared
 * group's counts, and backClick hands that group back as the activity result.
 */
package com.galnodor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.group.adapter.GroupBlackAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBlackActivity extends BaseActivity {

    /**
     * Required extra; removeBlack changes its blacks and members counts in place, and backClick
     * returns it.
     */
    Group group;
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Both scroll callbacks recompute this; only onScrollStateChanged acts on it.
     */
    int lastVisibleItem = 0;
    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;
    GroupBlackAdapter mAdapter;
    /**
     * The last page that loaded successfully. It starts at 1 and only moves forward inside a
     * successful onNext.
     */
    int page = 1;
    /**
     * Set when an empty page arrives; nothing clears it, so from then on loadMore makes no
     * requests for this activity instance.
     */
    boolean over = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (Group) getIntent().getSerializableExtra("group");
        // This check runs before setContentView, so a missing extra finishes without inflating the
        // layout or binding views.
        if (group == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        setContentView(R.layout.activity_group_member);
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        setMenu("帮助", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("请联系管理员解除");
            }
        });
        setTitle("群黑名单（" + group.getBlacks() + "人)");
        layoutSearch.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new GroupBlackAdapter(R.layout.layout_item_black, new ArrayList<JSONObject>(), this);
        mAdapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads only when scrolling has stopped, the list is non-empty and the last
                // visible index is the final one, e.g. 20 items with last visible position 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount())
                    loadMore();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见的ItemPosition
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(mAdapter);
        loadBlackList();

    }

    private void loadMore() {
        // Raising page, letting loadBlackList capture it and then restoring it keeps page 1
        // current until the server answers. From page 1 the request asks for 2, and only a success
        // sets page to 2, so a failed request is asked for as page 2 again on the next scroll.
        if (!over) {
            page++;
            loadBlackList();
            page--;
        }
    }

    private void loadBlackList() {
        // Snapshot of the page being sent, because loadMore restores page before the response
        // arrives.
        final int requested = page;
        HttpClient.getInstance().blackList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // Set before posting, so handlerMessage sees this response's page when it
                        // decides whether to clear.
                        page = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(SHOW_BLACK, jsonObject.optJSONObject("reply").optJSONArray("list")));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, group.getGrpid(), page);
    }


    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
        }
    }

    final static int SHOW_BLACK = 10000;

    @Override
    protected void handlerMessage(Message msg) {
        if (msg.what == SHOW_BLACK) {
            JSONArray arr = (JSONArray) msg.obj;
            // Only page 1 wipes existing rows, so the first load replaces the list and later pages
            // append.
            if (page == 1) {
                mAdapter.getData().clear();
            }

            // An empty page ends paging through over and adds nothing to the list.
            if (arr.length() == 0) {
                over = true;
                showToast("没有更多了");
            } else {
                mAdapter.getData().addAll(JsonUtils.array2List(arr));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void backClick() {
        // Returns the group with any changed counts to the caller as RESULT_OK.
        Intent intent = new Intent(this, GroupSettingActivity.class);
        intent.putExtra("group", group);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void removeBlack(BaseViewHolder holder, JSONObject item) {

        // Status 20 marks a row this method has already released, and such rows are skipped.
        if (item.optInt("status", 0) == 20) return;
        // Role 10 only gets the hint toast. Other roles send blackSet with the group id, the row's
        // uid, 10 and an empty string.
        if (group.getMe().getRole() == 10) {
            showToast("请联系管理员解除");
        } else {
            HttpClient.getInstance().blackSet(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject jsonObject) {
                    // item.put declares JSONException, so a failure here ends as a toast carrying
                    // the exception message.
                    try {
                        if (check(jsonObject)) {
                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                // One member leaves the blacklist and rejoins, so the two counts
                                // move in opposite directions before the title is redrawn.
                                group.setBlacks(group.getBlacks() - 1);
                                group.setMembers(group.getMembers() + 1);
                                item.put("status", 20);
                                // The holder may show another row by now; convert labels rows by status.
                                mAdapter.notifyDataSetChanged();
                                setTitle("群黑名单（" + group.getBlacks() + "人)");
                            } else {
                                showToast(jsonObject.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            }, group.getGrpid(), item.optString("uid"), 10, "");
        }
    }
}
