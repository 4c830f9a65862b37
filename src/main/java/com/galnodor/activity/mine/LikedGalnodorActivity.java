/*
 * Lists, page by page, the items liked by the user named in the "taid" extra, filtered by the
 * search box text. loadLiked sends the current text, taid and page. onNext clears the list for
 * page 1 and appends for later pages. Reaching the bottom of the list asks for the next page, and
 * a search action restarts at page 1. over stops scroll paging once a page comes back empty.
 */
package com.galnodor.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.LikedAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户（extra taid）喜欢的享播，按搜索框内容分页列出，同GalnodorFavoritedActivity
 */
public class LikedGalnodorActivity extends BaseActivity {

    EditText search_input;
    LikedAdapter adapter;

    /**
     * page is the last page loaded successfully; over becomes true after an empty page and is
     * reset only by a new search.
     */
    int page = 1;
    boolean over = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        initBase();
        setTitle("TA喜欢的享播");

        search_input = (EditText) findViewById(R.id.search_input);
        RecyclerView selfRecyclerView = (RecyclerView) findViewById(R.id.selfRecyclerView);
        selfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LikedAdapter(R.layout.layout_item_liked, new ArrayList<>(), this);
        selfRecyclerView.setAdapter(adapter);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !over) {
                    // page is raised only while loadLiked builds the request, then restored at
                    // once. onNext stores the requested number only on success, so a failed load
                    // leaves page unchanged and the next scroll asks for the same page again. For
                    // example, with page at 2, a scroll requests 3 and page returns to 2 until
                    // that reply succeeds.
                    page++;
                    loadLiked();
                    page--;
                }
            }
        });
        search_input.setOnEditorActionListener((v, actionId, event) -> {
            // The search runs on the keyboard's search action or an Enter key event. Returning
            // false leaves the action to the editor's default handling as well.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                page = 1;
                over = false;
                loadLiked();
            }
            return false;
        });
        // Clearing the text does not reload; the list stays as it is until the next search.
        findViewById(R.id.clear_input).setOnClickListener(v -> search_input.setText(""));
        loadLiked();
    }

    private void loadLiked() {
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().likedGalnodor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        JSONArray data = jsonObject.optJSONObject("reply").optJSONArray("list");
                        // Clearing on page 1 makes a new search replace the list instead of
                        // appending to it.
                        if (page == 1) {
                            adapter.getData().clear();
                        }
                        // An empty page sets over, which blocks scroll paging.
                        // notifyDataSetChanged still runs, so a cleared first page is shown empty.
                        if (data == null || data.length() == 0) {
                            over = true;
                        } else {
                            adapter.getData().addAll(JsonUtils.array2List(data));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, search_input.getEditableText().toString(), getIntent().getStringExtra("taid"), page);
    }
}
