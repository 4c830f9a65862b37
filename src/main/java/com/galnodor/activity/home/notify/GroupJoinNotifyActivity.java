/*
 * Lists group join requests fetched with pushJoinRequest and lets the viewer act on one. Paging
 * uses a scroll listener, loadMore, loadData and displayData, with the flag pageLoaded deciding
 * when page may advance, so a failed request is retried with the same page. agreeJoin first
 * fetches the member's current status with groupMember. Only status 10 opens a three-item menu,
 * whose choices call memberAgree with 10 or 20, or call blackSet. Other statuses end in a toast
 * instead.
 */
package com.galnodor.activity.home.notify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.notify.adapter.GroupJoinNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupJoinNotifyActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    GroupJoinNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;

    int page = 1;
    /**
     * Set by displayData, true after an empty page and false after a non-empty one; while it is
     * true, loadMore does nothing.
     */
    boolean over = false;
    /**
     * Set on a SUCCESS reply and cleared before each further load. For example, once page 1 has
     * loaded, the next loadMore requests page 2; if that request fails, the next loadMore requests
     * page 2 again.
     */
    boolean pageLoaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);

        initBase();
        initUI();
    }

    private void initUI() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupJoinNotifyAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when scrolling has settled with the last row visible, e.g. 15 rows
                // with last visible position 14; the count check keeps an empty list from
                // triggering it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setTitle("入群请求");
        loadData();
    }

    private void loadMore() {
        if (!over) {
            // The page number is bumped before loading once the previous page has arrived, so
            // displayData compares against the page just requested.
            if (pageLoaded) {
                page ++;
            }
            // Cleared here so that a second loadMore before this reply arrives requests the same
            // page instead of advancing again.
            pageLoaded = false;
            loadData();
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().pushJoinRequest(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    // Only SUCCESS has a reply to show. Other codes surface the server's msg.
                    if (response.optInt("code") == Constants.SUCCESS) {
                        pageLoaded = true;
                        displayData(response.optJSONObject("reply"));
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, page);
    }

    private void displayData(JSONObject response) {
        // An empty list stops paging. On page 1 the empty view replaces the list; on a later page
        // only a toast appears.
        if (response.optJSONArray("list").length() == 0) {
            over = true;
            if (page == 1) {
                nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                DialogUtils.showToast(this, "没有更多了");
            }
        } else {
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Page 1 replaces the shown rows, and later pages are appended after them.
            if (page == 1) {
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(response.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }

    /**
     * Checks the member's current status before offering any action, so a request that was already
     * handled shows a message instead of the menu. The admin field is passed on for the statuses
     * that name who handled the member.
     */
    public void agreeJoin(String grpid, String uid) {
        loadingDialog.show("处理中...");
        HttpClient.getInstance().groupMember(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        JSONObject memberInfo = response.optJSONObject("reply");
                        // 20 gives the already-approved toast and 10 opens the menu. Every other
                        // code goes through getStatus.
                        if (20 == memberInfo.optInt("status")) {
                            showToast("已经审批通过入群");
                        } else if (10 == memberInfo.optInt("status")) {
                            showMenu(memberInfo);
                        } else {
                            showToast(getStatus(memberInfo.optInt("status"), memberInfo.optString("admin")));
                        }
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, grpid, uid);
    }

    private void showMenu(final JSONObject member) {
        // Item order matters: onClick maps index 0 to memberAgree with 10, index 1 to memberAgree
        // with 20 and index 2 to blackSet. Reordering these labels therefore requires reordering
        // the switch.
        String[] menu=new String[]{"同意加入本群", "拒绝加入本群", "多次骚扰拉入黑名单"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://同意加入本群
                        groupAgree(member.optString("grpid"), member.optString("uid"), 10);
                        break;
                    case 1://拒绝加入本群
                        groupAgree(member.optString("grpid"), member.optString("uid"), 20);
                        break;
                    case 2://多次骚扰拉入黑名单
                        groupBlack(member.optString("grpid"), member.optString("uid"));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void groupBlack(final String grpid, final String uid) {
        // When called from the menu's click handler, which runs on the main thread, runOnUiThread
        // executes this body at once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show("处理中...");
                // Sends the group and user ids with 20 and a fixed reason text. Once check accepts
                // the reply, its msg is shown without looking at code.
                HttpClient.getInstance().blackSet(new DefaultObserver<JSONObject>(GroupJoinNotifyActivity.this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (check(response)) {
                            showToast(response.optString("msg"));
                        }
                    }
                }, grpid, uid, 20, "多次骚扰拉入黑名单");
            }
        });
    }

    private void groupAgree(final String grpid, final String uid, final int agree) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show("处理中...");
                // agree is 10 from the menu's first item and 20 from its second. Only the reply's
                // msg is shown, and the list itself is not reloaded here.
                HttpClient.getInstance().memberAgree(new DefaultObserver<JSONObject>(GroupJoinNotifyActivity.this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (check(response)) {
                            showToast(response.optString("msg"));
                        }
                    }
                }, grpid, uid, agree);
            }
        });
    }

    /**
     * 将成员状态码转换为提示文字，admin 为处理该成员的管理员
     */
    private String getStatus(int status, String admin) {
        // Codes 30, 50 and 60 append the admin in parentheses, while 40 and 70 do not. Any other
        // code, including 10 or 20, gives the unknown-status text.
        if (status == 30) {
            return "被拒绝通过审批（" + admin + "）";
        } else if (status == 40) {
            return "已主动退出本群";
        } else if (status == 50) {
            return "已被踢出本群（" + admin + "）";
        } else if (status == 60) {
            return "已被本群拉黑（" + admin + "）";
        } else if (status == 70) {
            return "本群已被群主解散";
        } else {
            return "群员状态未知错误";
        }
    }
}
