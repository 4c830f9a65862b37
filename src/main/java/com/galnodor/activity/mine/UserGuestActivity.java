/*
 * Shows a paged list of visitors for a user passed in the intent under "user", with a menu action
 * that opens a chat with that user. onCreate leaves at once when that extra is absent; otherwise
 * it binds the views, sets up the list and fetches page 1. Scrolling until the final row is
 * visible while idle requests the next page. loadGuest commits the page on a successful reply, and
 * showGuests either replaces the rows on page 1 or appends them. An empty page sets over, which
 * stops further requests; on page 1 it also shows the no-data view.
 */
package com.galnodor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.UserGuestAdapter;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGuestActivity extends BaseActivity {
    @BindView(R.id.data_no)
    LinearLayout noData;
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    LinearLayoutManager linearLayoutManager;
    UserGuestAdapter adapter;


    UserBean user;

    int lastVisibleItem = 0;
    int page = 1;
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later request and the chat action read this user, so it must arrive as a
        // serializable extra.
        user = (UserBean) this.getIntent().getSerializableExtra("user");
        if (user == null) {
            showToast("未传递必须参数");
            backClick();
            // The return skips the layout, the binding and the first load, so no bound view or
            // request is touched without a user.
            return;
        }

        setContentView(R.layout.activity_user_guest);
        ButterKnife.bind(this);
        initBase();
        initView();
        loadGuest();
    }


    private void initView() {
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new UserGuestAdapter(R.layout.layout_item_guest, new ArrayList<>(), this);
        adapter.openLoadAnimation();

        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 15 rows, loadMore fires only when row 14 is the last visible one
                // and scrolling has stopped. An empty list never fires it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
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
        setTitle("访客列表");
        setMenu("私聊", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat targets the user whose visitors are listed, not any visitor row.
                goChat(user.getUid(), user.getNick(), user.getAvatar(), "");
            }
        });
    }

    private void loadMore() {
        if (!over) {
            // The page advances for the request only; it takes that value once the page arrives.
            page++;
            loadGuest();
            page--;
        }
    }

    private void loadGuest() {
        loadingDialog.show("加载中...");
        // requested keeps the page actually sent, since loadMore sets page back as soon as this
        // call returns.
        final int requested = page;
        HttpClient.getInstance().accessGuest(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {
                if (check(json)) {
                    if (json.optInt("code") == Constants.SUCCESS) {
                        // page is set before showGuests because that method checks page == 1 to
                        // choose between replacing and appending.
                        page = requested;
                        JSONObject replyObj = json.optJSONObject("reply");
                        JSONArray data = replyObj.optJSONArray("list");
                        showGuests(data);
                    } else {
                        UserGuestActivity.this.showToast(json.optString("msg"));
                    }
                }
            }
        }, user.getUid(), page);
    }

    private void showGuests(JSONArray data) {
        // An empty first page shows the no-data view without clearing the list; an empty later
        // page only sets over.
        if (data == null || data.length() == 0) {
            if (page == 1) {
                noData.setVisibility(View.VISIBLE);
            }
            over = true;
        } else {
            selfRecyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            if (page == 1) {
                adapter.getData().clear();
            }
            // Rows from later pages are appended after those already loaded.
            adapter.getData().addAll(JsonUtils.array2List(data));
            adapter.notifyDataSetChanged();
        }
    }
}
