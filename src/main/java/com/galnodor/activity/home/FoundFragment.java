/*
 * Runs a screen with three lists, angle, rank and reader, that share one RecyclerView. The checked
 * RadioButton in topbar decides which adapter is attached and which loader runs. Each loader shows
 * the loading dialog and sends a paged request through HttpClient; its observer stores the
 * requested page only on a success code, replaces the rows on page 1 and appends them on later
 * pages. Tab switches, pull-to-refresh, searches and delayed handler messages reset the page
 * counters to 1 and the Over flags to false, while scrolling to the end asks for the next page
 * until a page comes back empty. Joining as an angle runs a chain of calls: a confirm dialog, the
 * payAngle request, a START_PAY handler message, then payWechat.
 */
package com.galnodor.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.adapter.AngleAdapter;
import com.galnodor.activity.home.adapter.RankAdapter;
import com.galnodor.activity.home.notify.ScoreNotifyActivity;
import com.galnodor.activity.home.other.AnglesActivity;
import com.galnodor.activity.home.other.UsersActivity;
import com.galnodor.activity.listen.MineListenActivity;
import com.galnodor.activity.listen.adapter.AlbumListenAdapter;
import com.galnodor.activity.mine.InviteFriendActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.activity.setting.SettingActivity;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.pay.PayApi;
import com.galnodor.pay.WxPay;
import com.galnodor.pay.WxPayContent;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundFragment extends BaseFragment {

    /**
     * Fields marked for ButterKnife view binding. The three RadioButtons sit in topbar, and the
     * scroll, refresh and search handlers read their checked state to pick the active list.
     */
    @BindView(R.id.swipe_refresh_widget) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.btn_angle) RadioButton btnAngle;
    @BindView(R.id.btn_rank) RadioButton btnRank;
    @BindView(R.id.btn_reader) RadioButton btnReader;
    @BindView(R.id.main_menu) LinearLayout btnMenu;
    @BindView(R.id.main_search) LinearLayout btnSearch;
    @BindView(R.id.menu_riht) ImageView menuRight;
    @BindView(R.id.topbar) RadioGroup topbar;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    /**
     * Header views inflated in initUI and initReaderSearch, each added as the header of its own
     * adapter; they hold the per-tab controls and the user's summary.
     */
    RelativeLayout angleHeader, rankHeader, listenHeader;
    /**
     * checkedView swaps these adapters into recyclerView. Each keeps its rows between tab
     * switches, so returning to a tab shows the old rows until a new page-1 reply replaces them.
     */
    AngleAdapter adapter;
    RankAdapter rankAdapter;
    AlbumListenAdapter listenAdapter;

    final int START_PAY = 1000;
    /**
     * Values of rankFlag, sent to userRankList as the ranking period and always compared with
     * equalsIgnoreCase.
     */
    final String RANK_ALL = "all", RANK_YEAR = "year", RANK_MONTH = "month";

    LinearLayoutManager linearLayoutManager;

    /**
     * Cache location passed to activity.saveJSONArray and getJSONArray: bucket is the group, and
     * keyAngle and keyReader name the stored page-1 lists.
     */
    String bucket = "home_found", keyAngle = "keyangle", keyReader = "keyReader";

    /**
     * Pages are 1-based. The scroll listener raises them for a request only; they take that value
     * once the page arrives, and every reset returns them to 1.
     */
    int anglePage = 1, rankPage = 1, readerPage = 1;
    /**
     * Set once a page comes back empty, which stops load-more requests for that tab until a reset
     * clears it.
     */
    boolean angleOver= false, rankOver = false, readerOver = false;
    /**
     * rankFlag starts empty, so the first showRankAll never returns early. angleFlag starts as
     * yes, so the first loadAngle call sends refresh as yes and flips the flag to no.
     */
    String rankFlag = "", angleFlag = "yes";
    int lastVisibleItem = 0;

    EditText search_input;

    @Override
    public int onSetLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_found_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity must be set before initUI, which inflates headers and reads cached lists
        // through it; the cast fails if the host is any other activity.
        activity = (MainActivity) getActivity();
        initUI();
        // The direct call loads the reader list even when the reader button is already checked;
        // setChecked then marks it, and if that changes the checked state the group listener runs
        // checkedView as well.
        checkedView(R.id.btn_reader);
        btnReader.setChecked(true);
    }

    private void initUI(){
        // With the reader tab checked, the search button opens the album creator for a result; on
        // the other tabs it opens InviteFriendActivity. The slide transition runs in both cases.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (btnReader.isChecked()) {
                    createReader();
                } else {
                    Intent intent = new Intent(activity, InviteFriendActivity.class);
                    startActivity(intent);
                }
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
            }
        });
        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedView(checkedId);
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Load more only when scrolling stops with the last row visible. The count check
                // matters for an empty list, where findLastVisibleItemPosition returns -1, and -1
                // + 1 would equal a count of 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    // A list of fewer than 10 rows is taken as complete, so no next page is
                    // requested.
                    if (linearLayoutManager.getItemCount() < 10) return;
                    if (btnAngle.isChecked()) {
                        if (!angleOver) {
                            // The page is raised only for the call. The loader copies it into
                            // requested and passes it to the request before returning, and then it
                            // drops back. The observer stores the new value only on a success
                            // code. Example: anglePage 2 sends page 3, returns to 2, and becomes 3
                            // when the reply succeeds.
                            anglePage++;
                            loadAngle("");
                            anglePage--;
                        }
                    } else if (btnRank.isChecked()) {
                        if (!rankOver) {
                            rankPage++;
                            loadRank();
                            rankPage--;
                        }
                    } else if (btnReader.isChecked()) {
                        if (!readerOver) {
                            readerPage++;
                            loadSignedReader();
                            readerPage--;
                        }
                    }
                }
            }
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        // Pull-to-refresh restarts the checked tab at page 1 and clears its Over flag, and only
        // the angle tab passes yes as refresh. With no tab checked, nothing loads, so the spinner
        // is stopped at once.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (btnAngle.isChecked()) {
                    anglePage = 1;
                    angleOver = false;
                    loadAngle("yes");
                } else if (btnRank.isChecked()) {
                    rankPage = 1;
                    rankOver = false;
                    loadRank();
                } else if (btnReader.isChecked()) {
                    readerPage = 1;
                    readerOver = false;
                    loadSignedReader();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The angle adapter starts with an empty list and a hidden header; showAngleHeader makes
        // the header visible after the first page-1 reply.
        angleHeader = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_angle_header, null);
        adapter = new AngleAdapter(R.layout.layout_angle_item, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        adapter.addHeaderView(angleHeader);
        angleHeader.setVisibility(View.GONE);
        // Shows the cached angle list with cache true, so an empty cache does not end paging.
        // anglePage is still 1 here, so the rows are replaced.
        showAngle(activity.getJSONArray(bucket, keyAngle), true);

        // The rank header is hidden, then shown at once by showRankHeader, which fills it from the
        // logged-in user.
        rankHeader = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_rank_header, null);
        rankAdapter = new RankAdapter(R.layout.layout_rank_item, new ArrayList<JSONObject>(), this);
        rankAdapter.openLoadAnimation();
        rankAdapter.addHeaderView(rankHeader);
        rankHeader.setVisibility(View.GONE);
        showRankHeader();
        initReaderSearch();
    }


    /**
     * Builds the reader adapter and its header. The search field and the two type buttons restart
     * paging at 1 and reload, while ctype10 opens the album creator.
     */
    private void initReaderSearch() {
        listenHeader = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.listen_header,null);
        listenAdapter = new AlbumListenAdapter(R.layout.layout_listen_item,new ArrayList<JSONObject>(), activity);
        listenAdapter.addHeaderView(listenHeader);
        listenAdapter.openLoadAnimation();
        search_input = (EditText)listenHeader.findViewById(R.id.search_input);
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard search action or a hardware Enter key runs the search, and
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    readerOver = false;
                    readerPage = 1;
                    loadSignedReader();
                    return true;
                }
                return false;
            }
        });
        // Clearing the text does not reload the list; the next search or refresh sends the empty
        // query.
        listenHeader.findViewById(R.id.clear_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_input.setText("");
            }
        });
        listenHeader.findViewById(R.id.ctype30).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView)listenHeader.findViewById(R.id.ctype30)).setTextColor(getResources().getColor(R.color.colorApp));
                ((TextView)listenHeader.findViewById(R.id.ctype20)).setTextColor(getResources().getColor(R.color.gray));
                // The chosen type label is colored colorApp and the other gray. stype is then sent
                // with every reader request until it is changed again.
                stype = 30;
                readerOver = false;
                readerPage = 1;
                loadSignedReader();
            }
        });
        listenHeader.findViewById(R.id.ctype20).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView)listenHeader.findViewById(R.id.ctype30)).setTextColor(getResources().getColor(R.color.gray));
                ((TextView)listenHeader.findViewById(R.id.ctype20)).setTextColor(getResources().getColor(R.color.colorApp));
                stype = 20;
                readerOver = false;
                readerPage = 1;
                loadSignedReader();
            }
        });
        // ctype10 leaves stype as it is and opens the album creator, as the search button does on
        // the reader tab.
        listenHeader.findViewById(R.id.ctype10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createReader();
            }
        });
    }


    /**
     * Opens MineListenActivity through the hosting activity with request 1001; onActivityResult
     * reloads the reader list when that returns RESULT_OK.
     */
    private void createReader(){
        XBApplication.getInstance().object1 = null;
        Intent intent = new Intent(activity, MineListenActivity.class);
        getActivity().startActivityForResult(intent, 1001);
    }

    /**
     * Reader type filter, 30 by default; the header buttons set it to 30 or 20.
     */
    int stype = 30;

    /**
     * Requests one reader page with the search text, stype and readerPage. On success, page 1
     * clears the rows and caches the list, an empty list ends paging and a non-empty one is
     * appended; on failure the server message is toasted.
     */
    private void loadSignedReader(){
        loadingDialog.show("加载中...");
        // Captured so the observer stores the page that was asked for, not the value readerPage
        // holds when the reply arrives after the scroll listener has lowered it again.
        final int requested = readerPage;
        HttpClient.getInstance().listListenAlbum(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        readerPage = requested;
                        JSONArray list = activity.getJSONArray(response.optJSONObject("reply"), "list");
                        // The clearing comes before the empty check, so an empty first page leaves
                        // a blank list instead of old rows.
                        if (readerPage == 1) {
                            listenAdapter.getData().clear();
                            listenAdapter.notifyDataSetChanged();
                            activity.saveJSONArray(bucket,keyReader, list);
                        }
                        if (list == null || list.length() == 0) {
                            readerOver = true;
                        } else {
                            showReader(list);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, search_input.getEditableText().toString(), stype, readerPage);
    }


    /**
     * Appends rows; a null or empty array changes nothing, so any page-1 clearing must happen in
     * the caller.
     */
    private void showReader(JSONArray list) {
        if (list == null || list.length() == 0) return;
        listenAdapter.getData().addAll(JsonUtils.array2List(list));
        listenAdapter.notifyDataSetChanged();
    }


    /**
     * Loads one angle page. refresh is yes for pull-to-refresh and the MOVE_ANGLE reload and empty
     * for tab switches, load-more and payment success, and the first call in the fragment's life
     * is sent as yes.
     */
    private void loadAngle(String refresh) {
        loadingDialog.show("加载中...");
        if ("yes".equalsIgnoreCase(angleFlag)) {
            angleFlag = "no";
            refresh = "yes";
        }
        final int requested = anglePage;
        HttpClient.getInstance().loadAngleList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    // Only a success code stores the requested page, while the list is read and
                    // passed on for every reply that passes check.
                    if (response.optInt("code") == Constants.SUCCESS) anglePage = requested;
                    JSONArray angleList = activity.getJSONArray(response.optJSONObject("reply"), "list");
                    // Page 1 caches the list, clears the rows and redraws the header from
                    // reply.me; showAngle then clears again because anglePage is 1.
                    if (anglePage == 1) {
                        activity.saveJSONArray(bucket, keyAngle, angleList);
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        showAngleHeader(response.optJSONObject("reply").optJSONObject("me"));
                    }
                    showAngle(angleList, false);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, anglePage, refresh);
    }

    /**
     * Asks the user to confirm joining: the join button starts payAngle and the other closes the
     * dialog. setCancelable(false) leaves these buttons as the only way to close it.
     */
    private void joinAngle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提醒");
        builder.setMessage("欢迎加入享播，一起探索文化之美，支付30元后成为推广大使。");
        //监听下方button点击事件
        builder.setNegativeButton("加入", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                payAngle();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * With a non-empty me object, the header shows the angle and user counts and opens those lists
     * for the user's uid. Otherwise it shows the join text and points four views at joinAngle.
     * Listeners are set again on each page-1 reply.
     */
    private void showAngleHeader(JSONObject object) {
        angleHeader.setVisibility(View.VISIBLE);
        angleHeader.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });
        RoundImageView avatar = (RoundImageView) angleHeader.findViewById(R.id.avatar);
        ImageUtils.displayImage(getLoginUser().getAvatar(), avatar);
        ((TextView) angleHeader.findViewById(R.id.nick)).setText(getLoginUser().getNick());
        if (object != null && object.length() != 0) {
            ((TextView) angleHeader.findViewById(R.id.info)).setText("推荐"+object.optString("angles") + "位大使，推广" + object.optString("users") + "个文友");
            angleHeader.findViewById(R.id.layout_angles).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AnglesActivity.class);
                    intent.putExtra("parent", getLoginUser().getUid());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
            });
            angleHeader.findViewById(R.id.layout_users).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, UsersActivity.class);
                    intent.putExtra("parent", getLoginUser().getUid());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
            });
        } else {
            ((TextView) angleHeader.findViewById(R.id.info)).setText("点这加入推广大使");
            angleHeader.findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    joinAngle();
                }
            });
            angleHeader.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    joinAngle();
                }
            });
            angleHeader.findViewById(R.id.layout_angles).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinAngle();
                }
            });
            angleHeader.findViewById(R.id.layout_users).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinAngle();
                }
            });
        }
    }

    /**
     * Turns an amount in hundredths into a trimmed decimal string. Above 10000 the integer
     * division drops the last two digits, so 12345 becomes 12300 and formats as 123.00, then 123.
     * Example: 1050 gives 10.50, then 10.5.
     */
    @Override
    public String getMoney(int money) {
        if (money > 10000) money = money / 100 * 100;
        String money_str = "####0.00";
        DecimalFormat df = new DecimalFormat(money_str);
        String result = df.format(money * 1f / 100);
        // The decimal point stops this loop, so zeros before it survive: 10000 gives 100.00, then
        // 100., then 100.
        while (result.endsWith("0")) {
            result = result.substring(0, result.length() - 1);
        }
        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
    /**
     * Fills the rank header from the logged-in user and wires its buttons. btn_me opens that
     * user's score notices, the three period labels switch rankFlag, and rule opens a web page.
     */
    private void showRankHeader() {
        rankHeader.setVisibility(View.VISIBLE);
        ImageView avatar = (ImageView) rankHeader.findViewById(R.id.avatar);
        ImageUtils.displayImage(getLoginUser().getAvatar(), avatar);
        ((TextView) rankHeader.findViewById(R.id.nick)).setText(getLoginUser().getNick());
        // A score or rank of 0 shows the no-ranking text instead of numbers; page 1 of the all
        // period in loadRank later rewrites this line from the server's me object.
        if ("0".equalsIgnoreCase(getLoginUser().getScore()) || "0".equalsIgnoreCase(getLoginUser().getRank())) {
            ((TextView) rankHeader.findViewById(R.id.rank)).setText("暂无积分排名，你要加油💪哦！");
        } else {
            ((TextView) rankHeader.findViewById(R.id.rank)).setText("积" + getLoginUser().getScore() + "分，排第" + getLoginUser().getRank() + "名");
        }
        rankHeader.findViewById(R.id.btn_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScoreNotify(getLoginUser().getUid());
            }
        });
        rankHeader.findViewById(R.id.total).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showRankAll();
            }
        });
        rankHeader.findViewById(R.id.year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showRankYear();
            }
        });
        rankHeader.findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goWebpage("http://app.example:7321/pages/score.html", "规则与奖励");
            }
        });
        rankHeader.findViewById(R.id.month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showRankMonth();
            }
        });
    }

    /**
     * Opens ScoreNotifyActivity for the given uid; the rank header's btn_me uses it with the login
     * user's uid.
     */
    public void goScoreNotify(String uid){
        Intent intent = new Intent(activity, ScoreNotifyActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }


    /**
     * Choosing the period already selected does nothing. Otherwise all three labels are grayed,
     * this one turns white, and paging restarts at 1 under the new flag.
     */
    private void showRankMonth() {
        if (RANK_MONTH.equalsIgnoreCase(rankFlag)) return;
        clearRank();
        ((TextView) rankHeader.findViewById(R.id.month)).setTextColor(getResources().getColor(R.color.white));
        rankPage = 1;
        rankOver = false;
        rankFlag = RANK_MONTH;
        loadRank();
    }

    private void showRankYear() {
        if (RANK_YEAR.equalsIgnoreCase(rankFlag)) return;
        clearRank();
        ((TextView) rankHeader.findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.white));
        rankPage = 1;
        rankOver = false;
        rankFlag = RANK_YEAR;
        loadRank();
    }

    private void showRankAll() {
        // Unlike month and year, all loads again when it is selected but its list is empty. With
        // rows present, checkedView's rank case keeps them and sends no request.
        if (RANK_ALL.equalsIgnoreCase(rankFlag) && rankAdapter.getData().size() > 0) return;
        clearRank();
        ((TextView) rankHeader.findViewById(R.id.total)).setTextColor(getResources().getColor(R.color.white));
        rankPage = 1;
        rankOver = false;
        rankFlag = RANK_ALL;
        loadRank();
    }


    /**
     * Grays all three period labels; each caller then whitens the one it chose.
     */
    private void clearRank() {
        ((TextView) rankHeader.findViewById(R.id.total)).setTextColor(getResources().getColor(R.color.lightgray));
        ((TextView) rankHeader.findViewById(R.id.year)).setTextColor(getResources().getColor(R.color.lightgray));
        ((TextView) rankHeader.findViewById(R.id.month)).setTextColor(getResources().getColor(R.color.lightgray));
    }

    /**
     * Requests payment data with the argument 10. A success sends the reply object to
     * handlerMessage as START_PAY, and a failure toasts the server message.
     */
    private void payAngle() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().payAngle(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        // The reply goes through the handler, so payWechat starts from
                        // handlerMessage and not from this observer.
                        getHandler().sendMessage(getHandler().obtainMessage(START_PAY, response.optJSONObject("reply")));
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, 10);
    }


    /**
     * Loads one rank page for rankFlag. On success it stores the requested page and replaces or
     * appends rows through showRank; on failure it shows the message with DialogUtils.
     */
    private void loadRank() {
        loadingDialog.show("加载中...");
        final int requested = rankPage;
        HttpClient.getInstance().userRankList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        rankPage = requested;
                        // Only page 1 of the all period updates the score and rank, writing them
                        // into the login user object and the header; a rank of -1 shows the
                        // no-rank text.
                        if (rankPage == 1 && RANK_ALL.equalsIgnoreCase(rankFlag)) {
                            JSONObject me = response.optJSONObject("reply").optJSONObject("me");
                            if (me != null && me.length() > 0) {
                                UserBean user = getLoginUser();
                                user.setScore(me.optString("score"));
                                user.setRank(me.optString("rank"));
                                if ("-1".equalsIgnoreCase(getLoginUser().getRank())) {
                                    ((TextView) rankHeader.findViewById(R.id.rank)).setText("积" + getLoginUser().getScore() + "分，暂无排名");
                                } else {
                                    ((TextView) rankHeader.findViewById(R.id.rank)).setText("积" + getLoginUser().getScore() + "分，排" + getLoginUser().getRank() + "名");
                                }
                            }
                        }
                        showRank(activity.getJSONArray(response.optJSONObject("reply"), "list"));
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        DialogUtils.showToast(activity, response.optString("msg"));
                    }
                }
            }
        }, rankPage, rankFlag);
    }

    /**
     * Page 1 replaces the rows and later pages append; a null list returns before anything, the
     * page-1 clear included.
     */
    private void showAngle(JSONArray list, boolean cache) {
        if (list == null) return;
        if (anglePage == 1) {
            adapter.getData().clear();
        }
        adapter.getData().addAll(JsonUtils.array2List(list));
        adapter.notifyDataSetChanged();
        // An empty cached list does not end paging; only an empty server page sets angleOver.
        // checkedView's angle case, a refresh or message MOVE_ANGLE clears it again.
        if (list.length() == 0 && !cache) angleOver = true;
    }


    /**
     * Same replace-or-append rule as showAngle, but any empty page, page 1 included, sets
     * rankOver.
     */
    private void showRank(JSONArray list) {
        if (list == null) return;
        if (rankPage == 1) {
            rankAdapter.getData().clear();
        }
        rankAdapter.getData().addAll(JsonUtils.array2List(list));
        rankAdapter.notifyDataSetChanged();
        if (list.length() == 0) rankOver = true;
    }

    /**
     * Attaches the chosen tab's adapter, resets its paging, sets the right menu icon and its
     * padding, and loads the first page; any other id does nothing.
     */
    private void checkedView(int checkId) {
        switch (checkId) {
            case R.id.btn_angle:
                anglePage = 1;
                angleOver = false;
                menuRight.setImageResource(R.mipmap.icon_friend);
                // The friend icon gets 5 dp of padding converted to pixels; the reader tab's icon
                // gets 11 dp.
                int padding = ScreenUtil.getInstance().dip2px(5f);
                menuRight.setPadding(padding,padding,padding,padding);
                recyclerView.setAdapter(adapter);
                loadAngle("");
                break;
            case R.id.btn_rank:
                rankPage = 1;
                rankOver = false;
                menuRight.setImageResource(R.mipmap.icon_friend);
                padding = ScreenUtil.getInstance().dip2px(5f);
                menuRight.setPadding(padding,padding,padding,padding);
                recyclerView.setAdapter(rankAdapter);
                showRankAll();
                break;
            case R.id.btn_reader:
                readerPage = 1;
                readerOver = false;
                menuRight.setImageResource(R.mipmap.tuwen_add);
                padding = ScreenUtil.getInstance().dip2px(11f);
                menuRight.setPadding(padding, padding, padding, padding);
                recyclerView.setAdapter(listenAdapter);
                // readerPage was just set to 1, so this holds whenever the adapter is empty, and
                // the cached list fills it while the request runs.
                if (listenAdapter.getData().size() == 0 && readerPage == 1) {
                    showReader(activity.getJSONArray(bucket, keyReader));
                }
                loadSignedReader();
                break;
            default:
                break;
        }
    }

    /**
     * An empty taid toasts instead of opening UserMainActivity.
     */
    @Override
    public void goUserHome(String taid) {
        if (StringUtils.isEmpty(taid)) {
            showToast("用户ID不能为空");
        } else {
            Intent intent = new Intent(getActivity(), UserMainActivity.class);
            intent.putExtra("taid", taid);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
        }
    }

    /**
     * Receives the WxPay result. Success toasts and reloads angle page 1; failure toasts, adding
     * the message when one is given.
     */
    private PayApi.OnPayListener onPayListener = new PayApi.OnPayListener() {
        @Override
        public void onPayOk() {
            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            anglePage = 1;
            loadAngle("");
        }
        @Override
        public void onPayFail(String code,String msg) {
            if(StringUtils.isEmpty(msg)) {
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(activity, "支付失败：" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * START_PAY starts payment with the reply's weixin object. Each MOVE message checks its tab,
     * which lets the group listener run checkedView, or resets and reloads that tab when it is
     * already checked; exceptions in the MOVE cases are discarded.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case START_PAY:
                payWechat(((JSONObject)msg.obj).optJSONObject("weixin"));
                break;
            case MainActivity.MOVE_RANK:
                try {if (!btnRank.isChecked()) {btnRank.setChecked(true);} else {rankPage = 1;rankOver = false;loadRank();}} catch (Exception e) {}
                break;
            case MainActivity.MOVE_ANGLE:
                try {if (!btnAngle.isChecked()) {btnAngle.setChecked(true);} else {anglePage = 1;angleOver = false;loadAngle("yes");}} catch (Exception e) {}
                break;
            case MainActivity.MOVE_READER:
                try {if (!btnReader.isChecked()) {btnReader.setChecked(true);} else {readerPage = 1;readerOver = false;loadSignedReader();}} catch (Exception e) {}
                break;
        }
    }


    /**
     * Copies seven fields of the pay object into WxPayContent and calls pay on the UI thread,
     * dismissing the loading dialog first; onPayListener receives the outcome.
     */
    public void payWechat(JSONObject pay){
        loadingDialog.show("请稍候...");
        final WxPay wxApi = new WxPay(activity);
        wxApi.setOnPayListener(onPayListener);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WxPayContent bean = new WxPayContent();
                bean.appid = pay.optString("appid");
                bean.partnerid = pay.optString("partnerid");
                bean.prepayid = pay.optString("prepayid");
                bean.packageValue = pay.optString("package");
                bean.noncestr = pay.optString("noncestr");
                bean.timestamp = pay.optString("timestamp");
                bean.sign = pay.optString("sign");
                loadingDialog.dismiss();
                wxApi.pay(bean);
            }
        });
    }

    public void moveAngle() {
        try {
            // Delivered 1500 ms later to handlerMessage as message MOVE_ANGLE, which selects or reloads
            // the angle tab.
            getHandler().sendEmptyMessageDelayed(MainActivity.MOVE_ANGLE, 1500);
        } catch (Exception e) {}
    }

    public void moveRank() {
        try {
            // Delivered 1500 ms later as message MOVE_RANK, which selects or reloads the rank tab.
            getHandler().sendEmptyMessageDelayed(MainActivity.MOVE_RANK, 1500);
        } catch (Exception e) {}
    }

    public void moveReader() {
        try {
            // Delivered 1500 ms later as message MOVE_READER, which selects or reloads the reader tab.
            getHandler().sendEmptyMessageDelayed(MainActivity.MOVE_READER, 1500);
        } catch (Exception e) {}
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are reduced modulo 65536, which keeps their low 16 bits, so a code with
        // extra bits above them still matches 1000 or 1001. Other codes go to the superclass with
        // the reduced value.
        switch (requestCode%65536) {
            case 1000:
                if (data != null && data.getExtras() != null) {
                    // A result for request 1000 that has extras adds its wid to the album held by
                    // listenAdapter.
                    addAlbumListen(data.getStringExtra("wid"),listenAdapter.album);
                }
                break;
            case 1001:
                // 1001 is the request createReader uses, and only RESULT_OK reloads the reader
                // list.
                if (resultCode == Activity.RESULT_OK) {
                    refreshReader();
                }
                break;
            default:
                super.onActivityResult(requestCode%65536,resultCode,data);
                break;
        }

    }

    /**
     * Sends wid and album to the server. On failure the server message is toasted and the list
     * stays as it is.
     */
    private void addAlbumListen(String wid,String album){
        loadingDialog.show("添加中...");
        HttpClient.getInstance().addAlbumListen(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        // Reloads the reader list from page 1 through refreshReader.
                        refreshReader();
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, wid,album);
    }


    /**
     * Restarts the reader list: it clears readerOver, returns to page 1 and loads, which replaces
     * the rows and the cache on success.
     */
    public void refreshReader(){
        readerOver = false;
        readerPage = 1;
        loadSignedReader();
    }
}
