/*
 * Shows the user's wallet as one paged list that switches between two feeds. Each feed is fetched
 * from HttpClient page by page and drawn through its own adapter into the same RecyclerView.
 * onCreate binds the views, builds both adapters, then starts the first feed and a check of linked
 * accounts. The flag field picks the live feed, and the button toggle, the scroll listener and
 * loadMore all read it together with page and over, so a feed switch must reset those before
 * loading. The menu action reads the weixin value that bingList fills in.
 */
package com.galnodor.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.DashangAdapter;
import com.galnodor.activity.mine.adapter.HongbaoAdapter;
import com.galnodor.activity.setting.BindActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineWalletActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.button)
    TextView button;
    @BindView(R.id.data_no)
    LinearLayout noData;
    @BindView(R.id.txt_no)
    TextView txt_no;

    DashangAdapter dsAdapter;
    HongbaoAdapter hbAdapter;
    /**
     * Request code for BindActivity; onActivityResult matches on it to refresh the link state.
     */
    final int RESULT_BIND = 1000;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;
    /**
     * Page of the feed last shown; only a successful response moves it, so a failed load-more
     * leaves it where it was.
     */
    int page = 1;
    /**
     * Set once a feed returns an empty page; loadMore then stops asking until the button toggle
     * clears it.
     */
    boolean over = false;
    /**
     * Only bingList sets this to yes and nothing sets it back, so once linked the withdraw dialog
     * stays reachable.
     */
    String weixin = "no";
    /**
     * 10 means dsAdapter and loadGaofei are active, 20 means hbAdapter and loadHongbao; the button
     * flips between them.
     */
    int flag = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);
        ButterKnife.bind(this);
        initBase();
        // Runs before loadGaofei because the adapters the response handler writes into are created
        // there.
        initView();
        loadGaofei();
        bingList();
    }

    private void initView() {
        setTitle("我的稿费");
        setMenu("提取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixian();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A switch restarts paging at page 1 and re-enables loadMore for the new feed.
                page = 1;
                over = false;
                if (flag == 10) {
                    flag = 20;
                    setTitle("我的红包");
                    button.setText("稿费");
                    // The target list is emptied before it is attached so rows from an earlier
                    // visit do not show while the first page loads.
                    hbAdapter.getData().clear();
                    hbAdapter.notifyDataSetChanged();
                    selfRecyclerView.setAdapter(hbAdapter);
                    loadHongbao();
                } else {
                    flag = 10;
                    setTitle("我的稿费");
                    button.setText("红包");
                    dsAdapter.getData().clear();
                    dsAdapter.notifyDataSetChanged();
                    selfRecyclerView.setAdapter(dsAdapter);
                    loadGaofei();
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling stops on the final row: with 10 rows, last
                // visible position 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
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
        // Both adapters start empty and share one item layout; dsAdapter is attached first to
        // match the initial flag of 10.
        dsAdapter = new DashangAdapter(R.layout.layout_item_dashang, new ArrayList<>(), this);
        dsAdapter.openLoadAnimation();
        hbAdapter = new HongbaoAdapter(R.layout.layout_item_dashang, new ArrayList<>(), this);
        hbAdapter.openLoadAnimation();
        selfRecyclerView.setAdapter(dsAdapter);
    }

    private void loadHongbao() {
        loadingDialog.show("加载中...");
        // Captures the page asked for so the success path can commit it to page, undoing the
        // restore that loadMore does right after the call.
        final int requested = page;
        HttpClient.getInstance().xbHongbao(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (!check(jsonObject)) {
                    return;
                }
                if (jsonObject.optInt("code") != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                    return;
                }
                // Committing the page before showHongbao matters, since it reads page to tell a
                // first page (placeholder) from a later one (toast).
                page = requested;
                JSONObject reply = jsonObject.optJSONObject("reply");
                JSONArray list = reply.optJSONArray("list");
                showHongbao(list);
            }
        }, page);
    }

    private void showHongbao(JSONArray list) {
        // An empty or missing list marks the feed finished; on page 1 the placeholder replaces the
        // list, on later pages only a toast shows.
        if (list == null || list.length() == 0) {
            over = true;
            if (page == 1) {
                noData.setVisibility(View.VISIBLE);
                selfRecyclerView.setVisibility(View.GONE);
                txt_no.setText("还没有红包");
            } else {
                showToast("没有更多了");
            }
            hbAdapter.loadMoreEnd(true);
        } else {
            noData.setVisibility(View.GONE);
            selfRecyclerView.setVisibility(View.VISIBLE);
            // Page 1 replaces the rows and later pages append to them.
            if (page == 1) {
                hbAdapter.getData().clear();
            }
            hbAdapter.getData().addAll(JsonUtils.array2List(list));
            hbAdapter.notifyDataSetChanged();
            hbAdapter.loadMoreComplete();
        }
    }
    private void tixian() {
        // Without a linked account the user is sent to BindActivity, whose result comes back
        // through onActivityResult under RESULT_BIND.
        if (!"yes".equalsIgnoreCase(weixin)) {
            showToast("请授权享播关联微信后提现");
            Intent intent = new Intent(this, BindActivity.class);
            intent.putExtra("from", "bindwx");
            startActivityForResult(intent, RESULT_BIND);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提现说明");
            builder.setMessage("\r\n在微信中搜索公众号享播，请添加关注后进入，点击底部菜单【领取稿费】，每个月初提现上个月稿费（需要打赏稿费满72元），由享播财务负责人给您微信转账。");
            builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    private void loadMore() {
        if (!over) {
            // page is raised only for the duration of the call so the loader captures the next
            // number, then restored; the loader's success handler makes the new page stick, so a
            // failed request retries the same page next time.
            page++;
            if (flag == 10) loadGaofei();
            else if (flag == 20) loadHongbao();
            page--;
        }
    }

    private void bingList() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().bindList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (!check(jsonObject)) {
                    return;
                }
                if (jsonObject.optInt("code") != Constants.SUCCESS) {
                    return;
                }
                JSONObject reply = jsonObject.optJSONObject("reply");
                String sns_weixin = reply.optString("sns_weixin");
                // Only a case-insensitive yes upgrades weixin; any other reply leaves its current
                // value.
                if ("yes".equalsIgnoreCase(sns_weixin)) weixin = "yes";
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits of the code, so 66536 (65536 + 1000) is read as 1000 and still
        // matches RESULT_BIND.
        int reqCode = requestCode % (1 << 16);
        switch (reqCode) {
            case RESULT_BIND:
                bingList();
                break;
            default:
                super.onActivityResult(reqCode, resultCode, data);
                break;
        }
    }

    private void loadGaofei() {
        loadingDialog.show("加载中...");
        // A missing uid extra is sent as an empty string.
        String uid = getIntent().getStringExtra("uid");
        final int requested = page;
        HttpClient.getInstance().xbDashang(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (!check(jsonObject)) {
                    return;
                }
                if (jsonObject.optInt("code") != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                    return;
                }
                page = requested;
                JSONObject reply = jsonObject.optJSONObject("reply");
                JSONArray list = reply.optJSONArray("list");
                showGaofei(list);
            }
        }, uid == null ? "" : uid, page);
    }

    private void showGaofei(JSONArray list) {
        if (list == null || list.length() == 0) {
            over = true;
            if (page == 1) {
                noData.setVisibility(View.VISIBLE);
                selfRecyclerView.setVisibility(View.GONE);
                txt_no.setText("还没有打赏稿费");
            } else {
                showToast("没有更多了");
            }
            dsAdapter.loadMoreEnd(true);
        } else {
            noData.setVisibility(View.GONE);
            selfRecyclerView.setVisibility(View.VISIBLE);
            if (page == 1) {
                dsAdapter.getData().clear();
            }
            dsAdapter.getData().addAll(JsonUtils.array2List(list));
            dsAdapter.notifyDataSetChanged();
            dsAdapter.loadMoreComplete();
        }
    }
}
