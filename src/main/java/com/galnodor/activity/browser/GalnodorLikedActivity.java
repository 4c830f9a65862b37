/*
 * Shows a paged list of users who liked the item named by the wid and stype extras. onCreate
 * checks both extras, sets up the RecyclerView with a LikedAdapter and fetches page 1. Scrolling
 * to the last row while idle calls loadMore for the next page. Each successful snsLike reply is
 * appended, with page 1 replacing the list, and an empty reply sets over so loadMore stops asking.
 * Tapping a row opens that user's home page.
 */
package com.galnodor.activity.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnodor.R;
import com.galnodor.activity.browser.adapter.LikedAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalnodorLikedActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener{

    String wid;
    String stype;

    @BindView(R.id.selfRecyclerView)RecyclerView selfRecyclerView;
    LikedAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;

    @BindView(R.id.data_no)LinearLayout data_no;
    @BindView(R.id.txt_no)TextView txt_no;

    /**
     * page is the last page successfully shown. Only showLikes sets over, and it sets it to true
     * once a page comes back empty.
     */
    int page = 1;
    boolean over = false;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        ButterKnife.bind(this);

        wid = getIntent().getStringExtra("wid");
        stype = getIntent().getStringExtra("stype");
        if (StringUtils.isEmpty(wid) || StringUtils.isEmpty(stype)) {
            showToast("未传递必须参数");
            finish();
            return;
        }
        initBase();
        setTitle("点赞列表");

        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new LikedAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Loads more only when scrolling has stopped on the final row. For example, with
                // 20 items, a lastVisibleItem of 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        linearLayoutManager.getItemCount() > 0 &&
                        lastVisibleItem + 1 == linearLayoutManager.getItemCount() ) {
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
        adapter.setOnItemClickListener(this);

        loadData();
    }

    /**
     * page is raised only around the loadData call, which reads it into requested and the request
     * argument. The success handler then sets page to requested, so a failed or rejected reply
     * does not advance it.
     */
    public void loadMore(){
        if ( over ) {
            return;
        }
        page++;
        loadData();
        page--;
    }

    private void loadData(){
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().snsLike(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject message) {
                if (!check(message)) {
                    return;
                }
                // page is set before showLikes because showLikes tests page == 1 to decide between
                // clearing and appending and whether to show the empty view.
                if (message.optInt("code") == Constants.SUCCESS) {
                    page = requested;
                    showLikes(message.optJSONObject("reply").optJSONArray("list"));
                } else {
                    showToast(message.optString("msg"));
                }
            }
        }, wid, stype, page);
    }

    /**
     * An empty or missing list marks the end, and on page 1 it also swaps the list for the no-data
     * view. A non-empty list restores the list view and appends its items.
     */
    private void showLikes(JSONArray list) {
       if (list == null || list.length() == 0){
           over = true;
           if (page == 1){
               data_no.setVisibility(View.VISIBLE);
               selfRecyclerView.setVisibility(View.GONE);
               txt_no.setText("还没有人喜点赞");
           }
           adapter.loadMoreEnd(true);
       }else{
           data_no.setVisibility(View.GONE);
           selfRecyclerView.setVisibility(View.VISIBLE);
           if (page == 1){
               adapter.getData().clear();
           }
           adapter.getData().addAll(JsonUtils.array2List(list));
           adapter.notifyDataSetChanged();
           adapter.loadMoreComplete();
       }
   }

    /**
     * Each row is read as a JSONObject, and its uid picks the user home to open.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        gotoUserHome(((JSONObject)adapter.getItem(position)).optString("uid")) ;
    }
}
