/*
 * Lists invitation replies for the id given in the "wid" extra. Pages of JSON rows are appended to
 * an InviterAdapter as the user reaches the bottom of the list. onCreate checks the extra and
 * loads page 1 through loadInviters. The scroll listener asks for the following page, and
 * showInviters either adds the returned rows or, for an empty page, sets over to stop scroll
 * loading.
 */
package com.galnodor.activity.plugin;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.plugin.adapter.InviterAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    InviterAdapter adapter;

    int lastVisibleItem = 0;
    LinearLayoutManager layoutManager;
    /**
     * Last page loaded. It starts at 1 and is incremented for each further load.
     */
    int page = 1;
    /**
     * Becomes true after the first empty reply and is never reset, so no later scroll can trigger
     * a load.
     */
    boolean over = false;
    String wid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        wid = getIntent().getStringExtra("wid");
        // Without an id, nothing is bound to the list and the screen finishes straight away.
        if (StringUtils.isEmpty(wid)) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            initView();
            loadInviters();
        }
    }

    private void initView() {
        setTitle("邀请回执");
        layoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(layoutManager);
        adapter = new InviterAdapter(R.layout.layout_item_inviter, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The list must be non-empty, idle and showing its final row. For example, 15 rows
                // with the last visible position at 14 passes, since 14 + 1 == 15.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == layoutManager.getItemCount() && !over) {
                    // Page is raised only while loadInviters reads it and is restored right after.
                    // A failed or rejected reply therefore leaves page where it was, and the next
                    // scroll retries the same page.
                    page++;
                    loadInviters();
                    page--;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(adapter);
    }

    private void loadInviters() {
        loadingDialog.show("加载中...");
        // Holds the page this particular request asked for, independent of later changes to the
        // field.
        final int requested = page;
        HttpClient.getInstance().inviterList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    // The page is committed only on a success code; an error message leaves it
                    // unchanged.
                    page = requested;
                    JSONObject reply = object.optJSONObject("reply");
                    showInviters(reply);
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, wid, page);
    }

    private void showInviters(JSONObject object) {
        JSONArray array = object.optJSONArray("list");
        if (array != null && array.length() > 0) {
            // New rows go after the existing ones, followed by a full refresh of the list.
            adapter.getData().addAll(JsonUtils.array2List(array));
            adapter.notifyDataSetChanged();
        } else {
            over = true;
        }
    }

}
