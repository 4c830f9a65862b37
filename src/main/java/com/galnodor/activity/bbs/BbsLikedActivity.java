/*
 * Lists the users who liked one post, given by the "bbsid" extra, in a RecyclerView that loads
 * pages as the user scrolls. showLikes requests requestPage through bbsLiked; a successful reply
 * records that number in page and posts the reply to handlerMessage. The handler appends the rows,
 * replaces them on page 1, or marks the end when a page comes back empty. Scrolling to rest on the
 * last row calls loadMore, which asks for the next page until over is set. Tapping a row opens
 * that user's home.
 */
package com.galnodor.activity.bbs;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.UserAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题点赞用户列表
 */
public class BbsLikedActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.data_no)
    LinearLayout data_no;
    @BindView(R.id.txt_no)
    TextView txt_no;

    LinearLayoutManager linearLayoutManager;

    /**
     * page is the last page received; requestPage is the page being asked for. If a request fails,
     * page stays put, so the next loadMore asks for the same page again.
     */
    int page = 1;
    int requestPage = 1;
    int lastVisibleItem = 0;
    /**
     * Set by the first empty reply; after that, loadMore sends no more requests.
     */
    boolean over = false;
    String bbsid;

    /**
     * Message code used to hand a successful reply from the network callback to handlerMessage.
     */
    final int REQ_GET = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        ButterKnife.bind(this);
        this.bbsid = getIntent().getStringExtra("bbsid");
        // Without a post id the screen finishes straight away, skipping initBase and the list
        // setup.
        if (StringUtils.isEmpty(this.bbsid)) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            setTitle("点赞列表");

            linearLayoutManager = new LinearLayoutManager(this);
            selfRecyclerView.setLayoutManager(linearLayoutManager);

            adapter = new UserAdapter(R.layout.layout_item_user, new ArrayList<JSONObject>(), this);
            adapter.openLoadAnimation();
            selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Loads more only when scrolling has stopped, the list has rows and the last
                    // row is visible; for example, with 20 rows and last visible position 19, 19 +
                    // 1 == 20 triggers loadMore.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                        loadMore();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Keeps the last visible position current while scrolling, between state
                    // changes.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            });
            selfRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);

            showLikes();
        }
    }

    public void loadMore() {
        if (!over) {
            // The page number is set only when the reply succeeds, before the handler runs, so the
            // handler's page == 1 checks refer to the page just received.
            requestPage = page + 1;
            showLikes();
        }
    }

    private void showLikes() {
        loadingDialog.show("加载中...");
        // The requested page is captured here, so the reply records the page it actually asked for
        // even if requestPage changes before the reply arrives.
        final int requested = requestPage;
        HttpClient.getInstance().bbsLiked(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // page is set before the message is posted, so handlerMessage's page == 1
                        // checks see the page just received.
                        page = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(REQ_GET, jsonObject.optJSONObject("reply")));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, bbsid, requested);
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        JSONArray array;
        if (msg.what == REQ_GET) {
            array = ((JSONObject) msg.obj).optJSONArray("list");
            // An empty or missing list ends paging. On the first page it also swaps the list for
            // the empty-state view.
            if (array == null || array.length() == 0) {
                over = true;
                if (page == 1) {
                    data_no.setVisibility(View.VISIBLE);
                    selfRecyclerView.setVisibility(View.GONE);
                    txt_no.setText("还没有人喜点赞");
                }
                adapter.loadMoreEnd(true);
            } else {
                data_no.setVisibility(View.GONE);
                selfRecyclerView.setVisibility(View.VISIBLE);
                // On page 1 the old rows are cleared first, so a fresh first page replaces the
                // list instead of duplicating it.
                if (page == 1) {
                    adapter.getData().clear();
                }
                adapter.getData().addAll(JsonUtils.array2List(array));
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * Assigned in onCreate and read by handlerMessage and the scroll paging.
     */
    UserAdapter adapter;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Each row is a JSONObject, and its "uid" selects the user whose home page opens.
        JSONObject item = (JSONObject) adapter.getItem(position);
        gotoUserHome(item.optString("uid"));
    }
}
