/*
 * Lists the user's push records in a RecyclerView, loading page 1 on create and the next page
 * whenever scrolling stops on the last item. pushList sends the request and, on SUCCESS, commits
 * the requested page number before showAngles clears the rows on page 1 or appends them otherwise.
 * An empty or absent list sets over, which stops further loads, and on page 1 swaps the list for
 * the nodata view.
 */
package com.galnodor.activity.classic.other;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.adapter.PushAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushActivity extends BaseActivity {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.nodata)
	LinearLayout nodata;
	PushAdapter adapter;
	LinearLayoutManager linearLayoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		ButterKnife.bind(this);
		initBase();
		initView();
		pushList();
	}

	/**
	 * page starts at 1 and grows by one per page loaded. Once over is true, no further pages are
	 * requested.
	 */
	int lastVisibleItem = 0;
	int page = 1;
	boolean over = false;

	private void initView() {
		linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				// Loading more needs an idle scroll, a non-empty list and the last row in view;
				// with 20 rows that means position 19 is visible.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& linearLayoutManager.getItemCount() > 0) {
					if (lastVisibleItem + 1 == linearLayoutManager
							.getItemCount()) {
						// 加载更多功能的代码
						if (!over) {
							// page is raised only while pushList reads it, then restored, so a
							// failed request leaves the current page unchanged. Example: page 1
							// becomes 2 for the call, drops back to 1, then becomes 2 when the
							// reply succeeds.
							page++;
							pushList();
							page--;
						}

					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			}
		});
		adapter = new PushAdapter(R.layout.layout_push_item, new ArrayList<JSONObject>(), this);
		adapter.openLoadAnimation();
		recyclerView.setAdapter(adapter);
		setTitle("推送记录");
		setMenu("帮助", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳到反馈页面
				goFeedback("推送记录");
			}
		});
	}

	/**
	 * 推送记录
	 */
	private void pushList() {
		loadingDialog.show("加载中...");
		// Captured at call time so the reply commits the page it asked for, even though the caller
		// has restored page by then.
		final int requested = page;
		HttpClient.getInstance().pushList(new DefaultObserver<JSONObject>(this) {
			@Override
			public void onNext(JSONObject object) {
				if (check(object)) {
					if (object.optInt("code") == Constants.SUCCESS) {
						page = requested;
						JSONObject reply = object.optJSONObject("reply");
						showAngles(reply);
					} else {
						DialogUtils.showToast(PushActivity.this, object.optString("msg"));
					}
				}
			}
		}, "10", "", page);
	}

	/**
	 * 展示列表
	 */
	private void showAngles(JSONObject reply) {
		// The remaining-count toast and clearing old rows happen only for the first page, so
		// reloading page 1 replaces rows rather than duplicating them.
		if (page == 1) {
			if (reply.has("counts")) {
				showToast("本月还可推送"+reply.optInt("counts")+"篇享播");
			}
			adapter.getData().clear();
		}
		if (reply.has("list")) {
			JSONArray list = reply.optJSONArray("list");
			if (list.length() > 0) {
				adapter.getData().addAll(JsonUtils.array2List(list));
				adapter.notifyDataSetChanged();
			} else {
				over = true;
				if (page == 1) {
					recyclerView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}
			}
		} else {
			over = true;
			if (page == 1) {
				recyclerView.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}
		}
	}
}
