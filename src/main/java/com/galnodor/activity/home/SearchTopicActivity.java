/*
 * Lets the user search forum topics by keyword, page through the results and pick one to return to
 * the caller. A search can start in three ways: on open, from the keyboard search action, or from
 * scrolling to the end of the list. Each goes through search(), which sends the keyword, page and
 * ctype to HttpClient.searchTopic. A successful reply is posted to the handler under SEARCH_REPLY,
 * and handlerMessage passes it to displayData, which replaces or appends adapter rows. The fields
 * page, over and flag are shared across these steps: page is the last page shown, over stops
 * paging after an empty page, and flag blocks a second request while one is pending.
 */
package com.galnodor.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.bbs.BbsEditActivity;
import com.galnodor.activity.home.adapter.SearchTopicAdapter;
import com.galnodor.beans.SimpleBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTopicActivity extends BaseActivity {

    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    SearchTopicAdapter topicAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Updated on every scroll and every scroll-state change; when scrolling settles, it is
     * compared with the item count to detect the end of the list.
     */
    int lastVisibleItem = 0;
    /**
     * True from the moment a request is sent until onComplete; search() returns at once while it
     * is set, so at most one search runs at a time.
     */
    boolean flag = false;
    /**
     * Message id under which successful replies reach handlerMessage.
     */
    final int SEARCH_REPLY = 1000;
    /**
     * Sent as the "type" parameter. When it equals 30 an empty keyword is still searched, and a
     * reply is dropped if this value changed while its request was pending.
     */
    int ctype=30;
    /**
     * Last page whose request succeeded; starts at 1 and a keyboard search resets it to 1.
     */
    int page = 1;
    /**
     * Set when a reply returns an empty list, which stops loadMore until a reply with rows or a
     * new keyboard search clears it.
     */
    boolean over = false;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchxb);
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key; event is null for
                // plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Paging is reset so the reply counts as page 1 and replaces the current rows
                    // instead of being appended.
                    over = false;
                    page = 1;
                    search();
                    return true;
                }
                return false;
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        topicAdapter = new SearchTopicAdapter(R.layout.layout_item_search, new ArrayList<>(), this);
        topicAdapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end is reached when the last visible position is the final item, e.g.
                // position 19 of 20 rows. The test runs only once scrolling is idle, and an empty
                // list never triggers it.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //移动停止后判断是否到达底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        from = getIntent().getStringExtra("from");
        // The caller names itself in the "from" extra; a case-insensitive match on
        // "ResourceAudioActivity" selects the alternative title.
        if ("ResourceAudioActivity".equalsIgnoreCase(from)) {
            setTitle("关联帖子");
        } else {
            setTitle("搜索帖子");
        }
        // The menu action opens BbsEditActivity to write a new topic, leaving this screen
        // underneath.
        setMenu("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchTopicActivity.this, BbsEditActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // Initial search with whatever the input holds, normally empty; because ctype is 30, the
        // empty-keyword guard in search() lets it through.
        search();
    }

    /**
     * Requests the next page without committing to it. page is raised only while search() builds
     * the request, then restored; the bundle and the captured requested value already hold the
     * higher number, and the callback sets page to it only on success. Example: on page 1 the
     * request asks for page 2 and page drops back to 1; a success sets page to 2 and displayData
     * appends.
     */
    private void loadMore() {
        if (!over) {
            page++;
            search();
            page--;
        }
    }

    private void search() {
        String keyword = search_input.getEditableText().toString().trim();
        // An empty keyword is rejected with a toast and focus on the input unless ctype is 30, in
        // which case it falls through and is sent as is.
        if (StringUtils.isEmpty(keyword)) {
            if(ctype!=30){
                DialogUtils.showToast(this, "请输入关键字后搜");
                search_input.requestFocus();
                showInput(this,search_input);
                return;
            }
        }
        // Checked after keyword validation, so a rejected keyword never touches the in-flight
        // flag.
        if (flag) {
            return;
        }
        flag = true;
        loadingDialog.show("正在搜索...");
        // The type and page are captured at request time because the fields may change before the
        // reply arrives.
        final int stype=ctype;
        final int requested = page;
        Bundle b = new Bundle();
        b.putString("key", keyword);
        b.putInt("page", page);
        b.putInt("type", ctype);
        HttpClient.getInstance().searchTopic(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // ignore results that belong to a different search type
                if (check(jsonObject) && stype == ctype) {
                    int code = jsonObject.optInt("code");
                    // Any code other than SUCCESS shows the server's "msg".
                    if (code == Constants.SUCCESS) {
                        // Only here does page advance to the requested value, so a failed or
                        // dropped reply leaves the previous page in place.
                        page = requested;
                        // displayData reads page later to choose between replacing and appending,
                        // so page must be set before this message is posted.
                        getHandler().sendMessage(getHandler().obtainMessage(SEARCH_REPLY, jsonObject.optJSONObject("reply")));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onComplete() {
                // Clearing flag releases the guard in search(); until this runs, further searches
                // are ignored.
                loadingDialog.dismiss();
                flag = false;
            }
        }, b);
    }

    @OnClick({R.id.clear_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_input:
                // Clears only the text; the shown results stay until the next search.
                search_input.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        if (msg.what == SEARCH_REPLY) {
            displayData((JSONObject) msg.obj);
        }
    }

    /**
     * Renders one page reply. An empty list marks the end: on page 1 the empty-state view replaces
     * the list, and on a later page only a toast appears and the rows stay. A non-empty list
     * replaces the rows on page 1 and is appended otherwise, then over is cleared so scrolling can
     * ask for more.
     */
    private void displayData(JSONObject reply) {
        JSONArray list = reply.optJSONArray("list");
        if (list.length() == 0) {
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
            //如果是第一页，先清空
            if (page == 1) {
                topicAdapter.getData().clear();
            }
            topicAdapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            topicAdapter.notifyDataSetChanged();
            over = false;
        }
    }

    /**
     * Called with a tapped row; shows a two-entry chooser. Index 0 returns the row to the caller
     * as a SimpleBean under "item" with RESULT_OK and finishes; index 1 previews it without
     * leaving.
     */
    public void clickGalnodor(final JSONObject item) {
        String[] array = {"选中", "查看"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 1:
                        preview(item);
                        break;
                    case 0:
                        Intent intent = new Intent();
                        intent.putExtra("item", SimpleBean.JsonToObject(item));
                        setResult(Activity.RESULT_OK, intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                        break;
                }
                // Dismissed for every choice, including after finish() has been called.
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
