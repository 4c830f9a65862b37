/*
 * Shows a paged list fetched by searchXB for the uid passed in the intent, and lets the user pick
 * one row to hand back to the calling screen. initUI starts loading at page 1. The scroll listener
 * calls loadMore when the list settles at its last row. Each successful reply goes through
 * displayData, which fills the adapter and updates over and shownPage. page, shownPage and over
 * are shared between request and reply, so the next page number comes from what was last
 * displayed, not from what was last requested.
 */
package com.galnodor.activity.party;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.adapter.VoterXBAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class VoterXBActivity extends BaseActivity {

    @BindView(R.id.nodata)
    LinearLayout nodata;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    VoterXBAdapter selectAdapter;

    LinearLayoutManager linearLayoutManager;
    /**
     * Updated on every scroll event and read again when scrolling stops, to decide whether the
     * last row is on screen.
     */
    int lastVisibleItem = 0;

    /**
     * Page number sent with the next request; it starts at 1 and loadMore sets it from shownPage.
     */
    int page = 1;
    /**
     * The last page whose result reached displayData; 0 until one arrives.
     */
    int shownPage = 0;
    /**
     * Set when a reply brings an empty list, which makes loadMore do nothing; cleared by any
     * non-empty page.
     */
    boolean over = false;
    /**
     * Filled from the intent; a missing or empty value closes the screen in onCreate.
     */
    String uid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid=getIntent().getStringExtra("uid");
        // Without a uid there is nothing to query, so the screen leaves before any layout is set
        // or any request is sent.
        if(StringUtils.isEmpty(uid)){
            showToast("未传递必须参数");
            backClick();
        }else{
            setContentView(R.layout.activity_simple_list);
            ButterKnife.bind(this);
            initBase();
            initUI();
        }
    }

    private void initUI(){
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        selectAdapter=new VoterXBAdapter(R.layout.layout_item_search,new ArrayList<JSONObject>(),this);
        selectAdapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only once scrolling has stopped and the last adapter position is
                // visible. An empty list never triggers it, so the first page comes from initUI
                // alone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                        loadMore();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setAdapter(selectAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setTitle("选择享播");
        loadXB();
    }

    private void loadMore(){
        if(!over){
            // Asks for the page after the last one shown, so a failed page is asked again.
            page=shownPage+1;
            loadXB();
        }
    }

    /**
     * Sends uid, page and a fixed ctype of 30. Only a reply that passes check and carries the
     * success code reaches displayData; any other code shows the server's msg as a toast.
     */
    private void loadXB(){
        loadingDialog.show("加载中...");
        Bundle bundle=new Bundle();
        bundle.putString("uid",uid);
        bundle.putInt("page",page);
        bundle.putInt("ctype",30);
        HttpClient.getInstance().searchXB(new DefaultObserver<JSONObject>(this){
            @Override
            public void onNext(JSONObject res) {
                if(check(res)){
                    if(res.optInt("code")==Constants.SUCCESS){
                        VoterXBActivity.this.displayData(res.optJSONObject("reply"));
                    }else{
                        VoterXBActivity.this.showToast(res.optString("msg"));
                    }
                }
            }
        },bundle);
    }

    private void displayData(JSONObject reply){
        // The page is recorded here, not in loadMore, so a page only counts once its reply is
        // shown. Example: page 1 is shown and shownPage is 1; the request for page 2 fails, so the
        // next scroll asks for page 2 again.
        shownPage=page;
        // An empty list marks the end. On page 1 the empty view replaces the list; on later pages
        // the rows stay and only a toast appears.
        if(reply.optJSONArray("list").length()==0){
            over=true;
            if(page==1){
                nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                DialogUtils.showToast(this,"没有更多了");
            }
        }else{
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Page 1 replaces the current rows so a reload does not duplicate them, while later
            // pages append.
            if(page==1){
                selectAdapter.getData().clear();
            }
            selectAdapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            selectAdapter.notifyDataSetChanged();
            over=false;
        }
    }

    /**
     * Offers two actions for a row. Index 0 returns the row's title and wid with RESULT_OK and
     * closes the screen; index 1 calls preview with the row.
     */
    public void clickGalnodor(final JSONObject item){
        String[] items = {"选中", "查看"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent=new Intent();
                        intent.putExtra("title",item.optString("title"));
                        intent.putExtra("wid",item.optString("wid"));
                        setResult(RESULT_OK,intent);
                        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                        finish();
                        break;
                    case 1:
                        preview(item);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
