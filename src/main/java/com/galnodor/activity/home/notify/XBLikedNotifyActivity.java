/*
 * Shows paged notification entries from HttpClient.pushLikedXB in a RecyclerView. initUI requests
 * page 1 and installs a scroll listener. Stopping on the last row calls loadMore, which advances
 * page before requesting. The failure paths in the observer undo that advance. A successful reply
 * goes to displayData, which appends the items, or sets over on an empty list so scrolling stops
 * requesting.
 */
package com.galnodor.activity.home.notify;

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
import com.galnodor.activity.home.notify.adapter.UserNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XBLikedNotifyActivity extends BaseActivity {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	LinearLayoutManager linearLayoutManager;
	int lastVisibleItem = 0;
	/**
	 * Page number of the latest request, starting at 1. loadMore raises it before sending, and a
	 * failure code or error lowers it again, never below 1.
	 */
	int page = 1;
	/**
	 * True after a reply with an empty list and false after one with items; while true, loadMore
	 * sends no request.
	 */
	boolean over = false;
	UserNotifyAdapter adapter;
	@BindView(R.id.nodata)
	LinearLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		// Binding must come before initUI, which uses the bound recyclerView and nodata fields.
		ButterKnife.bind(this);
		initBase();
		initUI();
	}

	private void initUI(){
		linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new UserNotifyAdapter(R.layout.layout_item_user,new ArrayList<JSONObject>(), this);
		adapter.openLoadAnimation();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
				super.onScrollStateChanged(recyclerView,newState);
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				// Fires only when scrolling has stopped on a non-empty list whose last row is
				// visible: with 20 items, position 19 plus 1 equals 20.
				if(newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()){
					loadMore();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView,int dx,int dy) {
				super.onScrolled(recyclerView,dx,dy);
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		setTitle("文章点赞");
		loadData();
	}

	private void loadMore(){
		if(!over) {
			// The increment stays in place if the reply succeeds. Otherwise the observer rolls it
			// back: from page 2, a request for 3 that fails returns page to 2, and the next scroll
			// asks for 3 again.
			page++;
			loadData();
		}
	}

	private void loadData(){
		loadingDialog.show("加载中...");
		HttpClient.getInstance().pushLikedXB(new DefaultObserver<JSONObject>(XBLikedNotifyActivity.this) {
			@Override
			public void onNext(JSONObject o) {
				if(check(o)){
					if(o.optInt("code") == Constants.SUCCESS){
						JSONObject reply = o.optJSONObject("reply");
						displayData(reply);
					}else{
						// The page > 1 guard keeps a failed first request at page 1 rather than 0.
						if(page > 1) page--;
						XBLikedNotifyActivity.this.showToast(o.optString("msg"));
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				// Rolls the page back before handing the error to the base observer, matching the
				// failure-code path above.
				if(page > 1) page--;
				super.onError(e);
			}
		}, page);
	}

	private void displayData(JSONObject reply){
		JSONArray array = reply.optJSONArray("list");
		// An empty list ends paging. On page 1 the nodata view replaces the list; on later pages a
		// toast is shown instead.
		if(array.length() == 0){
			over = true;
			if(page == 1){
				nodata.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				DialogUtils.showToast(this, "没有更多了");
			}
		}else{
			nodata.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			// Items are appended rather than replaced, so rows accumulate across pages.
			adapter.getData().addAll(JsonUtils.array2List(array));
			adapter.notifyDataSetChanged();
			over = false;
		}
	}

}
