/*
 * Lists works page by page so the user can search, pick one and hand it back to the caller as the
 * activity result. initUI sets up scrolling, the search box and a menu action, then starts the
 * first load. loadXB sends the query, loadMore asks for the next page, and displayData replaces or
 * appends rows. These methods share two fields: page, the page number last shown, and over, which
 * stops paging after an empty page. Taps go through clickGalnodor, which adds edit, delete and
 * feature actions only when socialAdmin() is true; deleting passes through a confirm dialog, a
 * reason prompt and onEdit.
 */
package com.galnodor.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.adapter.SelectXBAdapter;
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

/**
 * Uses inherited members it does not declare: loadingDialog, alertDialog, showToast, setTitle,
 * setMenu, editDialog, check and socialAdmin.
 */
public class SelectXBActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult when the menu opens ClassicEditActivity.
     */
    static final int RESULT_REFRESH = 1000;
    @BindView(R.id.selfRecyclerView)
    RecyclerView recyclerView;
    SelectXBAdapter selectAdapter;
    /**
     * Adapter position of the last row on screen, refreshed on every scroll callback.
     */
    int lastVisibleItem = 0;
    LinearLayoutManager linearLayoutManager;
    /**
     * Number of the page last shown; 1 for a fresh search.
     */
    int page = 1;
    /**
     * True once a reply came back with an empty list; loadMore does nothing while it is set.
     */
    boolean over = false;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    @BindView(R.id.search_input)
    EditText search_input;

    /**
     * Filled from the "from" extra and may be null; the literal-first equalsIgnoreCase below
     * treats null as a mismatch.
     */
    public String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        from = getIntent().getStringExtra("from");

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list; displayData edits getData() in place and then
        // calls notifyDataSetChanged itself.
        selectAdapter = new SelectXBAdapter(R.layout.layout_item_search, new ArrayList<>(), this);
        selectAdapter.openLoadAnimation();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Paging starts only when a scroll comes to rest, not while the list is still
                // moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The bottom counts as reached when the last visible position is the final
                    // index: with 20 rows, position 19 gives 19 + 1 == 20 and loads more.
                    if (linearLayoutManager.getItemCount() > 0 && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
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
        recyclerView.setAdapter(selectAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        search_input.setOnEditorActionListener((textView, i, keyEvent) -> {
            // The Enter check covers keyboards that send a key event instead of the search action;
            // keyEvent is null for pure IME actions.
            if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // A new search resets paging so displayData clears the old rows and over no longer
                // blocks loadMore.
                page = 1;
                over = false;
                loadXB();
            }

            // Returning false does not consume the action, so the editor's default handling still
            // runs.
            return false;
        });

        // Clearing the text does not reload; the list stays as it is until the next search.
        clear_input.setOnClickListener(view -> search_input.setText(""));

        if ("VoteEditActivity".equalsIgnoreCase(from)) {
            setTitle("选择广告链接");
        } else {
            setTitle("选择享播");
        }
        setMenu("新建", view -> {
            Intent intent = new Intent(this, ClassicEditActivity.class);
            startActivityForResult(intent, RESULT_REFRESH);
        });
        // The first load runs with whatever the search box holds, normally nothing.
        loadXB();
    }

    /**
     * Requests the next page, unless an empty page has already set over. page takes that value once
     * the page arrives.
     */
    private void loadMore() {
        if (!over) {
            // page is raised only while loadXB reads it into the request and restored at once, so
            // a failed request leaves it as it was. Example: page 2 sends page 3, page goes back
            // to 2, and it becomes 3 only when the reply succeeds.
            page += 1;
            loadXB();
            page -= 1;
        }
    }

    /**
     * Sends the current search text, page and the caller's "uid" extra. Only reply code SUCCESS
     * reaches displayData; any other code shows the server's msg.
     */
    private void loadXB() {
        loadingDialog.show("加载中...");
        // Keeps the number this request asked for, because page may have changed by the time the
        // reply arrives.
        final int requested = page;
        Bundle params = new Bundle();
        params.putString("key", search_input.getEditableText().toString());
        params.putInt("page", page);
        // Passes the "uid" extra through; if the caller did not supply one, the value is null.
        params.putString("uid", getIntent().getStringExtra("uid"));
        // The same fixed ctype is sent with every search.
        params.putInt("ctype", 30);
        HttpClient.getInstance().searchXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // Must be set before displayData runs, because displayData uses page to
                        // choose between clearing and appending.
                        page = requested;
                        displayData(jsonObject.optJSONObject("reply"));
                    } else {
                        SelectXBActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, params);
    }

    /**
     * An empty list marks the end; on page 1 it also clears the shown items. Page 1 clears old
     * items before adding; later pages append.
     */
    private void displayData(JSONObject result) {
        JSONArray jsonArray = result.optJSONArray("list");
        if (jsonArray.length() == 0) {
            over = true;
            // A search with no results empties the list. An empty later page only stops paging and
            // keeps the rows already shown.
            if (page == 1) {
                selectAdapter.getData().clear();
                selectAdapter.notifyDataSetChanged();
            }
        } else {
            if (page == 1) {
                selectAdapter.getData().clear();
            }
            selectAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
            selectAdapter.notifyDataSetChanged();
            // A non-empty page clears the end flag again, so more pages can follow.
            over = false;
        }
    }

    /**
     * Opens an action list for one row's JSON. Each item's index picks a case in the switch, so
     * the order of strItem and the case numbers must change together.
     */
    public void clickGalnodor(final JSONObject item) {
        if (socialAdmin()) {
            String[] strItem = new String[]{"选中", "查看", "编辑", "删除", "精选"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(strItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0:
                            selectXB(item);
                            break;
                        case 1:
                            preview(item);
                            break;
                        case 2:
                            editXB(item);
                            break;
                        case 3:
                            deleteXB(item);
                            break;
                        case 4:
                            // Features the work by its "wid"; the second argument tells jingxuanXB
                            // which operation to perform.
                            jingxuanXB(item.optString("wid"), "add");
                            break;
                    }
                    // Closes the list after any choice, including ones that open their own dialog.
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else {
            String[] strItem = new String[]{"选中", "查看"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(strItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0:
                            selectXB(item);
                            break;
                        case 1:
                            preview(item);
                            break;
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    private void selectXB(JSONObject item) {
        Intent intent = new Intent();
        // Returns the row as a SimpleBean, with its "path" and "wid" also sent as separate extras.
        intent.putExtra("item", SimpleBean.JsonToObject(item));
        intent.putExtra("path", item.optString("path"));
        intent.putExtra("wid", item.optString("wid"));
        setResult(Activity.RESULT_OK, intent);
        // The custom transition is set before finish, so it replaces the default close animation.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    public void jingxuanXB(String wid, String delete) {
        HttpClient.getInstance().jingxuanXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        SelectXBActivity.this.showToast("设置成功");
                    } else {
                        SelectXBActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, delete);
    }

    private void editXB(JSONObject item) {
        // Only ctype 10 can be edited. Within it, flag "110" opens PartyEditActivity and any other
        // flag opens ClassicEditActivity; both get the row's "wid" and an "sadmin" extra.
        if (item.optInt("ctype") == 10) {
            if (item.optString("flag").equalsIgnoreCase("110")) {
                Intent intent = new Intent(this, PartyEditActivity.class);
                intent.putExtra("wid", item.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ClassicEditActivity.class);
                intent.putExtra("wid", item.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
                startActivity(intent);
            }
        } else {
            showToast("暂不支持该享播编辑");
        }
    }

    /**
     * The second argument carries the reason typed in onEdit. Success is shown as a toast only,
     * and the row stays in the list.
     */
    private void deleteXB(String wid, String delete) {
        HttpClient.getInstance().deleteXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        SelectXBActivity.this.showToast("删除成功");
                    } else {
                        SelectXBActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, delete);
    }

    /**
     * Step one of deletion. The confirm button opens a reason prompt, and onEdit completes the
     * delete.
     */
    private void deleteXB(JSONObject item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不可恢复，真的要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // onEdit casts its item argument back to JSONObject, so the row passed here is
                // what it uses to find the "wid".
                editDialog("", item, "", "请输入删除原因", 1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog closes through the inherited alertDialog field, which is assigned
                // below before the dialog is shown.
                alertDialog.dismiss();
            }
        });
        // Stored in the shared field so onEdit can close this confirm dialog after the delete
        // request is sent.
        alertDialog = builder.create();
        // Back presses and outside taps are ignored; only the two buttons close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The reason typed in the dialog that deleteXB(item) opens deletes the work.
     */
    @Override
    public void onEdit(String value, Object item, Object param2) {
        // An empty reason keeps the dialogs open and asks again.
        if (StringUtils.isEmpty(value)) {
            showToast("请输入删除原因");
            return;
        }
        deleteXB(((JSONObject) item).optString("wid"), value);
        alertDialog.dismiss();
    }

}
