/*
 * Shows a paged list of another user's friends, with a menu entry to chat privately with that
 * user; the user arrives as a serializable "user" extra. showSocial requests one page from
 * socialList using the current page and request type. The reply is posted to the handler as
 * REQ_GET, where page 1 replaces the adapter's data and later pages append to it. Scrolling to the
 * last item and stopping calls loadMore, which advances page until an empty reply sets over.
 */
package com.galnodor.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.UserFriendsAdapter;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFriendsActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.data_no)
    LinearLayout data_no;
    @BindView(R.id.txt_no)
    TextView txt_no;

    UserFriendsAdapter adapter;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Last visible adapter position, refreshed on every scroll so the idle check uses the latest
     * value.
     */
    private int lastVisibleItem = 0;

    /**
     * Handler code that carries one page's "reply" object from showSocial to handlerMessage.
     */
    final int REQ_GET = 1000;

    UserBean user;
    /**
     * Page index starting at 1, raised by loadMore before each further request. Page 1 decides
     * whether data is replaced and whether the empty view shows.
     */
    int page = 1;
    /**
     * Set once a page comes back empty; loadMore stops requesting after that.
     */
    boolean over = false;
    /**
     * Type of the last request, set again on the adapter when its page arrives.
     */
    int requestType = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_friends);
        ButterKnife.bind(this);
        user = (UserBean) getIntent().getSerializableExtra("user");
        // Without the user extra the screen finishes before initBase and any view setup.
        if (user == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }

        initBase();

        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new UserFriendsAdapter(R.layout.layout_item_friend, new ArrayList<>(), UserFriendsActivity.this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires at the end of the list: with 20 items the last position is 19, and 19 + 1
                // == 20 calls loadMore once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (linearLayoutManager.getItemCount() > 0)
                        && (lastVisibleItem + 1 == linearLayoutManager.getItemCount())) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);

        setTitle("Ta的文友");
        // Private chat opens with the viewed user's uid, nick and avatar, and an empty last
        // argument.
        setMenu("私聊", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goChat(user.getUid(),user.getNick(),user.getAvatar(),"");
            }
        });

        // The first load uses type 10 at page 1.
        showSocial(10);
    }

    private void inviteUser() {
        Intent intent = new Intent(this, InviteFriendActivity.class);
        startActivity(intent);
    }

    /**
     * Reuses the adapter's current request type so that later pages match the first.
     */
    private void loadMore() {
        if (over) {
            return;
        } else {
            page++;
            showSocial(adapter.getReqType());
        }
    }

    /**
     * Records the type on both the activity and the adapter, then requests that page for the
     * viewed user's uid. A failed check or a non-success code stops before the handler is reached.
     */
    private void showSocial(int type) {
        requestType=type;
        adapter.setReqType(type);
        loadingDialog.show("加载中...");
        HttpClient.getInstance().socialList(new DefaultObserver<JSONObject>(UserFriendsActivity.this) {
            @Override
            public void onNext(JSONObject json) {
                if (!check(json)) {
                    return;
                }
                if (json.optInt("code") != Constants.SUCCESS) {
                    showToast(json.optString("msg"));
                    return;
                }
                getHandler().sendMessage(getHandler().obtainMessage(REQ_GET, json.optJSONObject("reply")));
            }
        }, type, "", user.getUid(), page);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case REQ_GET:
                JSONObject json = (JSONObject) msg.obj;
                JSONArray array = json.optJSONArray("list");
                // A missing or empty list ends paging. On page 1 the list is replaced by the empty
                // view and its message; later pages only show a toast. In both cases the adapter
                // is told loading has ended.
                if (array == null || array.length() == 0) {
                    over = true;
                    if (page == 1) {
                        data_no.setVisibility(View.VISIBLE);
                        selfRecyclerView.setVisibility(View.GONE);
                        txt_no.setText("暂时还没有好友");
                    } else {
                        showToast("没有更多了");
                    }
                    adapter.loadMoreEnd(true);
                } else {
                    data_no.setVisibility(View.GONE);
                    selfRecyclerView.setVisibility(View.VISIBLE);
                    // Page 1 clears old rows so a reload does not duplicate them; later pages
                    // append the converted rows and end the adapter's load-more state.
                    if (page == 1) {
                        adapter.getData().clear();
                    }
                    adapter.setReqType(requestType);
                    adapter.getData().addAll(JsonUtils.array2List(array));
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();
                }
                break;
        }
    }
}
