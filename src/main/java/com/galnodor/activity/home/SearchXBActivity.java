/*
 * Lets the user search shared works by keyword, page through the results and pick one to return to
 * the caller. Users for whom socialAdmin() holds also get actions to feature, edit or delete a
 * work. search() sends the keyword, page, ctype and the caller's "uid" extra to
 * HttpClient.searchXB. A successful reply reaches displayData through the handler under
 * SEARCH_REPLY, with page, over and flag shared across requests. Deleting is a chain:
 * deleteXB(item) confirms, editDialog asks for a reason, and onEdit sends the request.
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
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.adapter.SearchXBAdapter;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.beans.SimpleBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchXBActivity extends BaseActivity {

    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    SearchXBAdapter searchXBAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Refreshed on every scroll; when scrolling is idle it is compared with the item count to
     * detect the end of the list.
     */
    int lastVisibleItem = 0;
    /**
     * Set while a search is pending and cleared in onComplete; search() does nothing while it is
     * set.
     */
    boolean flag = false;
    final int SEARCH_REPLY = 1000;
    /**
     * Sent as "ctype"; a reply is dropped if this value changed while its request was pending.
     */
    int ctype=30;
    /**
     * Last page whose request succeeded; a keyboard search resets it to 1 so the next reply
     * replaces the list.
     */
    int page = 1;
    /**
     * Becomes true when a reply has no rows, then blocks scroll paging until a reply with rows or
     * a new keyboard search.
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
                // event is null for plain IME actions, so the Enter-key test checks it first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
        searchXBAdapter = new SearchXBAdapter(R.layout.layout_item_search, new ArrayList<>(), this);
        searchXBAdapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //移动停止后判断是否到达底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount() && !over) {
                    page++;
                    search();
                    page--;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setAdapter(searchXBAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        from = getIntent().getStringExtra("from");
        // A case-insensitive "ResourceAudioActivity" in the "from" extra selects the alternative
        // title.
        if ("ResourceAudioActivity".equalsIgnoreCase(from)) {
            setTitle("关联享播");
        } else {
            setTitle("搜索享播");
        }
        // The menu action opens ClassicEditActivity for a new work, leaving this screen
        // underneath.
        setMenu("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchXBActivity.this, ClassicEditActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // First search runs on open with the input's current text, usually empty; this class has
        // no empty-keyword check.
        search();
    }

    private void search() {
        String keyword = search_input.getEditableText().toString().trim();
        if (flag) {
            return;
        }
        flag = true;
        loadingDialog.show("正在搜索...");
        final int stype=ctype;
        final int requested = page;
        Bundle b = new Bundle();
        b.putString("key", keyword);
        b.putInt("page", page);
        b.putInt("ctype", ctype);
        // Forwards the "uid" extra the caller passed, or null if none was given.
        b.putString("uid",getIntent().getStringExtra("uid"));
        HttpClient.getInstance().searchXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // ignore results that belong to a different search type
                if (check(jsonObject) && stype == ctype) {
                    int code = jsonObject.optInt("code");
                    // Any code other than SUCCESS shows the server's "msg".
                    if (code == Constants.SUCCESS) {
                        // page advances only on success, so a failed or dropped reply keeps the
                        // previously shown page.
                        page = requested;
                        // page is set before posting because displayData reads it to decide
                        // between replacing and appending.
                        getHandler().sendMessage(getHandler().obtainMessage(SEARCH_REPLY, jsonObject.optJSONObject("reply")));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                // Releases the single-request guard in search().
                flag = false;
            }
        }, b);
    }

    @OnClick({R.id.clear_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_input:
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
     * An empty list sets over; page 1 then shows the empty-state view, while later pages only
     * toast and keep their rows. Otherwise page 1 clears the adapter rows before adding, later
     * pages append, and over is cleared.
     */
    private void displayData(JSONObject reply) {
        JSONArray list = reply.optJSONArray("list");
        if (list.length() == 0) {
            over = true;
            if (page == 1) {
                nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                showToast("没有更多了");
            }
        } else {
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            //如果是第一页，先清空
            if (page == 1) {
                searchXBAdapter.getData().clear();
            }
            searchXBAdapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            searchXBAdapter.notifyDataSetChanged();
            over = false;
        }
    }

    /**
     * Builds a chooser for the tapped row whose entries depend on socialAdmin(). Each switch maps
     * an index to the entry at that position in its array, so array and switch must change
     * together.
     */
    public void clickGalnodor(final JSONObject item) {
        if (socialAdmin()) {
            String[] array = {"选中", "查看", "编辑", "删除", "精选"};
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setItems(array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    switch (i) {
                        case 4:
                            // Features the work by its "wid" with type "add".
                            jingxuanXB(item.optString("wid"), "add");
                            break;
                        case 3:
                            deleteXB(item);
                            break;
                        case 2:
                            editXB(item);
                            break;
                        case 1:
                            preview(item);
                            break;
                        case 0:
                            selectXB(item);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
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
                            selectXB(item);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Returns the row to the caller as a SimpleBean under "item", plus its "path" and "wid" as
     * separate strings, with RESULT_OK, then leaves through backClick.
     */
    private void selectXB(JSONObject item) {
        Intent intent = new Intent();
        intent.putExtra("item",SimpleBean.JsonToObject(item));
        intent.putExtra("path", item.optString("path"));
        intent.putExtra("wid", item.optString("wid"));
        setResult(Activity.RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        backClick();
    }

    @Override
    public void jingxuanXB(String galnodorId, String type) {
        // Sends the feature request for the given id and type; the outcome is only reported by
        // toast and the list is not reloaded.
        HttpClient.getInstance().jingxuanXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    int code = object.optInt("code");
                    if (code == Constants.SUCCESS) {
                        showToast("设置成功");
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, galnodorId, type);
    }

    private void editXB(JSONObject item) {
        // Only ctype 10 can be edited. A "flag" of "110" opens PartyEditActivity and any other
        // flag opens ClassicEditActivity, both keyed by "wid"; other types get a toast.
        if (item.optInt("ctype") == 10) {
            if (item.optString("flag").equalsIgnoreCase("110")) {
                Intent intent = new Intent(SearchXBActivity.this, PartyEditActivity.class);
                intent.putExtra("wid", item.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
                startActivity(intent);
            } else {
                Intent intent = new Intent(SearchXBActivity.this, ClassicEditActivity.class);
                intent.putExtra("wid", item.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
                startActivity(intent);
            }
        } else {
            showToast("暂不支持该享播编辑");
        }
    }

    /**
     * Sends the delete request with the id and the second argument as given; it reports by toast
     * and leaves the shown list unchanged.
     */
    private void deleteXB(String galnodorId, String type) {
        HttpClient.getInstance().deleteXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                if (check(object)) {
                    int code = object.optInt("code");
                    if (code == Constants.SUCCESS) {
                        showToast("删除成功");
                    } else {
                        showToast(object.optString("msg"));
                    }
                }
            }
        }, galnodorId, type);
    }

    /**
     * First step of deleting: a non-cancelable confirmation whose positive button opens the reason
     * prompt through editDialog with mode 1 and the row as payload, which later arrives in onEdit.
     */
    private void deleteXB(final JSONObject item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不可恢复，真的要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editDialog("", item, "", "请输入删除原因", 1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // The negative button reads the inherited alertDialog field, which is assigned here before
        // the dialog is shown, so it refers to this confirmation.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The reason typed in the dialog that deleteXB(item) opens deletes the work.
     */
    @Override
    public void onEdit(String value, Object item, Object param2) {
        // An empty reason keeps the prompt open and only shows a toast. Otherwise the reason is
        // sent as the second argument of deleteXB together with the row's "wid".
        if (StringUtils.isEmpty(value)) {
            showToast("请输入删除原因");
            return;
        }
        deleteXB(((JSONObject) item).optString("wid"), value);
        alertDialog.dismiss();
    }
}
