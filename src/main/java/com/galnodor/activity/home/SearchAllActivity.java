/*
 * Search screen with five result tabs that queries the server page by page and lets the user open
 * a result or pick it and return it to the caller. Checking a tab sets ctype and, except on the
 * friend tab, searches at once with whatever key is typed. The keyboard search action restarts
 * from page 1, and scrolling to the last row calls loadMore for the next page. A successful reply
 * goes through the handler as SEARCH_REPLY to displayData, which replaces the list on page 1,
 * appends on later pages and sets over when a page comes back empty. The public click methods
 * handle a tapped result; when the "from" extra is set they offer a choice that finishes with the
 * item's id and the current ctype as the result.
 */
package com.galnodor.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.galnodor.activity.home.adapter.SearchAllAdapter;
import com.galnodor.activity.party.PartyEditActivity;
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

/**
 * Keeps one search stream at a time: ctype, page, over, flag and searchingType together decide
 * what is sent and which reply is shown.
 */
public class SearchAllActivity extends BaseActivity {
    @BindView(R.id.topbar)
    RadioGroup topbar;
    @BindView(R.id.btn_galnodor)
    RadioButton btnGalnodor;
    @BindView(R.id.btn_friend)
    RadioButton btnFriend;
    @BindView(R.id.btn_group)
    RadioButton btnGroup;
    @BindView(R.id.btn_reader)
    RadioButton btnReader;
    @BindView(R.id.btn_author)
    RadioButton btnAuthor;
    @BindView(R.id.search_input)
    EditText search_input;

    @BindView(R.id.nodata)
    LinearLayout nodata;

    @BindView(R.id.search_result)
    LinearLayout search_result;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.result_title)
    TextView searchTitle;
    LinearLayoutManager linearLayoutManager;
    SearchAllAdapter searchAllAdapter;
    /**
     * The handler message code whose obj is the reply object of a successful search, handled by
     * handlerMessage.
     */
    final int SEARCH_REPLY = 1000;
    /**
     * Index of the last visible row, refreshed on every scroll and scroll-state change.
     */
    int lastVisibleItem = 0;
    /**
     * True while a search request is in flight; search() returns early while it is set for the
     * same ctype, so requests for one tab never overlap.
     */
    boolean flag = false;
    /**
     * ctype of the latest search request sent.
     */
    int searchingType = 0;
    /**
     * Sent as ctype with each request and compared with each reply's captured tab, so replies for
     * a tab the user has left are dropped.
     */
    int ctype = TAB_GALNODOR;//10:文友; 20:社群; 30:作品; 40:朗读; 50:作者;
    /**
     * Last page that loaded successfully, 1 for a fresh search; loadMore requests page + 1 and
     * this only moves forward when that page arrives.
     */
    int page = 1;
    String from;//非空时点击结果可选中并返回;
    int tab = TAB_GALNODOR;//主要用于对应 初始化的tab;
    /**
     * These values double as the ctype sent to the server and the "ctype" extra returned to the
     * caller.
     */
    public static final int TAB_WENYOU = 10;
    public static final int TAB_GROUP = 20;
    public static final int TAB_GALNODOR = 30;
    public static final int TAB_READER = 40;
    public static final int TAB_AUTHOR = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchall);
        ButterKnife.bind(this);
        initBase();
        // initUI must run before the checks below because it reads the "tab" extra; setChecked
        // then fires the topbar listener when it changes the checked button, so checkedView issues
        // the first search for that tab.
        initUI();
        setTitle("搜索享播");

        //根据tab 进行 初始化tab 选择;
        if (tab == TAB_GALNODOR) {
            btnGalnodor.setChecked(true);
        } else if (tab == TAB_WENYOU) {
            btnFriend.setChecked(true);
        }else if (tab == TAB_GROUP) {
            btnGroup.setChecked(true);
        }else if (tab == TAB_READER) {
            btnReader.setChecked(true);
        }else if (tab == TAB_AUTHOR) {
            btnAuthor.setChecked(true);
        }
    }



    private void initUI() {
        // Every tab change goes through checkedView, which resets the list and may search at once.
        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedView(checkedId);
            }
        });

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accepts both the IME search action and a hardware Enter key; event is null for
                // plain IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A new query starts from page 1 and re-enables paging that an earlier empty
                    // page had stopped.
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
        // Starts empty; displayData fills the adapter's own list in place and notifies it.
        searchAllAdapter = new SearchAllAdapter(R.layout.layout_item_search, new ArrayList<>(), this);
        searchAllAdapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling stops with the last row in view, e.g. 20 rows and
                // last visible index 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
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
        recyclerView.setAdapter(searchAllAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Non-empty from turns result taps into a select-or-view choice.
        from = getIntent().getStringExtra("from");
        tab =  getIntent().getIntExtra("tab",TAB_GALNODOR);
    }

    /**
     * Set when a page comes back empty, which stops loadMore; cleared by a keyboard search and by
     * any non-empty page.
     */
    boolean over = false;

    /**
     * Raises the page for search() only, so it requests the next page; page takes that value once
     * the page arrives.
     */
    private void loadMore() {
        // Example: with page 1, page becomes 2 while search builds its bundle, then returns to 1;
        // if page 2 arrives, the reply callback sets page to 2. A request already in flight blocks
        // this.
        if (!over && !flag) {
            page++;
            search();
            page--;
        }
    }

    private void search() {

        // Trimmed, so a key of only spaces counts as empty.
        String key = search_input.getEditableText().toString().trim();
        // Only the friends tab (TAB_WENYOU) needs a keyword; the other tabs search with an empty key,
        // which is how they load results on tab switch.
        if (StringUtils.isEmpty(key) && ctype == TAB_WENYOU) {
           DialogUtils.showToast(this,"请输入关键字后搜索");
            search_input.requestFocus();
            showInput(this, search_input);
            return;
        }

        // Example: a request for tab 30 is in flight and the user switches to tab 20;
        // searchingType is 30, so the tab 20 request still goes out, and the tab 30 reply is then
        // ignored in onNext.
        if (flag && searchingType == ctype) {
            return;
        }
        flag = true;
        searchingType = ctype;

        loadingDialog.show("正在搜索...");

        // The page value is copied into the bundle here, so loadMore lowering page after this call
        // does not change the request.
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putInt("page", page);
        bundle.putInt("ctype", ctype);

        // Captured per request so the reply can be matched to the tab and page it was asked for.
        final int stype = ctype;
        final int requested = page;
        HttpClient.getInstance().searchXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                // check is the base class's reply check; a reply whose tab no longer matches ctype
                // is dropped.
                if (check(jsonObject) && stype == ctype) {
                    // Any code other than SUCCESS shows the server's msg.
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // Set before the message is sent, so displayData sees the page of this
                        // reply when deciding to replace or append.
                        page = requested;
                        getHandler().sendMessage(getHandler().obtainMessage(SEARCH_REPLY, jsonObject.optJSONObject("reply")));
                    } else {
                        SearchAllActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                // Clears the in-flight guard, if this is the latest request, and the loading dialog
                // whether or not the reply was used.
                if (searchingType == stype) {
                    flag = false;
                }
            }
        }, bundle);
    }

    /**
     * Unmatched ids leave ctype and the hint unchanged but still reset the list below.
     */
    private void checkedView(int checkedId) {
        switch (checkedId) {
            case R.id.btn_galnodor:
                ctype = TAB_GALNODOR;
                search_input.setHint("搜索作品");
                break;
            case R.id.btn_friend:
                ctype = TAB_WENYOU;
                search_input.setHint("搜索文友");
                break;
            case R.id.btn_group:
                ctype = TAB_GROUP;
                search_input.setHint("搜索社群");
                break;
            case R.id.btn_reader:
                ctype = TAB_READER;
                search_input.setHint("搜索朗读者");
                break;
            case R.id.btn_author:
                ctype = TAB_AUTHOR;
                search_input.setHint("搜索写作者");
                break;
        }
        // Each tab starts a new search: page 1, empty key, empty list.
        page = 1;
        search_input.setText("");
        searchAllAdapter.getData().clear();
        searchAllAdapter.notifyDataSetChanged();

        showResultTitle();

        // The friend tab requires a keyword, so it waits for the keyboard search instead of
        // querying with an empty key.
        if (ctype != TAB_WENYOU) {
            search();
        }
    }

    @OnClick(R.id.clear_input)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.clear_input) {
            search_input.setText("");
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        // Other message codes are ignored here.
        if (msg.what == SEARCH_REPLY) {
            displayData((JSONObject) msg.obj);
        }
    }

    /**
     * Expects the reply object to hold a "list" array.
     */
    private void displayData(JSONObject reply) {
        JSONArray jsonArray = reply.optJSONArray("list");
        // An empty page stops further paging; on page 1 it also swaps the results area for the
        // no-data view, while on later pages rows already shown stay.
        if (jsonArray.length() == 0) {
            over = true;
            if (page == 1) {
                nodata.setVisibility(View.VISIBLE);
                search_result.setVisibility(View.GONE);
            }
        } else {
            nodata.setVisibility(View.GONE);
            search_result.setVisibility(View.VISIBLE);
            // The adapter is told the tab before rows are added, since one adapter shows every
            // tab's results.
            searchAllAdapter.setCtype(ctype);
            // Page 1 replaces earlier rows, e.g. results of a previous keyword; later pages
            // append.
            if (page == 1) {
                searchAllAdapter.getData().clear();
            }
            searchAllAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
            searchAllAdapter.notifyDataSetChanged();
            over = false;
        }
    }

    /**
     * Sets the title above the results for the current tab; an unknown ctype leaves the text as it
     * was.
     */
    private void showResultTitle() {
        switch (ctype) {
            case TAB_WENYOU:
                searchTitle.setText("搜索文友");
                break;
            case TAB_GROUP:
                searchTitle.setText("搜索社群");
                break;
            case TAB_GALNODOR:
                searchTitle.setText("搜索作品");
                break;
            case TAB_READER:
                searchTitle.setText("搜索诵者");
                break;
            case TAB_AUTHOR:
                searchTitle.setText("搜索作者");
                break;
        }
    }


    /**
     * Without from it opens the user's home; with from, a two-item dialog either returns uid with
     * the current ctype or opens the home.
     */
    public void clickFriend(final JSONObject item) {
        if (StringUtils.isEmpty(from)) {
            gotoUserHome(item.optString("uid"));
        } else {
            String[] items = {"选中", "查看"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // Both the selected id and the current tab go back to the caller as
                            // "key" and "ctype" with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("key", item.optString("uid"));
                            intent.putExtra("ctype", ctype);
                            setResult(RESULT_OK, intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                            break;
                        case 1:
                            gotoUserHome(item.optString("uid"));
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Same flow as clickFriend, keyed by auid for both returning and opening.
     */
    public void clickGroup(final JSONObject item) {
        if (StringUtils.isEmpty(from)) {
            gotoGroup(item.optString("auid"));
        } else {
            String[] items = {"选中", "查看"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent();
                            intent.putExtra("key", item.optString("auid"));
                            intent.putExtra("ctype", ctype);
                            setResult(RESULT_OK, intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                            break;
                        case 1:
                            gotoGroup(item.optString("auid"));
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Viewing opens the preview by auid, while selecting returns the item's wid.
     */
    public void clickReader(final JSONObject item) {
        if (StringUtils.isEmpty(from)) {
            previewReader(item.optString("auid"));
        } else {
            String[] items = {"选中", "查看"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent();
                            intent.putExtra("key", item.optString("wid"));
                            intent.putExtra("ctype", ctype);
                            setResult(RESULT_OK, intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                            break;
                        case 1:
                            previewReader(item.optString("auid"));
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Same split as clickReader: preview by auid with an empty second argument, selection returns
     * wid.
     */
    public void clickAuthor(final JSONObject item) {
        if (StringUtils.isEmpty(from)) {
            previewAuthor(item.optString("auid"), "");
        } else {
            String[] items = {"选中", "查看"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent();
                            intent.putExtra("key", item.optString("wid"));
                            intent.putExtra("ctype", ctype);
                            setResult(RESULT_OK, intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                            break;
                        case 1:
                            previewAuthor(item.optString("auid"), "");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * When socialAdmin() is true the five-item menu appears whether or not from is set; otherwise
     * it follows the same pattern as the other click methods, keyed by wid.
     */
    public void clickGalnodor(final JSONObject item) {
        if (socialAdmin()) {
            String[] items = {"选中", "查看", "编辑", "删除", "精选"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // Unlike the plain selection below, this returns the whole item, its
                            // path and its wid.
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
                            // "add" is passed as the action string to jingxuanXB.
                            jingxuanXB(item.optString("wid"), "add");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            if (StringUtils.isEmpty(from)) {
                preview(item);
            } else {
                String[] items = {"选中", "查看"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                intent.putExtra("key", item.optString("wid"));
                                intent.putExtra("ctype", ctype);
                                setResult(RESULT_OK, intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
    }

    /**
     * Selecting returns auid; viewing uses the same preview as works.
     */
    public void clickTopic(final JSONObject item) {
        if (StringUtils.isEmpty(from)) {
            preview(item);
        } else {
            String[] items = {"选中", "查看"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent();
                            intent.putExtra("key", item.optString("auid"));
                            intent.putExtra("ctype", ctype);
                            setResult(RESULT_OK, intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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

    /**
     * Delegates to clickGalnodor, so these results get the same menus.
     */
    public void clickParty(final JSONObject item) {
        clickGalnodor(item);
    }

    /**
     * Sends the item converted by SimpleBean.JsonToObject plus its path and wid as the result,
     * then leaves through backClick rather than finish.
     */
    private void selectXB(JSONObject item) {
        Intent intent = new Intent();
        intent.putExtra("item", SimpleBean.JsonToObject(item));
        intent.putExtra("path", item.optString("path"));
        intent.putExtra("wid", item.optString("wid"));
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        backClick();
    }

    /**
     * flag here is the action string passed through to the request, not the in-flight search
     * field.
     */
    @Override
    public void jingxuanXB(String wid, String flag) {
        HttpClient.getInstance().jingxuanXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") != Constants.SUCCESS) {
                        SearchAllActivity.this.showToast(jsonObject.optString("msg"));
                    } else {
                        SearchAllActivity.this.showToast("设置成功");
                    }
                }
            }
        }, wid, flag);
    }

    /**
     * Only items whose own ctype is 10 can be edited; among them flag "110" opens
     * PartyEditActivity and any other flag opens ClassicEditActivity, each given the wid and an
     * sadmin extra.
     */
    private void editXB(JSONObject item) {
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
     * Overload taking the id and a second string; onEdit passes the typed reason as that second
     * string.
     */
    private void deleteXB(String wid, String sadmin) {
        HttpClient.getInstance().deleteXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        SearchAllActivity.this.showToast("删除成功");
                    } else {
                        SearchAllActivity.this.showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, sadmin);
    }

    /**
     * Opens a non-cancelable confirm dialog stored in alertDialog; confirming asks for a reason
     * through editDialog, and onEdit later dismisses the same dialog.
     */
    private void deleteXB(JSONObject item) {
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
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * The reason typed in the dialog that deleteXB(item) opens deletes the work.
     */
    @Override
    public void onEdit(String value, Object item, Object param2) {
        // An empty reason keeps the dialog open and sends nothing.
        if (StringUtils.isEmpty(value)) {
            showToast("请输入删除原因");
            return;
        }
        // item is the JSONObject handed to editDialog in deleteXB(item), so the cast holds for
        // that path.
        deleteXB(((JSONObject) item).optString("wid"), value);
        alertDialog.dismiss();
    }



}
