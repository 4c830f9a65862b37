/*
 * Shows a paged list of users for the work whose id arrives in the "wid" extra, lets the user tick
 * some, and returns their uids to the caller. onCreate checks the extra, binds the views, sets up
 * the list and fetches page 1. Scrolling to the bottom calls loadMore, which raises page and
 * fetches again. The response handler appends rows, or sets over when a page comes back empty,
 * which stops further loading. On failure it lowers page back, so the next scroll asks for the
 * same page again.
 */
package com.galnodor.activity.party;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.adapter.PartyTalkerAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyTalkerActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    PartyTalkerAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Index of the last visible row, refreshed on every scroll callback.
     */
    int lastVisibleItem = 0;
    /**
     * 1-based number of the page last asked for; raised before a request and lowered again if that
     * request fails.
     */
    int page = 1;
    /**
     * Set once a page returns no rows; it is never cleared here, so paging stops for the life of
     * the activity.
     */
    boolean over = false;
    /**
     * Work id sent with every page request.
     */
    String wid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wid = getIntent().getStringExtra("wid");
        // Without the id the activity finishes before any layout is set, so no views are bound and
        // no request is made.
        if(StringUtils.isEmpty(wid)){
            showToast("未传递必须参数");
            finish();
        }else {
            setContentView(R.layout.activity_party_talker);
            ButterKnife.bind(this);
            initBase();
            initUI();
            // The first request runs with page still 1, so it replaces the list rather than
            // appending.
            partyTalker();
        }
    }

    private void initUI(){
        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        setTitle("选择文友");
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; partyTalker fills the adapter's list in place and notifies it.
        mAdapter = new PartyTalkerAdapter(R.layout.layout_group_member,new ArrayList<JSONObject>(), this);
        mAdapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page only when scrolling stops with the last row showing; e.g.
                // with 20 rows, a last visible index of 19 gives 19 + 1 == 20 and triggers
                // loadMore. An empty list never triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0) {
                    if (lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        selfRecyclerView.setAdapter(mAdapter);
    }
    private void save(){
        Intent intent = new Intent();
        StringBuffer ids = new StringBuffer();
        // Joins the uids of every row carrying a "selected" key, with commas only between them;
        // e.g. rows with uids 5 and 9 give "5,9". With nothing selected, an empty string is still
        // returned with RESULT_OK.
        for(int i = 0;i < mAdapter.getData().size();i++){
            JSONObject user = mAdapter.getData().get(i);
            if(user.has("selected")){
                if(ids.length() == 0) ids.append(user.optString("uid"));
                else {
                    ids.append(",").append(user.optString("uid"));
                }
            }
        }
        intent.putExtra("uids",ids.toString());
        setResult(RESULT_OK,intent);
        finish();
    }
    private void loadMore(){
        if(over) return;
        // Raised before the request, so partyTalker sends the new page; the failure paths undo
        // this.
        ++page;
        partyTalker();
    }


    private void partyTalker(){
        // Shows the dialog for the first load into an empty list and for every later page.
        if(mAdapter.getData().size() == 0 || page > 1) loadingDialog.show("数据加载中...");
        HttpClient.getInstance().partyTalker(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if(check(result)){
                    if(result.optInt("code") == Constants.SUCCESS){
                        JSONArray list = result.optJSONObject("reply").optJSONArray("list");
                        // Page 1 replaces whatever the list held; later pages append below it.
                        if(page == 1){
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // A missing or empty list marks the end; e.g. if page 3 comes back empty,
                        // over becomes true and page stays 3.
                        if(list != null && list.length() > 0){
                            mAdapter.getData().addAll(JsonUtils.array2List(list));
                            mAdapter.notifyDataSetChanged();
                        }else {
                            over = true;
                            showToast("没有更多了");
                        }
                    }else {
                        showToast(result.optString("msg"));
                        // Rolls back the increment from loadMore so the next scroll retries that
                        // page; page 1 never drops below 1.
                        if(page > 1) --page;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Same rollback as for a server error code, after the base observer's own error
                // handling.
                if(page > 1) --page;
            }
        },wid,page);
    }
}
