/*
 * Shows the comments received on one work, given by the "wid" extra, as a paged list with keyword
 * search. searchComment requests a page and, on success, posts the returned list to the activity's
 * handler as RES_COMMENT. handlerMessage clears the adapter when the page is 1, appends the rows,
 * and sets over when a page comes back empty. Stopping the scroll on the last row calls loadMore,
 * and a keyboard search restarts at page 1. saveOKay and commentTop are public methods that change
 * a comment's JSON in place and redraw the list.
 */
package com.galnodor.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.CommentsAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看收到的作品评论列表
 */
public class CommentDetailActivity extends BaseActivity {
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.search_input)
    EditText search_input;

    CommentsAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Message code that carries a fetched page from the network callback to handlerMessage.
     */
    final int RES_COMMENT = 1000;
    int lastVisibleItem = 0;

    /**
     * Set once a page returns no rows. loadMore stops requesting pages until a new search resets
     * it.
     */
    boolean over = false;
    /**
     * The page the list currently ends with. A new search sets it to 1, and a successful reply
     * sets it to the page that was requested.
     */
    int page = 1;
    String wid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        ButterKnife.bind(this);
        wid = getIntent().getStringExtra("wid");
        // Without a work id nothing is set up or loaded, and the screen closes.
        if (StringUtils.isEmpty(wid)) {
            showToast("未传递必须参数");
            backClick();
        } else {
            initBase();
            initView();
        }
    }

    private void initView() {
        setTitle("评论列表");

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Both values are reset before the request, so the reply counts as page 1 and
                    // replaces the list instead of adding to it.
                    over = false;
                    page = 1;
                    searchComment();
                    return true;
                }
                return false;
            }
        });


        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CommentsAdapter(R.layout.layout_item_receivecmt, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // findLastVisibleItemPosition gives -1 when no row is shown, so without the count
                // check an empty list would pass -1 + 1 == 0. With 20 rows, stopping at position
                // 19 gives 19 + 1 == 20 and loads the next page.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // 滚动停在最后一项时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0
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

        selfRecyclerView.setAdapter(adapter);
        adapter.setReqType(CommentsAdapter.REQ_TYPE_10);

        searchComment();
    }

    private void loadMore() {
        if (!over) {
            // page is advanced for the request only, so the server returns the next batch; page
            // takes that value once the batch arrives.
            page++;
            searchComment();
            // Example: with page at 2, the request asks for page 3, page reads 2 again right away,
            // and only a successful reply sets it to 3. A failed reply leaves it at 2, so the next
            // scroll asks for page 3 again.
            page--;
        }
    }

    private void searchComment() {
        String keyword = search_input.getEditableText().toString();
        loadingDialog.show("加载中...");
        // The page number is captured for the callback, because loadMore restores page before the
        // reply arrives.
        final int requested = page;
        HttpClient.getInstance().mineReceivedComment(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    if (reply.optInt("code") == Constants.SUCCESS) {
                        // Set before posting, so that when handlerMessage runs it can tell whether
                        // these rows start a new list.
                        page = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(RES_COMMENT, reply.optJSONObject("reply").optJSONArray("list")));
                    } else {
                        showToast(reply.optString("msg"));
                    }
                }
            }
        }, wid, keyword, page);
    }

    @OnClick(R.id.clear_input)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.clear_input) {
            search_input.setText("");
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        if (msg.what == RES_COMMENT) {
            // Page 1 replaces the list, and any later page is appended to it.
            if (page == 1)
                adapter.getData().clear();
            JSONArray list = (JSONArray) msg.obj;
            // An empty or missing page marks the end of the data, which stops further loadMore
            // requests.
            if (list == null || list.length() == 0)
                over = true;
            adapter.getData().addAll(JsonUtils.array2List(list));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges a saved reply into the comment's JSON without reloading. With no reCommment, the
     * response is added to comment's replies, and the array is created for the first reply.
     * Otherwise each existing reply with the same auid is replaced by the response. Any exception
     * is printed and shown as a toast.
     */
    public void saveOKay(JSONObject response, JSONObject comment, JSONObject reCommment) {
        try {
            if (reCommment == null) {       //评论页回复
                if (comment.has("replies")) {
                    comment.optJSONArray("replies").put(response);
                } else {    //新添加的评论第一次回复
                    JSONArray replies = new JSONArray();
                    replies.put(response);
                    comment.put("replies", replies);
                }
            } else {    //替换同一 auid 的回复
                JSONArray array = comment.optJSONArray("replies");
                for (int i = 0; i < array.length(); i++) {
                    // The auid match ignores case, and every matching entry is replaced, not just
                    // the first.
                    if (response.optString("auid").equalsIgnoreCase(array.getJSONObject(i).optString("auid"))) {
                        array.put(i, response);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("刷新失败(" + e.getMessage() + ")");
        }
    }

    /**
     * Asks the server to pin the comment, identified by its auid. If the reply carries notify,
     * that text is shown and the comment's toped value is updated in place so the list redraws
     * without a reload. Otherwise a plain success toast is shown.
     */
    public void commentTop(JSONObject comment) {
        loadingDialog.show("请稍候...");
        HttpClient.getInstance().commentTop(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject reply) {
                if (check(reply)) {
                    try {
                        if (reply.optInt("code") == Constants.SUCCESS) {
                            JSONObject data = reply.optJSONObject("reply");
                            if (data.has("notify")) {
                                showToast(data.optString("notify"));
                                comment.put("toped", data.optString("toped"));
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast("设置成功");
                            }
                        } else {
                            showToast(reply.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            }
        }, comment.optString("auid"));
    }
}
