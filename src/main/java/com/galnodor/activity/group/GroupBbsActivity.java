/*
 * Shows a group's posts in four tabs (feed, good, mine, hot), each with its own cached JSON list,
 * page counter and end flag, all drawn through one shared RecyclerView adapter. Checking a radio
 * button loads that tab's first page on its first visit and redraws the cached list after that.
 * Scrolling to the last row asks for the next page until a reply with an empty list marks the tab
 * as finished. Replies go through loadBBS to showBBS, and screens opened for a result hand back
 * posts that onActivityResult merges into the caches via refreshEdit or refreshDelete. Dialog
 * actions call HttpClient and then patch the local JSON or open the preview screen.
 */
package com.galnodor.activity.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.activity.bbs.BbsEditActivity;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.activity.group.adapter.GroupBbsAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.PreviewPopup;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.chat.Group;
import com.galnodor.beans.magazine.BbsHeader;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Members such as loadingDialog, alertDialog, showToast, check, getLoginUser and preview are not
 * declared here, so they come through BaseActivity; the overrides below are callbacks from that
 * hierarchy.
 */
public class GroupBbsActivity extends BaseActivity {

    @BindView(R.id.bbsRecyclerView)
    RecyclerView bbsRecyclerView;

    Group group;

    /**
     * Tab type codes are sent to bbsList as the list type. isTabChecked and dropBBS use them to
     * map a reply back to its radio button and its page and flag fields.
     */
    final int BBS_FEED = 10;
    final int BBS_GOOD = 20;
    final int BBS_MINE = 30;
    final int BBS_HOT = 40;

    /**
     * Request codes for screens started for a result. RESULT_MINE is used for create, edit and
     * mine-menu preview, and RESULT_REFRESH for the other previews. onActivityResult treats the
     * two the same except for the boolean it passes to refreshEdit.
     */
    final int RESULT_MINE = 20013;
    final int RESULT_REFRESH = 20014;

    GroupBbsAdapter bbsAdapter = null;
    LinearLayoutManager bbsLayoutManager;

    /**
     * Holds the latest photo popup; each previewPhoto call replaces it with a new instance.
     */
    PreviewPopup popup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start = System.currentTimeMillis();

        // A group is required because nearly every request and Intent below reads its grpid.
        // Without one the activity shows a toast and finishes before any layout is set.
        if (getIntent().getSerializableExtra("group") != null) {
            group = (Group) getIntent().getSerializableExtra("group");

            initUI();
        } else {
            showToast("未传递必须参数");
            finish();
        }
    }

    private void initUI() {
        // The layout must be set before ButterKnife.bind so that bbsRecyclerView can be found and
        // bound.
        setContentView(R.layout.activity_group_bbs);
        ButterKnife.bind(this);

        initBase();

        setTitle(group.getName());
        // The menu entry opens the famous-members screen for this group, passing only its grpid.
        setMenu("名人堂", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupBbsActivity.this, GroupFamousActivity.class);
                intent.putExtra("grpid", group.getGrpid());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        bbsAdapter = new GroupBbsAdapter(R.layout.layout_item_bbs, new ArrayList<>(), this);
        bbsLayoutManager = new LinearLayoutManager(this);
        bbsRecyclerView.setLayoutManager(bbsLayoutManager);
        // 开启条目加载动画
        bbsAdapter.openLoadAnimation();
        // Loads the next page once scrolling stops on the final row. For example, with 20 rows and
        // a last visible position of 19, 19 + 1 == 20 triggers loadMoreBBS. The item-count check
        // matters because an empty list reports no visible position (-1), and -1 + 1 == 0 would
        // otherwise request more.
        bbsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastBBSVisibleItem = bbsLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && bbsLayoutManager.getItemCount() > 0) {
                    if (lastBBSVisibleItem + 1 == bbsLayoutManager.getItemCount()) {
                        loadMoreBBS();
                    }
                }
            }

            // Only keeps the last visible position current while scrolling; the load decision is
            // made solely when the scroll state turns idle.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastBBSVisibleItem = bbsLayoutManager.findLastVisibleItemPosition();
            }
        });

        bbsRecyclerView.setAdapter(bbsAdapter);
        /*RecyclerView默认的条目增加、删除动画设置*/
        bbsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Must run last because it checks the feed radio button, which fires the tab listener and
        // starts the first load; that path needs bbsAdapter and the RecyclerView already set up.
        initBBSHeader();
    }

    @Override
    public void optPut(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by both scroll callbacks and compared against the item count when scrolling stops.
     */
    int lastBBSVisibleItem = 0;
    /**
     * Restarts the checked tab from page 1. It clears the end flag so paging can resume and
     * empties the cached list before requesting the page again.
     */
    private void refreshBBS() {
        if (feedRadio.isChecked()) {
            overFeed = false;
            pageFeed = 1;
            feedList.clear();
            loadBBS(pageFeed, BBS_FEED);
        } else if (goodRadio.isChecked()) {
            overGood = false;
            pageGood = 1;
            goodList.clear();
            loadBBS(pageGood, BBS_GOOD);
        } else if (mineRadio.isChecked()) {
            overMine = false;
            pageMine = 1;
            mineList.clear();
            loadBBS(pageMine, BBS_MINE);
        } else if (hotRadio.isChecked()) {
            overHot = false;
            pageHot = 1;
            hotList.clear();
            loadBBS(pageHot, BBS_HOT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handlerMessage(Message msg) {
        // Only message TIMER_AUDIO is handled here; every other message is ignored.
        switch (msg.what) {
            case TIMER_AUDIO:
                updateMusic();
                break;
            default:
                break;
        }
    }

    final int GROUP_UPDATED = 20004;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 只取低16位作为请求码
        requestCode = requestCode % 65536;
        // Example: a delivered code of 85549 gives 85549 % 65536 = 20013, which matches
        // RESULT_MINE.
        switch (requestCode) {
            case RESULT_MINE:
                // A result without extras, such as the user backing out, ends here, so super is
                // not called for these two codes.
                if (data == null || data.getExtras() == null) {
                    return;
                }
                BbsXB bbs = (BbsXB) data.getSerializableExtra("bbs");
                if (data.getSerializableExtra("header") != null) {
                    header = (BbsHeader) data.getSerializableExtra("header");
                    showBBSHeader();
                }
                if (bbs != null) {
                    try {
                        // Status "30" on the returned post sends it down the removal path. Any
                        // other status is merged as an edit.
                        if ("30".equalsIgnoreCase(bbs.getStatus())) {
                            // The bean is turned into a JSONObject through Gson so that
                            // refreshDelete can match it by auid exactly like the cached list
                            // entries.
                            refreshDelete(new JSONObject(new Gson().toJson(bbs)));
                        } else {
                            // Passing true makes refreshEdit switch to the mine tab when it is not
                            // already checked.
                            refreshEdit(bbs, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常（" + e.getMessage() + "）");
                    }
                }
                break;
            case RESULT_REFRESH:
                if (data == null || data.getExtras() == null) {
                    return;
                }
                BbsXB refreshedBbs = (BbsXB) data.getSerializableExtra("bbs");
                if (data.getSerializableExtra("header") != null) {
                    header = (BbsHeader) data.getSerializableExtra("header");
                    showBBSHeader();
                }
                if (refreshedBbs != null) {
                    try {
                        if ("30".equalsIgnoreCase(refreshedBbs.getStatus())) {
                            refreshDelete(new JSONObject(new Gson().toJson(refreshedBbs)));
                        } else {
                            // Passing false keeps the current tab and only redraws it.
                            refreshEdit(refreshedBbs, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常（" + e.getMessage() + "）");
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Merges a changed post into every tab that has already been loaded (its flag is true);
     * unloaded tabs will fetch fresh data on their first visit anyway. Posts are matched by auid,
     * ignoring case. Feed, hot and good are touched only when the status is "20", while mine is
     * touched for any status. Afterwards the visible list is rebuilt or the tab is switched.
     */
    private void refreshEdit(BbsXB reply, boolean mine) throws Exception {
        JSONObject _item = new JSONObject(new Gson().toJson(reply));
        if (_item.optString("status").equalsIgnoreCase("20")) {
            if (flagFeed) {
                boolean known = false;
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i).optString("auid").equalsIgnoreCase(_item.optString("auid"))) {
                        known = true;
                        feedList.set(i, _item);
                        break;
                    }
                }
                if (!known) {
                    // A post not yet in the feed goes on top, whereas hot appends it at the end.
                    feedList.add(0, _item);
                }
            }
            if (flagHot) {
                boolean known = false;
                for (int i = 0; i < hotList.size(); i++) {
                    if (hotList.get(i).optString("auid").equalsIgnoreCase(_item.optString("auid"))) {
                        known = true;
                        hotList.set(i, _item);
                        break;
                    }
                }
                if (!known) {
                    hotList.add(_item);
                }
            }
            if (flagGood) {
                boolean known = false;
                for (int i = 0; i < goodList.size(); i++) {
                    if (goodList.get(i).optString("auid").equalsIgnoreCase(_item.optString("auid"))) {
                        known = true;
                        // The good list keeps a matched post only while getGood() is "10";
                        // otherwise the post is removed. The break right after the removal stops
                        // the loop from going on over shifted indices.
                        if ("10".equalsIgnoreCase(reply.getGood())) {
                            goodList.set(i, _item);
                        } else {
                            goodList.remove(i);
                        }
                        break;
                    }
                }
                // A post not yet in the good list is added on top only when it is marked "10";
                // otherwise nothing changes.
                if (!known) {
                    if ("10".equalsIgnoreCase(reply.getGood())) {
                        goodList.add(0, _item);
                    }
                }
            }
        }
        // The mine list accepts an unknown post only when its uid equals the logged-in user's uid,
        // so another user's post handed back from a preview is never inserted there.
        boolean known = false;
        if (flagMine) {
            for (int i = 0; i < mineList.size(); i++) {
                if (mineList.get(i).optString("auid").equalsIgnoreCase(_item.optString("auid"))) {
                    known = true;
                    mineList.set(i, _item);
                    break;
                }
            }
            if (!known) {
                if (_item.optString("uid").equalsIgnoreCase(getLoginUser().getUid())) {
                    mineList.add(0, _item);
                }
            }
        }
        // Checking mineRadio fires the tab listener. Because flagMine is true the listener redraws
        // mineList from cache; if it is false, the listener requests that tab's current page
        // instead. Otherwise the checked tab is redrawn here, along with its empty-state text.
        if (mine && !mineRadio.isChecked()) {
            mineRadio.setChecked(true);
        } else {
            // The adapter is cleared and notified before the refill, so rows of the previous state
            // never stay mixed with the rebuilt list.
            bbsAdapter.getData().clear();
            bbsAdapter.notifyDataSetChanged();

            if (feedRadio.isChecked()) {
                if (feedList.size() > 0) {
                    bbsAdapter.getData().addAll(feedList);
                    bbsAdapter.notifyDataSetChanged();
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("暂无人发帖");
                }
            } else if (goodRadio.isChecked()) {
                if (goodList.size() > 0) {
                    bbsAdapter.getData().addAll(goodList);
                    bbsAdapter.notifyDataSetChanged();
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("暂无精华帖");
                }
            } else if (mineRadio.isChecked()) {
                if (mineList.size() > 0) {
                    bbsAdapter.getData().addAll(mineList);
                    bbsAdapter.notifyDataSetChanged();
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("您暂无发帖");
                }
            } else if (hotRadio.isChecked()) {
                if (hotList.size() > 0) {
                    bbsAdapter.getData().addAll(hotList);
                    bbsAdapter.notifyDataSetChanged();
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("暂无人发帖");
                }
            }
        }
    }

    /**
     * Per-tab state. The page field is the last page requested. The over field is set once a reply
     * brings an empty list and stops further paging. The flag field records that the first load
     * was started, after which the list serves as a cache. The list holds every row received so
     * far, in page order.
     */
    int pageFeed = 1;
    boolean overFeed = false;
    boolean flagFeed = false;
    List<JSONObject> feedList = new ArrayList<>();

    int pageGood = 1;
    boolean overGood = false;
    boolean flagGood = false;
    List<JSONObject> goodList = new ArrayList<>();

    int pageMine = 1;
    boolean overMine = false;
    boolean flagMine = false;
    List<JSONObject> mineList = new ArrayList<>();

    int pageHot = 1;
    boolean overHot = false;
    boolean flagHot = false;
    List<JSONObject> hotList = new ArrayList<>();

    /**
     * Increments the checked tab's page before requesting it. If the reply comes back after the
     * tab was left, dropBBS undoes the increment. A tab whose end flag is set makes no request.
     */
    private void loadMoreBBS() {
        if (feedRadio.isChecked()) {
            if (!overFeed) {
                pageFeed += 1;
                loadBBS(pageFeed, BBS_FEED);
            }
        } else if (goodRadio.isChecked()) {
            if (!overGood) {
                pageGood += 1;
                loadBBS(pageGood, BBS_GOOD);
            }
        } else if (mineRadio.isChecked()) {
            if (!overMine) {
                pageMine += 1;
                loadBBS(pageMine, BBS_MINE);
            }
        } else if (hotRadio.isChecked()) {
            if (!overHot) {
                pageHot += 1;
                loadBBS(pageHot, BBS_HOT);
            }
        }
    }

    /**
     * Requests one page of one tab type for this group. A reply that passes check() is dropped if
     * its tab is no longer checked. A success code passes the reply object to showBBS; any other
     * code shows the server's msg.
     */
    private void loadBBS(int page, int type) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().bbsList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    // This test has to come before showBBS, which writes into whichever tab is
                    // checked at that moment. Without it, a slow reply for a tab the user has left
                    // would land in the wrong list.
                    if (!isTabChecked(type)) {
                        dropBBS(page, type);
                    } else if (result.optInt("code") == Constants.SUCCESS) {
                        showBBS(result.optJSONObject("reply"));
                    } else {
                        showToast(result.optString("msg"));
                    }
                }
            }
        }, group.getGrpid(), type, page);
    }

    /**
     * Unknown type codes yield false, so a reply of such a type would be routed to dropBBS, which
     * ignores it.
     */
    private boolean isTabChecked(int type) {
        if (type == BBS_FEED) {
            return feedRadio.isChecked();
        } else if (type == BBS_GOOD) {
            return goodRadio.isChecked();
        } else if (type == BBS_MINE) {
            return mineRadio.isChecked();
        } else if (type == BBS_HOT) {
            return hotRadio.isChecked();
        }
        return false;
    }

    /**
     * A page that arrives after its tab was left is not applied. The tab is set back so that the
     * page is requested again later.
     */
    private void dropBBS(int page, int type) {
        // Example: a feed request for page 3 that is dropped sets pageFeed back to 2, so the next
        // scroll to the bottom asks for page 3 again. A dropped page 1 clears the flag instead, so
        // the next visit to that tab starts a full load.
        if (type == BBS_FEED) {
            if (page == 1) flagFeed = false; else pageFeed -= 1;
        } else if (type == BBS_GOOD) {
            if (page == 1) flagGood = false; else pageGood -= 1;
        } else if (type == BBS_MINE) {
            if (page == 1) flagMine = false; else pageMine -= 1;
        } else if (type == BBS_HOT) {
            if (page == 1) flagHot = false; else pageHot -= 1;
        }
    }

    /**
     * Data for the pinned block above the list. It is replaced by a header in a list reply or by
     * one handed back from a preview or edit screen.
     */
    BbsHeader header;
    LinearLayout topfix;
    TextView create,empty;
    /**
     * Whichever button is checked decides which cached list every loader, merge and delete method
     * reads and writes.
     */
    public RadioButton feedRadio, goodRadio, mineRadio, hotRadio;

    /**
     * Fills the pinned block from header and does nothing when header is null. The three top posts
     * are marked with top "10" before being wired to clicks, and the second and third also get
     * this group's grpid. Each top row is shown with a click that opens previewBBS, or hidden when
     * its post is absent. The social row is only ever made visible here and is never hidden.
     */
    private void showBBSHeader() {
        if (header != null) {
            final SimpleBean social = header.getSoical();
            final BbsXB header1 = header.getTop1();
            final BbsXB header2 = header.getTop2();
            final BbsXB header3 = header.getTop3();

            // The marking is applied to the same bean objects that the click listeners capture, so
            // previewBBS passes the marked beans on.
            if (header1 != null) {
                header1.setTop("10");
                header1.setTop("10");
            }
            if (header2 != null) {
                header2.setTop("10");  // 第二条改为置顶格式
                header2.setGrpid(group.getGrpid());
            }
            if (header3 != null) {
                header3.setTop("10");  // 第三条改为置顶格式
                header3.setGrpid(group.getGrpid());
            }

            if (social != null) {
                findViewById(R.id.layout_social).setVisibility(View.VISIBLE);
                // setOnClickListener replaces any earlier listener, so each call rebinds the row
                // to the newly captured bean.
                findViewById(R.id.layout_social).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preview(social);
                    }
                });
                ((TextView) findViewById(R.id.title_social)).setText(social.getTitle());
            }

            if (header1 != null) {
                findViewById(R.id.layout_header1).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_header1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewBBS(header1);
                    }
                });
                ((TextView) findViewById(R.id.title_header1)).setText(header1.getTitle());
            } else {
                findViewById(R.id.layout_header1).setVisibility(View.GONE);
            }

            if (header2 != null) {
                findViewById(R.id.layout_header2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_header2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewBBS(header2);
                    }
                });
                ((TextView) findViewById(R.id.title_header2)).setText(header2.getTitle());
            } else {
                findViewById(R.id.layout_header2).setVisibility(View.GONE);
            }

            if (header3 != null) {
                findViewById(R.id.layout_header3).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_header3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewBBS(header3);
                    }
                });
                ((TextView) findViewById(R.id.title_header3)).setText(header3.getTitle());
            } else {
                findViewById(R.id.layout_header3).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Started with RESULT_REFRESH so that a post handed back is merged into the caches without
     * switching tabs. The member's role goes along with the grpid.
     */
    private void previewBBS(BbsXB reply) {
        Intent intent = new Intent(this, BbsPreviewActivity.class);
        intent.putExtra("grpid", group.getGrpid());
        intent.putExtra("bbs", reply);
        intent.putExtra("role", getRole());
        startActivityForResult(intent, RESULT_REFRESH);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Started with RESULT_MINE so that a newly created post makes refreshEdit switch to the mine
     * tab.
     */
    private void createBBS() {
        Intent intent = new Intent(this, BbsEditActivity.class);
        intent.putExtra("grpid", group.getGrpid());
        startActivityForResult(intent, RESULT_MINE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    long start = 0;

    /**
     * Looks up the header views and the four radio buttons, then registers the tab listener. On a
     * tab's first selection the listener sets its flag and loads its current page; on later
     * selections it redraws the cached list with no network call.
     */
    private void initBBSHeader() {
        topfix = (LinearLayout) findViewById(R.id.layout_topfix);
        create = (TextView) findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBBS();
            }
        });
        empty = (TextView) findViewById(R.id.empty);

        feedRadio = (RadioButton) findViewById(R.id.bbs_radio1);
        goodRadio = (RadioButton) findViewById(R.id.bbs_radio2);
        mineRadio = (RadioButton) findViewById(R.id.bbs_radio3);
        hotRadio = (RadioButton) findViewById(R.id.bbs_radio4);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.bbsbar);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bbs_radio1:
                        // 首页
                        if (!flagFeed) {
                            flagFeed = true;
                            loadBBS(pageFeed, BBS_FEED);
                        } else {
                            // The cached path clears the adapter and refills it from the tab's
                            // list, showing the tab's empty text when the list has no rows.
                            bbsAdapter.getData().clear();
                            bbsAdapter.notifyDataSetChanged();

                            if (feedList.size() > 0) {
                                bbsAdapter.getData().addAll(feedList);
                                bbsAdapter.notifyDataSetChanged();
                                empty.setVisibility(View.GONE);
                            } else {
                                empty.setText("暂无人发帖");
                                empty.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.bbs_radio2:
                        //精华
                        if (!flagGood) {
                            flagGood = true;
                            loadBBS(pageGood, BBS_GOOD);
                        } else {
                            bbsAdapter.getData().clear();
                            bbsAdapter.notifyDataSetChanged();

                            if (goodList.size() > 0) {
                                bbsAdapter.getData().addAll(goodList);
                                bbsAdapter.notifyDataSetChanged();
                                empty.setVisibility(View.GONE);
                            } else {
                                empty.setText("暂无精华帖");
                                empty.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.bbs_radio3:
                        //我的
                        if (!flagMine) {
                            flagMine = true;
                            loadBBS(pageMine, BBS_MINE);
                        } else {
                            bbsAdapter.getData().clear();
                            bbsAdapter.notifyDataSetChanged();

                            if (mineList.size() > 0) {
                                bbsAdapter.getData().addAll(mineList);
                                bbsAdapter.notifyDataSetChanged();
                                empty.setVisibility(View.GONE);
                            } else {
                                empty.setText("您暂无发帖");
                                empty.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.bbs_radio4:
                        //热门
                        if (!flagHot) {
                            flagHot = true;
                            loadBBS(pageHot, BBS_HOT);
                        } else {
                            bbsAdapter.getData().clear();
                            bbsAdapter.notifyDataSetChanged();

                            if (hotList.size() > 0) {
                                bbsAdapter.getData().addAll(hotList);
                                bbsAdapter.notifyDataSetChanged();
                                empty.setVisibility(View.GONE);
                            } else {
                                empty.setText("暂无人发帖");
                                empty.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        });

        // This has to come after the listener is registered: checking the feed button fires the
        // listener and starts the first feed request.
        feedRadio.setChecked(true);
    }

    /**
     * Applies a page to the checked tab. A non-empty page 1 replaces the tab's list, and later
     * pages are appended. The adapter is always refilled with the whole list. An empty reply shows
     * the empty text on page 1, restores the existing rows on later pages, and sets the end flag
     * in both cases.
     */
    private void showBBS(JSONObject reply) {
        JSONArray array = reply.optJSONArray("list");
        // The adapter is emptied first and then refilled with the full cached list, rather than
        // having only the new rows appended.
        bbsAdapter.getData().clear();
        bbsAdapter.notifyDataSetChanged();

        if (array != null && array.length() > 0) {
            empty.setVisibility(View.GONE);
            if (feedRadio.isChecked()) {
                if (pageFeed == 1) {
                    feedList.clear();
                }
                feedList.addAll(JsonUtils.array2List(array));
                bbsAdapter.getData().addAll(feedList);
            } else if (goodRadio.isChecked()) {
                if (pageGood == 1) {
                    goodList.clear();
                }
                goodList.addAll(JsonUtils.array2List(array));
                bbsAdapter.getData().addAll(goodList);
            } else if (mineRadio.isChecked()) {
                if (pageMine == 1) {
                    mineList.clear();
                }
                mineList.addAll(JsonUtils.array2List(array));
                bbsAdapter.getData().addAll(mineList);
            } else if (hotRadio.isChecked()) {
                if (pageHot == 1) {
                    hotList.clear();
                }
                hotList.addAll(JsonUtils.array2List(array));
                bbsAdapter.getData().addAll(hotList);
            }
        } else {
            // The end is detected only from a reply with an empty list. For example, if page 3 of
            // the feed is empty, the adapter gets the rows from pages 1–2 back and overFeed stops
            // further paging.
            if (feedRadio.isChecked()) {
                if (pageFeed == 1) {
                    empty.setText("暂无人发帖");
                    empty.setVisibility(View.VISIBLE);
                } else {
                    bbsAdapter.getData().addAll(feedList);
                }
                overFeed = true;
            } else if (goodRadio.isChecked()) {
                if (pageGood == 1) {
                    empty.setText("暂无精华帖");
                    empty.setVisibility(View.VISIBLE);
                } else {
                    bbsAdapter.getData().addAll(goodList);
                }
                overGood = true;
            } else if (mineRadio.isChecked()) {
                if (pageMine == 1) {
                    empty.setText("您还未发帖");
                    empty.setVisibility(View.VISIBLE);
                } else {
                    bbsAdapter.getData().addAll(mineList);
                }
                overMine = true;
            } else if (hotRadio.isChecked()) {
                if (pageHot == 1) {
                    empty.setText("暂无人发帖");
                    empty.setVisibility(View.VISIBLE);
                } else {
                    bbsAdapter.getData().addAll(hotList);
                }
                overHot = true;
            }
        }
        bbsAdapter.notifyDataSetChanged();

        // A header included in a list reply replaces the pinned block's data and redraws it.
        if (reply.has("header")) {
            header = new BbsHeader(reply.optJSONObject("header"));
            showBBSHeader();
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled, then sends the delete request
     * for the post's auid. On success the post is removed from the loaded caches and the adapter
     * is redrawn. The dialog is stored in the inherited alertDialog field, so the Cancel button
     * dismisses whichever dialog that field holds at that point.
     */
    public void deleteBBS(final JSONObject item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("删除后不可恢复，确定要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show("删除中...");
                HttpClient.getInstance().bbsDelete(new DefaultObserver<JSONObject>(GroupBbsActivity.this){
                    @Override
                    public void onNext(JSONObject result) {
                        if (check(result)) {
                            if (result.optInt("code") != Constants.SUCCESS) {
                                showToast(result.optString("msg"));
                            } else {
                                showToast("删除成功");
                                refreshDelete(item);
                                bbsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, item.optString("auid"), item.optString("auid"), "10");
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
     * On the mine tab a tap opens an action menu for the author: edit, preview, withdraw, reward
     * setting, delete post, delete comments. On every other tab the tap opens the preview with
     * RESULT_REFRESH. Each action builds a fresh BbsXB from the row's JSON.
     */
    public void goBBS(final JSONObject json) {
        if (mineRadio.isChecked()) {
            String[] items = {"修改编辑", "查看预览", "发布撤回", "打赏设置", "删除帖子", "删除评论"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(GroupBbsActivity.this, BbsEditActivity.class);
                            intent.putExtra("grpid", group.getGrpid());
                            intent.putExtra("bbs", new BbsXB(json));
                            startActivityForResult(intent, RESULT_MINE);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                        case 1:
                            intent = new Intent(GroupBbsActivity.this, BbsPreviewActivity.class);
                            intent.putExtra("grpid", group.getGrpid());
                            intent.putExtra("bbs", new BbsXB(json));
                            intent.putExtra("role", getRole());
                            startActivityForResult(intent, RESULT_MINE);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                        case 2:
                            // Status "10" is the same value bbsPublish writes after a withdrawal,
                            // so a post already carrying it is refused locally without a request.
                            if ("10".equalsIgnoreCase(new BbsXB(json).getStatus())) {
                                showToast("当前未发表，无需撤回。");
                            } else {
                                bbsPublish(json, "10");
                            }
                            break;
                        case 3:
                            dsSetting(json);
                            break;
                        case 4:
                            bbsDelete(json, "10");
                            break;
                        case 5:
                            bbsDelete(json, "20");
                            break;
                    }
                    // The menu is dismissed after every choice, including those that only show a
                    // toast.
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(this, BbsPreviewActivity.class);
            intent.putExtra("grpid", group.getGrpid());
            intent.putExtra("bbs", new BbsXB(json));
            intent.putExtra("role", getRole());
            startActivityForResult(intent, RESULT_REFRESH);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * The role comes from the current user's entry in the group; it is passed along to the preview
     * screens.
     */
    public int getRole() {
        return group.getMe().getRole();
    }

    /**
     * The second argument picks the path. "20" opens the preview in delete mode with a plain
     * startActivity, so nothing comes back to merge. "10" confirms, then deletes on the server and
     * removes the post locally. Any other value does nothing.
     */
    private void bbsDelete(final JSONObject json, final String role) {
        if ("20".equalsIgnoreCase(role)) {
            Intent intent = new Intent(this, BbsPreviewActivity.class);
            intent.putExtra("grpid", group.getGrpid());
            intent.putExtra("bbs", new BbsXB(json));
            intent.putExtra("action", "delete");
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            showToast("点击红叉删除评论");
        } else if ("10".equalsIgnoreCase(role)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提示");
            builder.setMessage("删除后不可恢复，确定要删除么？");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadingDialog.show("删除中...");
                    HttpClient.getInstance().bbsDelete(new DefaultObserver<JSONObject>(GroupBbsActivity.this){
                        @Override
                        public void onNext(JSONObject result) {
                            if (check(result)) {
                                if (result.optInt("code") != Constants.SUCCESS) {
                                    showToast(result.optString("msg"));
                                } else {
                                    showToast("删除成功");
                                    refreshDelete(json);
                                }
                            }
                        }
                    }, json.optString("auid"), json.optString("auid"), role);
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
    }

    /**
     * Removes a post by auid from every loaded tab. The mine list is always searched. The feed,
     * hot and good lists are searched only when the post's status is not "10". The adapter is then
     * refilled from the checked tab's list. Unlike refreshEdit, it leaves the empty-state text as
     * it is.
     */
    private void refreshDelete(JSONObject reply) {
        if (flagMine) {
            for (int i = 0; i < mineList.size(); i++) {
                if (mineList.get(i).optString("auid").equalsIgnoreCase(reply.optString("auid"))) {
                    mineList.remove(i);
                }
            }
        }
        if (flagFeed) {
            if (!reply.optString("status").equalsIgnoreCase("10")) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i).optString("auid").equalsIgnoreCase(reply.optString("auid"))) {
                        feedList.remove(i);
                    }
                }
            }
        }
        if (flagHot) {
            if (!reply.optString("status").equalsIgnoreCase("10")) {
                for (int i = 0; i < hotList.size(); i++) {
                    if (hotList.get(i).optString("auid").equalsIgnoreCase(reply.optString("auid"))) {
                        hotList.remove(i);
                    }
                }
            }
        }
        if (flagGood) {
            if (!reply.optString("status").equalsIgnoreCase("10")) {
                for (int i = 0; i < goodList.size(); i++) {
                    if (goodList.get(i).optString("auid").equalsIgnoreCase(reply.optString("auid"))) {
                        goodList.remove(i);
                    }
                }
            }
        }

        // The adapter is cleared and notified before the refill, so removed rows disappear even
        // when the list is now empty.
        bbsAdapter.getData().clear();
        bbsAdapter.notifyDataSetChanged();

        if (feedRadio.isChecked()) {
            bbsAdapter.getData().addAll(feedList);
        } else if (goodRadio.isChecked()) {
            bbsAdapter.getData().addAll(goodList);
        } else if (mineRadio.isChecked()) {
            bbsAdapter.getData().addAll(mineList);
        } else if (hotRadio.isChecked()) {
            bbsAdapter.getData().addAll(hotList);
        }
        bbsAdapter.notifyDataSetChanged();
    }

    /**
     * Three buttons: the positive one sends dsflag "10", the negative one sends "20", and the
     * neutral one closes the dialog. On success the flag is written into the passed JSONObject and
     * the adapter is notified, so any row drawn from that same object shows the new value.
     */
    private void dsSetting(final JSONObject json) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("请选择开启或关闭打赏");
        builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show("设置中...");
                HttpClient.getInstance().bbsDsflag(new DefaultObserver<JSONObject>(GroupBbsActivity.this) {
                    @Override
                    public void onNext(JSONObject result) {
                        if (check(result)) {
                            if (result.optInt("code") != Constants.SUCCESS) {
                                showToast(result.optString("msg"));
                            } else {
                                showToast("设置成功");
                                optJson(json, "dsflag", "10");
                                bbsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, json.optString("auid"), "10");
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show("设置中...");
                HttpClient.getInstance().bbsDsflag(new DefaultObserver<JSONObject>(GroupBbsActivity.this) {
                    @Override
                    public void onNext(JSONObject result) {
                        if (check(result)) {
                            if (result.optInt("code") != Constants.SUCCESS) {
                                showToast(result.optString("msg"));
                            } else {
                                showToast("设置成功");
                                optJson(json, "dsflag", "20");
                                bbsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, json.optString("auid"), "20");
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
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
     * Skips a null object or key. A JSON error is reported as a toast instead of being thrown to
     * the network callback.
     */
    private void optJson(JSONObject json, String key, String value) {
        if (json != null && key != null) {
            try {
                json.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("未知异常（" + e.getMessage() + "）");
            }
        }
    }

    /**
     * Sends the new status for the post. On success it writes that status into the passed JSON and
     * redraws the list. The toast wording depends on the status: "10" reports a withdrawal, and
     * any other value reports publishing.
     */
    private void bbsPublish(final JSONObject json, final String status) {
        loadingDialog.show("发布中...");
        HttpClient.getInstance().bbsPublish(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    if (result.optInt("code") != Constants.SUCCESS) {
                        showToast(result.optString("msg"));
                    } else {
                        optJson(json, "status", status);
                        bbsAdapter.notifyDataSetChanged();
                        if (status.equalsIgnoreCase("10")) {
                            showToast("撤回成功");
                        } else {
                            showToast("发布成功");
                        }
                    }
                }
            }
        }, json.optString("auid"), status);
    }

    /**
     * Sends a like for the post. Once the reply passes check(), the preview screen opens even when
     * the code is not SUCCESS; in that case the server message is shown first.
     */
    public void likeBBS(final BbsXB reply) {
        loadingDialog.show("点赞中...");
        HttpClient.getInstance().bbsLike(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject result) {
                if (check(result)) {
                    if (result.optInt("code") != Constants.SUCCESS) {
                        showToast(result.optString("msg"));
                    }
                    Intent intent = new Intent(GroupBbsActivity.this, BbsPreviewActivity.class);
                    intent.putExtra("bbs", reply);
                    intent.putExtra("grpid", group.getGrpid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        }, reply.getAuid(), reply.getAuid(), "10");
    }

    @Override
    public void onEdit(String input, final Object data, Object object1) {
        if (StringUtils.isEmpty(input.trim())) {
            showToast("评论内容不能为空");
        } else {
            loadingDialog.show("评论中...");
            final BbsXB reply = (BbsXB) data;
            HttpClient.getInstance().bbsComment(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject result) {
                    if (check(result)) {
                        if (result.optInt("code") != Constants.SUCCESS) {
                            showToast(result.optString("msg"));
                        } else {
                            Intent intent = new Intent(GroupBbsActivity.this, BbsPreviewActivity.class);
                            intent.putExtra("bbs", reply);
                            intent.putExtra("grpid", group.getGrpid());
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                }
            }, reply.getAuid(), input.trim());
        }

    }

    /**
     * Opens a full-screen image popup. An empty URL does nothing. Any query string is cut off, so
     * "a.jpg?w=100" becomes "a.jpg". The popup is sized to the screen and shown at the top-left
     * corner of the window that holds photo.
     */
    public void previewPhoto(String url, ImageView photo) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (url.indexOf("?") != -1) {
            url = url.substring(0, url.indexOf("?"));
        }

        popup = new PreviewPopup(this, url);
        popup.setWidth(ScreenUtil.getInstance().getWidth());
        popup.setHeight(ScreenUtil.getInstance().getHeigth());
        popup.setAnimationStyle(R.style.pop_menu_anim_style);
        popup.showAtLocation(photo, Gravity.LEFT|Gravity.TOP, 0, 0);
    }
}
