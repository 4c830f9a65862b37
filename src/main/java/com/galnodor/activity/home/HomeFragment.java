/*
 * Runs the home screen: one RecyclerView shows one of four lists, chosen by the top radio group,
 * by swapping in that list's adapter. Each loader asks HttpClient for one page of results. The
 * shared fields page and over drive paging: a scroll to the end asks for the next page, while
 * pull-to-refresh, a tab change or a new filter resets to page 1. The first page of the good,
 * subscribe and author lists is saved with activity.saveJSONArray, and the good and subscribe tabs
 * show their saved copy before fetching. The left menu does something different on each tab, such
 * as polling for a saved draft through XBApplication's object1 slot and handler messages before
 * opening the editor.
 */
package com.galnodor.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.author.MineAuthorActivity;
import com.galnodor.activity.author.adapter.AuthorAdapter;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.adapter.HomeGalnodorAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on activity, loadingDialog, holder, player, mHandler, getHandler, TIMER_PLAY and the
 * check/showToast helpers, none of which are declared in this class.
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.topbar)
    RadioGroup topBar;
    /**
     * Used as a Handler message code, not an activity request code: intoTuwenEdit posts it to
     * schedule another draft check, and handlerMessage matches it.
     */
    private static final int REQUEST_DRAFT = 3099;

    @BindView(R.id.btn_galnodor)
    RadioButton btnHome;
    @BindView(R.id.btn_square)
    RadioButton btnSquare;
    @BindView(R.id.btn_subscribe)
    RadioButton btnSubscribe;
    @BindView(R.id.btn_author)
    RadioButton btnAuthor;
    @BindView(R.id.main_search)
    LinearLayout btnSearch;
    @BindView(R.id.left_menu)
    LinearLayout leftMenu;
    @BindView(R.id.menu_create)
    ImageView menuCreate;

    /**
     * All three use the same row layout. Only goodAdapter gets getSAdmin("cancel"); the square and
     * subscribe adapters get getSAdmin("add"), so admins see a different option per list.
     */
    HomeGalnodorAdapter goodAdapter, squareAdapter, subscribeAdapter;
    AuthorAdapter authorAdapter;
    /**
     * Inflated once in initAuthorSearch and attached as the author list's header, so search_input
     * and the filter tabs scroll with that list.
     */
    RelativeLayout authorHeader;
    EditText search_input;

    LinearLayoutManager linearLayoutManager;

    /**
     * Cache location for first pages, used by activity.saveJSONArray and getJSONArray; each list
     * has its own key within the same bucket.
     */
    String bucket = "home_data", keyGood = "keygoods", keySubscribe = "keySubscribe",
            keyAuthor = "keyAuthor";
    /**
     * Position of the last visible row, refreshed on every scroll event and read when scrolling
     * stops.
     */
    int lastVisibleItem = 0;
    /**
     * Set when a successful reply has an empty list. While true, scrolling to the end loads
     * nothing until a refresh, tab change or filter resets it.
     */
    boolean over = false;
    /**
     * page is the last page confirmed by a reply. stype is the author filter (30 or 40, set by the
     * header tabs). delay counts the milliseconds spent polling for a draft. squareType picks the
     * square feed: 10 for square, 20 for rank.
     */
    int page = 1, stype = 30, delay = 0, squareType = 10;

    @Override
    public int onSetLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_home_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * The order matters: listeners are attached first and the adapters built next. setChecked at
     * the end then fires the radio listener, so checkedView runs for the home tab once goodAdapter
     * exists.
     */
    private void initUI() {
        this.activity = (MainActivity) getActivity();
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        ActivityStack.getInstance().clearOther(activity, false);

        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subscribe tab has no branch here, so the left menu does nothing while it is
                // selected.
                if (btnHome.isChecked()) {
                    // getDraftXB clears object1 and starts the request before polling begins.
                    // delay goes back to 0 so each click gets the full three-second wait in
                    // handlerMessage.
                    getDraftXB();
                    delay = 0;
                    loadingDialog.show("初始化...");
                    intoTuwenEdit();
                } else if (btnAuthor.isChecked()) {
                    createAuthor();
                } else if (btnSquare.isChecked()) {
                    squareMenu();
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.goSearch(10);
            }
        });

        topBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                checkedView(id);
            }
        });

        linearLayoutManager = new LinearLayoutManager(getActivity());
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // Loading is triggered when scrolling settles, not on every onScrolled event, so one flick
        // to the bottom asks for at most one page.
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load the next page only when scrolling has stopped with the last item in
                    // view and over is not set. page is raised for the load call only and takes
                    // that value once the page arrives. For the author list the item count
                    // includes its header row.
                    if (linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                        if (!over) {
                            page++;
                            if (btnHome.isChecked()) {
                                loadGoodXB();
                            } else if (btnSquare.isChecked()) {
                                loadSquare();
                            } else if (btnSubscribe.isChecked()) {
                                loadSubscribe();
                            } else if (btnAuthor.isChecked()) {
                                loadSignedAuthor();
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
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

        selfRecyclerView.setAdapter(goodAdapter);
        selfRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Restarts the current tab at page 1. Each loader's onNext stops the spinner; the else
        // branch stops it at once when no tab is checked.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                over = false;
                if (btnHome.isChecked()) {
                    loadGoodXB();
                } else if (btnSquare.isChecked()) {
                    loadSquare();
                } else if (btnSubscribe.isChecked()) {
                    loadSubscribe();
                } else if (btnAuthor.isChecked()) {
                    loadSignedAuthor();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Must run after activity is set above, because the header is inflated from activity and
        // AuthorAdapter is built with it.
        initAuthorSearch();

        goodAdapter = new HomeGalnodorAdapter(R.layout.layout_jingxuan_galnodor, new ArrayList<JSONObject>(), HomeFragment.this, getSAdmin("cancel"));
        goodAdapter.openLoadAnimation();

        squareAdapter = new HomeGalnodorAdapter(R.layout.layout_jingxuan_galnodor, new ArrayList<JSONObject>(), HomeFragment.this, getSAdmin("add"));
        squareAdapter.openLoadAnimation();

        subscribeAdapter = new HomeGalnodorAdapter(R.layout.layout_jingxuan_galnodor, new ArrayList<JSONObject>(), HomeFragment.this, getSAdmin("add"));
        subscribeAdapter.openLoadAnimation();

        btnHome.setChecked(true);
    }

    /**
     * Builds the author list's header. The search field and the two filter tabs (ctype30 and
     * ctype40) each restart loadSignedAuthor from page 1 with the current text and stype. ctype20
     * opens author creation instead of filtering.
     */
    private void initAuthorSearch() {
        authorHeader = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.author_header, null);
        authorAdapter = new AuthorAdapter(R.layout.layout_item_author, new ArrayList<JSONObject>(), activity);
        authorAdapter.addHeaderView(authorHeader);
        authorAdapter.openLoadAnimation();

        search_input = (EditText) authorHeader.findViewById(R.id.search_input);
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, so the Enter check guards it. Returning
                // true consumes the action so the keyboard does not handle it again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    over = false;
                    page = 1;
                    loadSignedAuthor();
                    return true;
                }
                return false;
            }
        });

        authorHeader.findViewById(R.id.clear_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the field. The list keeps its results until the next search or
                // filter change.
                search_input.setText("");
            }
        });

        authorHeader.findViewById(R.id.ctype30).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) authorHeader.findViewById(R.id.ctype30)).setTextColor(getResources().getColor(R.color.colorApp));
                ((TextView) authorHeader.findViewById(R.id.ctype40)).setTextColor(getResources().getColor(R.color.gray));
                stype = 30;
                over = false;
                page = 1;
                loadSignedAuthor();
            }
        });

        authorHeader.findViewById(R.id.ctype20).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createAuthor();
            }
        });

        authorHeader.findViewById(R.id.ctype40).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView) authorHeader.findViewById(R.id.ctype30)).setTextColor(getResources().getColor(R.color.gray));
                ((TextView) authorHeader.findViewById(R.id.ctype40)).setTextColor(getResources().getColor(R.color.colorApp));
                stype = 40;
                over = false;
                page = 1;
                loadSignedAuthor();
            }
        });
    }

    /**
     * Sends the search text, stype and page. Unlike the good and subscribe loaders, page 1 clears
     * the list before the empty check, so a search with no matches leaves the list empty instead
     * of keeping old rows. The first page is saved under keyAuthor.
     */
    private void loadSignedAuthor() {
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().listAuthor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                // The spinner is stopped before check, so it also stops when check rejects the
                // reply.
                swipeRefreshLayout.setRefreshing(false);
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    page = requested;
                    JSONArray list = activity.getJSONArray(object.optJSONObject("reply"), "list");
                    if (page == 1) {
                        authorAdapter.getData().clear();
                        authorAdapter.notifyDataSetChanged();
                        activity.saveJSONArray(bucket, keyAuthor, list);
                    }
                    if (list == null || list.length() == 0) {
                        over = true;
                    } else {
                        showAuthor(list);
                    }
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, search_input.getEditableText().toString(), stype, page);
    }

    /**
     * Appends to the existing rows. loadSignedAuthor has already cleared them when page is 1.
     */
    private void showAuthor(JSONArray list) {
        if (list == null || list.length() == 0) {
            return;
        }
        authorAdapter.getData().addAll(JsonUtils.array2List(list));
        authorAdapter.notifyDataSetChanged();
    }

    private void getDraftXB() {
        // Null means "not loaded yet" to intoTuwenEdit's polling. Failures and non-SUCCESS codes
        // store an empty object, which leads to a blank editor. createAuthor uses the same slot and
        // also clears it.
        XBApplication.getInstance().object1 = null;
        // The request is started from a worker thread. The result reaches the UI only through
        // object1, which intoTuwenEdit reads on the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().getGalnodorDraft(new DefaultObserver<JSONObject>(activity) {
                    @Override
                    public void onNext(JSONObject object) {
                        if (!check(object)) {
                            return;
                        }
                        if (object.optInt("code") == Constants.SUCCESS) {
                            XBApplication.getInstance().object1 = object.optJSONObject("reply");
                        } else {
                            XBApplication.getInstance().object1 = new JSONObject();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        XBApplication.getInstance().object1 = new JSONObject();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the given option string when indexOf finds the logged-in uid in the social admin
     * value. Otherwise it returns an empty string.
     */
    private String getSAdmin(String e) {
        if (getHomeData().getConsts().getSocial_admin().indexOf(getLoginUser().getUid()) != -1) {
            return e;
        }
        return "";
    }

    /**
     * Every tab change resets page and over and restores the create icon; only the square tab
     * shows the more icon. Home and subscribe show their cache and fetch only while their adapter
     * is empty, otherwise they just redraw the rows they already have. Square always reloads in
     * its current mode. Author fetches only when empty.
     */
    private void checkedView(int id) {
        page = 1;
        over = false;
        menuCreate.setImageResource(R.mipmap.tuwen_add);
        switch (id) {
            case R.id.btn_galnodor:
                selfRecyclerView.setAdapter(goodAdapter);
                if (goodAdapter.getData().size() == 0) {
                    showSquareLocal();
                    loadGoodXB();
                } else {
                    goodAdapter.notifyDataSetChanged();
                }
                // Only the home tab jumps back to the top; the other tabs keep the scroll position
                // the view gives them.
                selfRecyclerView.scrollToPosition(0);
                break;
            case R.id.btn_square:
                menuCreate.setImageResource(R.mipmap.icon_more);
                selfRecyclerView.setAdapter(squareAdapter);
                loadSquare();
                break;
            case R.id.btn_subscribe:
                selfRecyclerView.setAdapter(subscribeAdapter);
                if (subscribeAdapter.getData().size() == 0) {
                    showSubscribeLocal();
                    loadSubscribe();
                } else {
                    subscribeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_author:
                selfRecyclerView.setAdapter(authorAdapter);
                if (authorAdapter.getData().size() == 0) {
                    loadSignedAuthor();
                } else {
                    authorAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills goodAdapter from the keyGood cache. When nothing is cached, the adapter is left as it
     * is, and loadGoodXB fills it.
     */
    private void showSquareLocal() {
        JSONArray list = activity.getJSONArray(bucket, keyGood);
        if (list != null) {
            goodAdapter.getData().clear();
            goodAdapter.getData().addAll(JsonUtils.array2List(list));
            goodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as showSquareLocal, for the subscribe list and keySubscribe.
     */
    private void showSubscribeLocal() {
        JSONArray list = activity.getJSONArray(bucket, keySubscribe);
        if (list != null) {
            subscribeAdapter.getData().clear();
            subscribeAdapter.getData().addAll(JsonUtils.array2List(list));
            subscribeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns an empty spacer view whose height is given in dp and converted to pixels; its width
     * wraps its content.
     */
    private View createView(int height) {
        View view = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ScreenUtil.getInstance().dip2px(height));
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * An empty reply sets over but keeps the current rows, even on page 1, so a saved copy shown
     * by showSubscribeLocal stays on screen. Only a non-empty first page replaces the cache and
     * the rows.
     */
    private void loadSubscribe() {
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().galnodorSubcribe(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                swipeRefreshLayout.setRefreshing(false);
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    page = requested;
                    JSONArray list = activity.getJSONArray(object.optJSONObject("reply"), "list");
                    if (list == null || list.length() == 0) {
                        over = true;
                    } else {
                        if (page == 1) {
                            activity.saveJSONArray(bucket, keySubscribe, list);
                            subscribeAdapter.getData().clear();
                            // Redraws the emptied list before the refill; the final notify below
                            // then shows the new rows.
                            subscribeAdapter.notifyDataSetChanged();
                            subscribeAdapter.getData().addAll(JsonUtils.array2List(list));
                        } else {
                            subscribeAdapter.getData().addAll(JsonUtils.array2List(list));
                        }
                    }
                    subscribeAdapter.notifyDataSetChanged();
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, page);
    }

    /**
     * Trace of a scroll load: with page 1, the listener raises page to 2, this call captures
     * requested = 2, and the listener sets page back to 1. A reply with items sets page to 2 and
     * appends them. An empty reply sets page to 2 and over to true, which stops further scroll
     * loads.
     */
    private void loadGoodXB() {
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().galnodorGood(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                swipeRefreshLayout.setRefreshing(false);
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    page = requested;
                    JSONArray list = activity.getJSONArray(object.optJSONObject("reply"), "list");
                    if (list == null || list.length() == 0) {
                        over = true;
                    } else {
                        if (page == 1) {
                            activity.saveJSONArray(bucket, keyGood, list);
                            goodAdapter.getData().clear();
                            goodAdapter.notifyDataSetChanged();
                            goodAdapter.getData().addAll(JsonUtils.array2List(list));
                        } else {
                            goodAdapter.getData().addAll(JsonUtils.array2List(list));
                        }
                    }
                    goodAdapter.notifyDataSetChanged();
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, page);
    }

    /**
     * Item 0 selects the square feed (10) and item 1 the rank feed (20). Either choice reloads
     * squareAdapter from page 1.
     */
    private void squareMenu() {
        String[] items = {"广场动态", "热播榜单"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                page = 1;
                over = false;
                switch (which) {
                    case 0:
                        squareType = 10;
                        break;
                    case 1:
                        squareType = 20;
                        break;
                }
                loadSquare();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Any squareType other than 10 or 20 loads nothing.
     */
    private void loadSquare() {
        if (squareType == 10) {
            loadSquareXB();
        } else if (squareType == 20) {
            loadRankXB();
        }
    }

    /**
     * Square pages are never cached. On success the tab's label is changed to show which feed is
     * on screen.
     */
    private void loadSquareXB() {
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().galnodorSquare(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                swipeRefreshLayout.setRefreshing(false);
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    page = requested;
                    btnSquare.setText("广场");
                    JSONArray list = activity.getJSONArray(object.optJSONObject("reply"), "list");
                    if (list == null || list.length() == 0) {
                        over = true;
                    } else {
                        if (page == 1) {
                            squareAdapter.getData().clear();
                            squareAdapter.notifyDataSetChanged();
                        }
                        squareAdapter.getData().addAll(JsonUtils.array2List(list));
                    }
                    squareAdapter.notifyDataSetChanged();
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, page);
    }

    /**
     * Shares squareAdapter with loadSquareXB, so switching feeds replaces the rows on page 1. The
     * tab label is set to the rank name.
     */
    private void loadRankXB() {
        loadingDialog.show("加载中...");
        final int requested = page;
        HttpClient.getInstance().galnodorRank(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                swipeRefreshLayout.setRefreshing(false);
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    page = requested;
                    btnSquare.setText("热播");
                    JSONArray list = activity.getJSONArray(object.optJSONObject("reply"), "list");
                    if (list == null || list.length() == 0) {
                        over = true;
                    } else {
                        if (page == 1) {
                            squareAdapter.getData().clear();
                            squareAdapter.notifyDataSetChanged();
                        }
                        squareAdapter.getData().addAll(JsonUtils.array2List(list));
                    }
                    squareAdapter.notifyDataSetChanged();
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, page);
    }

    /**
     * Each REQUEST_DRAFT adds 500 ms. After the click's first check, messages raise delay to 500,
     * 1000, up to 3000; the first five call intoTuwenEdit again, and the sixth gives up and opens
     * a blank editor about three seconds after the click.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_DRAFT:
                delay += 500;
                if (delay >= 3000) {
                    loadingDialog.dismiss();
                    startActivity(new Intent(activity, ClassicEditActivity.class));
                } else {
                    intoTuwenEdit();
                }
                break;
            case TIMER_PLAY:
                updateMusicUI();
                break;
        }
    }

    /**
     * When a row holder is kept, its play button and seek bar are synced to the music service
     * before the timer restarts. Any exception while doing so is shown as a toast, and
     * super.onResume still runs afterwards.
     */
    @Override
    public void onResume() {
        try {
            if (holder != null) {
                if (XBApplication.getInstance().isPlaying()) {
                    ((ImageView) holder.getView(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
                } else {
                    ((ImageView) holder.getView(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
                }
                ((SeekBar) holder.getView(R.id.progress)).setProgress(XBApplication.getInstance().getMusicService().getCurrentPosition(activity));
                ((SeekBar) holder.getView(R.id.progress)).setMax(XBApplication.getInstance().getMusicService().getDuration(activity));
                // While the player is playing, message TIMER_PLAY is posted after 500 ms;
                // handlerMessage answers it with updateMusicUI.
                if (player.isPlaying()) {
                    mHandler.sendEmptyMessageDelayed(TIMER_PLAY, 500L);
                }
            }
        } catch (Exception e) {
            showToast("未知异常（" + e.getMessage() + "）");
        }
        super.onResume();
    }

    /**
     * Stops music playback before the fragment goes away, but only when a player exists.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            player.stopMusic(null);
        }
        super.onDestroy();
    }

    private void intoTuwenEdit() {
        // object1 stays null until getDraftXB's request answers. A SUCCESS reply, another code or an
        // error all leave a non-null object, which stops the polling. If check rejects the reply,
        // the slot stays null and the three-second limit applies. Only a "tuwen" entry offers to
        // resume a draft.
        final JSONObject draft = (JSONObject) XBApplication.getInstance().object1;
        if (draft != null) {
            loadingDialog.dismiss();
            if (draft.optJSONObject("tuwen") != null) {
                final JSONObject tuwen = draft.optJSONObject("tuwen");
                // "Continue" reopens the draft by its wid. The other button opens a blank editor,
                // and dismissing the dialog does nothing.
                DialogUtils.showDialogPrompt(activity, R.mipmap.tips, false, "确认", "发现有" + tuwen.optString("before") + "未完成作品", "继续编辑", "新建享播", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editTuwen(tuwen.optString("wid"));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(activity, ClassicEditActivity.class));
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });

            } else {
                // A reply without a tuwen entry, including the empty object stored on errors, goes
                // straight to a blank editor.
                startActivity(new Intent(activity, ClassicEditActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } else {
            // draft not loaded yet, poll again shortly
            getHandler().sendEmptyMessageDelayed(REQUEST_DRAFT, 500);
        }
    }

    /**
     * The editor receives the draft id in its extras under the key "wid".
     */
    private void editTuwen(String wid) {
        Intent intent = new Intent(activity, ClassicEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("wid", wid);
        intent.putExtras(bundle);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Clears object1 before opening MineAuthorActivity, so later readers of that slot, such as the
     * RESULT_SELECTXB branch, see only a value stored after this point.
     */
    private void createAuthor() {
        XBApplication.getInstance().object1 = null;
        Intent intent = new Intent(activity, MineAuthorActivity.class);
        getActivity().startActivityForResult(intent, RESULT_AUTHOR_EDIT);
    }

    /**
     * On success the author rows are cleared and refreshAuthor reloads the list from page 1, so
     * the new item appears in server order.
     */
    private void addAuthorItem(String wid, String auid) {
        HttpClient.getInstance().addAuthorItem(new DefaultObserver<JSONObject>(activity) {
            @Override
            public void onNext(JSONObject object) {
                if (!check(object)) {
                    return;
                }
                if (object.optInt("code") == Constants.SUCCESS) {
                    authorAdapter.getData().clear();
                    authorAdapter.notifyDataSetChanged();
                    refreshAuthor();
                } else {
                    showToast(object.optString("msg"));
                }
            }
        }, wid, auid);
    }

    /**
     * Public so other code can restart the author list. It resets over and page before loading so
     * the reload starts fresh at page 1.
     */
    public void refreshAuthor() {
        over = false;
        page = 1;
        loadSignedAuthor();
    }

    /**
     * Request code for MineAuthorActivity, matched in onActivityResult to reload the author list.
     */
    final int RESULT_AUTHOR_EDIT = 10003;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keep only the low 16 bits of the request code, because a request sent through a fragment
        // comes back with the fragment's index in the upper bits. For example, 65536 + 9995 =
        // 75531 reduces to 9995 (RESULT_SELECTXB), while 10003 passes through unchanged.
        int requestCode2 = requestCode % 65536;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode2) {
            // Expects object1 to hold an author object with an auid. A missing intent, missing
            // extras or missing author ends without sending a request.
            case BaseActivity.RESULT_SELECTXB:
                final JSONObject author = (JSONObject) XBApplication.getInstance().object1;
                if (data == null || data.getExtras() == null || author == null) {
                    return;
                }
                addAuthorItem(data.getStringExtra("wid"), author.optString("auid"));
                break;
            case RESULT_AUTHOR_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    refreshAuthor();
                }
                break;
            default:
                // The reduced code is passed on, so the superclass sees the request code without
                // the fragment bits.
                super.onActivityResult(requestCode2, resultCode, data);
                break;
        }
    }
}
