/*
 * Lets the user pick group members, searched and paged from the server, and hands their uids and
 * nicknames back to the caller. onCreate needs a Group extra and reads an optional max (default
 * 10), then loads page 1 with the current search text. A search action or Enter resets paging and
 * reloads. Scrolling to the last row asks loadMore for the next page until an empty page sets
 * over. The done button runs selectOK, which gathers the rows carrying a selected key and returns
 * them with RESULT_OK.
 */
package com.galnodor.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.group.adapter.SelectMemberAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择群成员
 */
public class SelectMemberActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    SelectMemberAdapter memberAdapter;
    LinearLayoutManager linearLayoutManager;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    @BindView(R.id.search_input)
    EditText search_input;
    Group group;
    String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_select);
        ButterKnife.bind(this);

        group = (Group) getIntent().getSerializableExtra("group");
         from = getIntent().getStringExtra("from");
         // Upper limit checked in selectOK; falls back to 10 when the caller sends none.
         max = getIntent().getIntExtra("max", 10);

        if(group == null) {
            showToast("未传递必须参数");
            finish();
            return;
        }

        initBase();
        setTitle("选择文友");
        setMenu("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOK();
            }
        });

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        memberAdapter = new SelectMemberAdapter(R.layout.layout_select_member, new ArrayList<JSONObject>(),this);
        memberAdapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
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

        recyclerView.setAdapter(memberAdapter);
        loadSigner();

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Enter arrives as separate down and up events. Only the down event triggers
                    // the search, and the up event is consumed so it does nothing.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // A new query starts over: page goes back to 1, paging is re-enabled and the
                    // old rows are cleared before the reload.
                    page = 1;
                    over = false;
                    memberAdapter.getData().clear();
                    memberAdapter.notifyDataSetChanged();
                    loadSigner();
                    return true;
                }
                return false;
            }
        });

        //清除字符串
        clear_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the box; the list keeps its rows until the next search.
                search_input.setText("");
            }
        });
    }

    /**
     * Walks every loaded row and counts those that have a selected key, whatever that key's value
     * is.
     */
    private void selectOK() {
        String atusers = "";
        String nicks = "";
        int count = 0;
        for (int idx = 0; idx < memberAdapter.getData().size(); idx++) {
            JSONObject object = memberAdapter.getData().get(idx);
            if(!object.has("selected")) continue;
            count++;
            // Example: selected uids 5 and 9 with nicks Ann and Bo give atuser "5,9" and nicks
            // "Ann，@Bo". Uids are joined with commas, and every nick after the first gets a
            // full-width comma and @ in front.
            if(atusers.length() == 0) {
                atusers += object.optString("uid");
                nicks += object.optString("nick");
            } else {
                atusers += ","+object.optString("uid");
                nicks += "，"+"@"+object.optString("nick");
            }
        }
        // Selecting nothing or more than max rows keeps the screen open with a toast; only a valid
        // count returns data.
        if(atusers.length() == 0) {
            showToast("未选择文友");
        } else if(count > max) {
            showToast("最多选择"+max+"位文友");
        }else {
            Intent intent = new Intent();
            intent.putExtra("atuser",  atusers);
            intent.putExtra("nicks", nicks);
            setResult(RESULT_OK,intent);
            finish();
        }
    }


    int lastVisibleItem = 0;
    @Override
    public void backClick() {
        Intent intent = new Intent();
        setResult(RESULT_OK,intent);
        finish();
    }
    int page = 1;
    /**
     * Page is raised only while loadSigner captures it, then restored. loadSigner's onNext commits
     * the new page on success, so a failed request leaves page unchanged.
     */
    public void loadMore() {
        if(!over) {
            page++;
            loadSigner();
            page--;
        }
    }
    boolean over = false;
    int max = 10;
    private void loadSigner() {
        loadingDialog.show("请稍候...");
        // Remembers which page this request is for, since loadMore puts page back before the reply
        // arrives.
        final int requested = page;
        HttpClient.getInstance().groupSign(new DefaultObserver<JSONObject>(this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)) return;

                int code = jsonObject.optInt("code");
                if(code != Constants.SUCCESS) {
                    showToast(jsonObject.optString("msg"));
                } else {
                    page = requested;
                    JSONObject reply = jsonObject.optJSONObject("reply");
                    JSONArray array = reply.optJSONArray("list");
                    // An empty page ends paging without changing the rows; a non-empty page is
                    // appended after the existing rows.
                    if(array.length()>0) {
                        memberAdapter.getData().addAll(JsonUtils.array2List(array));
                        memberAdapter.notifyDataSetChanged();
                    } else {
                        over = true;
                    }
                }
            }
        }, search_input.getEditableText().toString(), group.getGrpid(), page);
    }
}
