/*
 * Runs the signed-in user's personal page inside MainActivity: a header with profile counts and a
 * search box sits above a paged list of the user's own works. The list is filled first from a
 * locally cached reply and then from the mine-space request. The page field ties loading together:
 * page 1 clears the list, loadMore asks for the next page and keeps the higher number only once
 * that page arrives, and search, refresh, becoming visible and several activity results all reset
 * it to 1. Tapping an item opens an action menu whose choices browse, edit, publish, move between
 * albums, change author, delete, or fetch the detail to show a second menu for that kind of work.
 * Album, author and profile changes are started through the activity with a request code, and
 * onActivityResult uses that code to pick the follow-up; current holds the item for an album
 * result, and counts limits detail retries before the publish settings page opens.
 */
package com.galnodor.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.dialog.LoadingDialog;
import com.galnodor.R;
import com.galnodor.activity.album.AlbumEditActivity;
import com.galnodor.activity.author.MineAuthorActivity;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.classic.other.PublishActivity;
import com.galnodor.activity.group.GroupListActivity;
import com.galnodor.activity.home.adapter.GalnodorAdapter;
import com.galnodor.activity.home.other.AuthListActivity;
import com.galnodor.activity.mine.AuthorChangeActivity;
import com.galnodor.activity.mine.CommentDetailActivity;
import com.galnodor.activity.mine.MineCommentsActivity;
import com.galnodor.activity.mine.MineFriendsActivity;
import com.galnodor.activity.mine.MineLikesActivity;
import com.galnodor.activity.mine.MineWalletActivity;
import com.galnodor.activity.mine.ProfileActivity;
import com.galnodor.activity.mine.GalnodorFavoritedActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.plugin.BaomingListActivity;
import com.galnodor.activity.plugin.InviteListActivity;
import com.galnodor.activity.plugin.OrderListActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.setting.SettingActivity;
import com.galnodor.activity.theme.ThemeEditActivity;
import com.galnodor.activity.vote.VoterListActivity;
import com.galnodor.beans.UserBean;
import com.galnodor.beans.magazine.Magazine;
import com.galnodor.beans.magazine.album.AlbumXB;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Cache bucket and key (with keyMine) where a mine-space reply is looked up: read in
     * onViewCreated to show cached data, and in getUserSpace to decide whether a spinner is
     * needed.
     */
    String bucket = "home_data";
    String keyMine = "minexb";

    //顶部
    @BindView(R.id.contentContainer)
    ViewGroup containerView;

    /**
     * Declared in the fragment layout but moved into the adapter as its list header by initUI, so
     * it scrolls with the list.
     */
    @BindView(R.id.my_header)
    View headerView;

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.certificate)
    ImageView certificate;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.uid)
    TextView uid;

    /**
     * Shows the user's Dsin value divided by 100, set in showUserInfo.
     */
    @BindView(R.id.zanshang)
    TextView zanshang;
    @BindView(R.id.friends)
    TextView friends;
    @BindView(R.id.audios)
    TextView audios;
    @BindView(R.id.favorite)
    TextView favorites;
    @BindView(R.id.likes)
    TextView likes;
    @BindView(R.id.groups)
    TextView groups;

    /**
     * Filled by showUserInfo with the score plus either the rank or a no-rank text.
     */
    @BindView(R.id.rank)
    TextView rank;

    //搜索部分
    @BindView(R.id.top_search)
    RelativeLayout topSearch;

    /**
     * Re-read from headerView in initUI; its text is sent as the search term with every space
     * request.
     */
    @BindView(R.id.search_input)
    EditText search_input;

    //专辑作者部分
    @BindView(R.id.top_album)
    TextView topAlbum;
    /**
     * Opens the author ranking through showAuthor.
     */
    @BindView(R.id.top_author)
    TextView topAuthor;

    //主体内容
    @BindView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    /**
     * Holds the list data as JSONObject items; getData() is the live list that search, refresh,
     * publish and delete change directly before notifying.
     */
    GalnodorAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Position of the last visible row, updated while scrolling and checked when scrolling stops
     * to trigger loadMore.
     */
    int lastVisibleItem = 0;


    /**
     * Logged-in user shown in the header; replaced after a profile edit result.
     */
    UserBean user = null;
    /**
     * Holds the delete confirmation dialog so its cancel button can dismiss it.
     */
    AlertDialog alertDialog;

    /**
     * Album filter sent with each space request; albumEdit uses a local variable of the same name
     * and does not change this field.
     */
    String album = "";
    /**
     * 1-based page of the space list. Set to 1 for a new search or refresh, and raised once a page
     * asked for by loadMore arrives.
     */
    int page = 1;

    /**
     * The item whose album is being changed, kept until the RESULT_ALBUM_EDIT result arrives.
     */
    JSONObject current = null;
    /**
     * Retry counter for setGalnodor, reset to 1 before each publish-settings chain.
     */
    int counts = 1;

    /**
     * Gives the base fragment the layout resource to inflate; the inflater, container and saved
     * state are not read.
     */
    @Override
    public int onSetLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_myself_layout;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {//在onCreateView之后调用
        // Setup order matters: the activity and user are fetched first, initUI builds the adapter,
        // and only then can cached data be pushed into the list.
        super.onViewCreated(view, savedInstanceState);


        // The cast ties this fragment to MainActivity; later code uses activity for cache reads,
        // toasts, JSON helpers and transitions.
        activity = (MainActivity) getActivity();
        user = getLoginUser();

        initUI();

        // showUserInfo reads user without a null check, so a logged-in user is expected when the
        // view is created.
        showUserInfo();


        // A cached reply is shown at once while page is still 1, so it replaces the list; a null
        // cache is skipped by doSpace and the list stays empty until a request runs.
        JSONObject mine = this.activity.getJSONObject(this.bucket,this.keyMine);
        doSpace(mine);//优先看本地是否有缓存

    }

    /**
     * Builds the list and wires every input that can start a load: the search box, the
     * scroll-to-end listener and pull-to-refresh, plus the album and author shortcuts.
     */
    private void initUI() {

        loadingDialog = new LoadingDialog(getActivity());

        // Handler on the main looper that forwards each message to handlerMessage, so messages are
        // handled on the UI thread.
        mHandler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                handlerMessage(message);
            }
        };

        search_input = (EditText) headerView.findViewById(R.id.search_input);

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accepts the keyboard's search action, or an Enter key event; event is null for
                // plain editor actions, hence the null check. Returning true consumes the action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    // A new search starts over: page goes back to 1 and the list is emptied before
                    // the request, so old results are not shown while the search loads.
                    page = 1;
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    getUserSpace(true);


                    return true;
                }

                return false;
            }
        });

        linearLayoutManager = new LinearLayoutManager(getActivity());
        selfRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new GalnodorAdapter(R.layout.layout_item_galnodor, new ArrayList<JSONObject>(),MineFragment.this);
        adapter.openLoadAnimation();

        // The header must leave its current parent before addHeaderView, because an Android view
        // can have only one parent and adding an attached view throws.
        containerView.removeView(headerView);
        adapter.addHeaderView(headerView);

        //RecyclerView的加载更多
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling stops with the final row visible; with a header
                // plus 20 items the count is 21, so the last visible position must be 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount()>0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {


                    loadMore();

                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current during the scroll as well as when it stops.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        //swipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh restarts at page 1 with the spinner shown; the list is cleared only when
                // the reply arrives, and the refresh indicator is stopped in getUserSpace's reply
                // handler.
                page = 1;
                getUserSpace(true);
            }
        });


        // The adapter is attached after the header and listeners are set up, so the first layout
        // already includes the header.
        selfRecyclerView.setAdapter(adapter);

        topAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, AlbumEditActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // The author shortcut shows the author ranking through showAuthor.
        topAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthor();
            }
        });

        //列表Item的单击事件
        adapter.setOnItemClickListener(this);
    }

    /**
     * Reloads the list only when another screen has left an editflag entry in the cachedata store;
     * removing the entry makes each flag trigger a single reload.
     */
    @Override
    public void onVisible() {

        String editflag = getLocalData("cachedata", "editflag");
        if(!StringUtils.isEmpty(editflag)){

            // Clears the search text so the reload asks for the unfiltered list.
            search_input.setText("");
            removeLocalData("cachedata","editflag");

            page = 1;
            // Passes false, so the spinner appears only if nothing is cached under bucket/keyMine.
            getUserSpace(false);

            if(user != null){
                showUserInfo();
            }
        }}

    /**
     * Asks for the next page without committing to it: page is raised only while getUserSpace
     * reads it, then restored, and getUserSpace sets page to the requested number when that page
     * arrives. If the request fails, page stays put and the same page is asked for on the next
     * scroll.
     */
    public void loadMore(){

        page += 1;//其实第一次page = 1已经加载了，所以应该加载page = 2了
        getUserSpace(false);
        page -= 1;
    }

    private void showUserInfo(){

        // The avatar key is turned into a full image address through QiniuUtils before loading.
        ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(user.getAvatar()),avatar);
        nick.setText(user.getNick());
        uid.setText("享播号（"+user.getUid()+"）");

        zanshang.setText(""+user.getDsin()/100);
        friends.setText(""+ user.getFriends());
        audios.setText(""+user.getAudio());
        favorites.setText(""+user.getFavorites());
        likes.setText(""+user.getLikes());
        groups.setText(""+user.getGroups());

        // A rank of "-1" means the user has no place yet, so a no-rank text is shown instead of
        // the number.
        if("-1".equalsIgnoreCase(user.getRank())){
            rank.setText("积"+user.getScore()+"分，暂无排名");
        }else{
            rank.setText("积"+user.getScore()+"分，排" + user.getRank() + "名");
        }

        // Roles "10" and "20" count as certified; any other role shows the uncertified icon.
        if("10".equalsIgnoreCase(user.getRole()) || "20".equalsIgnoreCase(user.getRole())){
            certificate.setImageResource(R.mipmap.certificate);//已认证
        }else{
            certificate.setImageResource(R.mipmap.uncertificate);
        }

        // The listener reads the user field at click time, so after a profile result it follows
        // the new role; each showUserInfo call replaces the previous listener.
        certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if("10".equalsIgnoreCase(user.getRole()) || "20".equalsIgnoreCase(user.getRole())){
                    Intent intent = new Intent(activity, AuthListActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else{
                    Intent intent = new Intent(activity, AuthEditActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    /**
     * 获取个人空间的享播（按页加载）
     */
    private void getUserSpace(boolean withloading){

        // With withloading false the spinner shows only when the cache under bucket/keyMine is
        // empty, so a list already filled from cache reloads without blocking the screen.
        if(withloading){
            loadingDialog.show("加载中...");
        }else {
            JSONObject self = this.activity.getJSONObject(this.bucket,this.keyMine);
            if(self == null){
                loadingDialog.show("加载中...");
            }
        }

        // Arguments are the search text, album and page.
        final int requested = page;
        // requested keeps the page this call asks for. page is set to it only on success, which
        // lets loadMore restore page right after the call and still advance it later: page 1,
        // loadMore sends 2 and puts page back to 1, and a successful reply then sets page to 2.
        HttpClient.getInstance().getMineSpace(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {

                if(check(json)) {

                    int code = json.optInt("code");
                    // Any other code shows the server's msg and leaves the list and page
                    // unchanged.
                    if (code == Constants.SUCCESS) {

                        page = requested;
                        doSpace(json);
                    }else {
                        showToast(json.optString("msg"));
                    }
                }

                // The refresh indicator is stopped after any reply reaching onNext, success or
                // not; the null check covers a view that is already gone.
                if(swipeRefreshLayout != null){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        },search_input.getEditableText().toString(),album,page);
    }

    /**
     * Shared by the cache path, getUserSpace and doAlbum; it expects a reply object holding a list
     * array and ignores a null or empty JSON object.
     */
    private void doSpace(JSONObject json) {

        if(json != null && json.length() !=0) {

            // Page 1 means the data replaces what is shown, so the list is cleared before the new
            // items are added.
            if (page == 1) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }

            JSONObject space = json.optJSONObject("reply");
            JSONArray array = activity.getJSONArray(space, "list");
            showSpace(array);
        }
    }

    /**
     * 显示作者分榜(总的情况)
     */
    private void showAuthor() {

        // Opens the author ranking screen without a transition animation, unlike most other
        // screens here.
        Intent intent = new Intent(activity,MineAuthorActivity.class);
        startActivity(intent);
    }

    /**
     * 列表项的点击回调
     * @param holder
     * @param data
     */
    public void itemClick(BaseViewHolder holder, JSONObject data) {
        // Converts a click reported by the adapter's item view into a position by finding this
        // exact object in the adapter's data list, then handles it like a normal item click.
        onItemClick(adapter,holder.itemView,adapter.getData().indexOf(data));
    }


    /**
     * 列表Item点击事件
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is later used as an index into the adapter's data list by publish and
        // delete.
        menuGalnodor((JSONObject) adapter.getItem(position),position);
    }

    /**
     * 修改自己的一个信播
     *
     * @param item
     */
    private void menuGalnodor(JSONObject item,int position) {

        final String[] items;

        // Status 20 marks a published work: its seventh option opens publish settings, while
        // unpublished works get a direct-publish option at the same index.
        if(item.optInt("status") == 20){

            items = new String[]{"浏览分享","编辑修改","查看评论","设置专辑","变更作者","删除作品","发布设置","更多菜单"};

        }else{
            items = new String[]{"浏览分享","编辑修改","查看评论","设置专辑","变更作者","删除作品","直接发布","更多菜单"};

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:// 0. 浏览分享

                        // Flag "110" works open the party chat instead of the web page.
                        if("110".equalsIgnoreCase(item.optString("flag"))){

                            Intent intent = new Intent(activity, PartyChatActivity.class);
                            intent.putExtra("wid", item.optString("wid"));
                            startActivity(intent);
                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        }else {

                            // Only published works are browsed; for an unpublished work the browse
                            // choice publishes it first.
                            if(item.optInt("status") == 20){
                                String cover = item.optString("cover");

                                Intent browse = new Intent(getActivity(), WebpageBrowse.class);
                                browse.putExtra("fkid",item.optString("wid"));
                                browse.putExtra("uid",getLoginUser().getUid());
                                browse.putExtra("title",item.optString("title"));
                                browse.putExtra("info",item.optString("info"));
                                // getCover removes any query part from the cover address or falls
                                // back to a default image.
                                browse.putExtra("cover", getCover(cover));
                                browse.putExtra("weekly",item.optString("weekly"));
                                browse.putExtra("path",item.optString("path"));
                                startActivity(browse);
                            }else{
                                pulishXB(item,position);
                            }
                        }

                        break;

                    case 1://1. 编辑修改
                        editXB(item);
                        break;

                    case 2://2. 查看评论
                        // Started directly from the activity, without an animation.
                        Intent intents = new Intent(activity, CommentDetailActivity.class);
                        intents.putExtra("wid", item.optString("wid"));
                        activity.startActivity(intents);
                        break;

                    case 3://3. 设置专辑
                        albumEdit(item);
                        break;

                    case 4://4. 变更作者
                        changeAuthor(item.optString("wid"));
                        break;

                    case 5://5. 删除作品
                        deleteXB(item,position);
                        break;

                    case 6://6. 发布设置
                        // Published works go straight to publish settings; counts is reset so the
                        // detail lookup gets its full set of retries.
                        if(item.optInt("status") == 20){
                            counts = 1;
                            setGalnodor(item.optString("wid"), null);
                        }else{
                            pulishXB(item,position);
                        }
                        break;

                    case 7://更多菜单
                        showMore(item);
                        break;

                }// end switch
                // Dismissed after every choice, including ones that start a request.
                dialog.dismiss();

            }
        });

        builder.show();

    }


    /**
     * 显示更多菜单
     */
    private void showMore(JSONObject item) {

        // Fetches the full detail because the second menu depends on ctype and flag, which are
        // read from the detail reply rather than the list item.
        loadingDialog.show("请稍候...");

        HttpClient.getInstance().getGalnodorDetail(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {

                if(check(json)) {

                    try {

                        int code = json.optInt("code");
                        if (code == Constants.SUCCESS) {

                            JSONObject reply = json.optJSONObject("reply");

                            int ctype = reply.optInt("ctype");
                            // Only ctype 10 has type-specific menus, chosen by flag: "110", "120",
                            // "20", "70" and "100" each have their own; any other flag or ctype
                            // falls back to the single-work menu.
                            if(ctype == 10){
                                switch (reply.optString("flag")) {

                                    case "110":

                                        showPartyMenu(new ClassicXB(reply));
                                        break;

                                    case "120":

                                        showVoteMenu(reply);
                                        break;

                                    case "20":

                                        showSaleMenu(new ClassicXB(reply));
                                        break;

                                    case "70":

                                        showInviteMenu(reply);
                                        break;

                                    case "100":

                                        showBaomingMenu(reply);
                                        break;

                                    default:

                                        // The single-work menu gets the list item, not the detail
                                        // reply; it only needs the wid.
                                        showSingleMenu(item);
                                        break;
                                }
                            }else{

                                showSingleMenu(item);
                            }
                        }else {
                            showToast(json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while reading the reply or building a menu becomes a toast
                        // with the exception message.
                        activity.showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            }
        },item.optString("wid"));

    }


    /**
     * 电商管理
     * @param classic
     */
    private void showSaleMenu(ClassicXB classic) {
        // Two options: index 0 opens the order list for this work, index 1 pins it to the top of
        // the space.
        final String[] items = new String[]{"查看订单","空间置顶"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:

                        Intent intent = new Intent(activity,OrderListActivity.class);
                        intent.putExtra("wid",classic.getWid());
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;

                    case 1:

                        topZone(classic.getWid());
                        break;

                }
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * 报名管理
     * @param reply
     */
    private void showBaomingMenu(JSONObject reply) {

        // Index 0 opens the sign-up list for this work, index 1 pins it.
        final String[] items = new String[]{"查看报名","空间置顶"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:

                        showBaomings(reply.optString("wid"));
                        break;

                    case 1:

                        topZone(reply.optString("wid"));
                        break;

                }
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * 单个设置
     * @param item
     */
    private void showSingleMenu(JSONObject item) {

        // Index 0 pins the work, index 1 asks for a new publish date.
        final String[] items = new String[]{"置顶作品空间","修改发布日期"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:

                        topZone(item.optString("wid"));
                        break;

                    case 1:

                        // The input is pre-filled with today's date in yyyy-MM-dd form, the same
                        // pattern the prompt asks the user to enter.
                        editDialog(DateFormatUtils.format(new Date(),"yyyy-MM-dd"),null,item.optString("wid"),"请输入发布日期（yyyy-MM-dd）",1);
                        break;

                }
                dialog.dismiss();
            }
        });
        builder.show();

    }


    /**
     * 邀请管理
     * @param reply
     */
    private void showInviteMenu(JSONObject reply) {

        // Index 0 opens the invitation receipts, index 1 pins the work.
        final String[] items = new String[]{"查看回执","空间置顶"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:

                        showInvites(reply.optString("wid"));
                        break;

                    case 1:

                        topZone(reply.optString("wid"));
                        break;

                }// end switch
                dialog.dismiss();
            }
        }); // end items

        builder.show();
    }


    /**
     * 晚会管理
     * @param classic
     */
    private void showPartyMenu(ClassicXB classic) {

        // Index 0 opens the party editor with the full detail, index 1 pins the work.
        final String[] items = new String[]{"晚会管理","空间置顶"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    //0-晚会管理
                    case 0:

                        Intent intent = new Intent(activity,PartyEditActivity.class);
                        intent.putExtra("magazine",classic);
                        intent.putExtra("wid",classic.getWid());
                        // The group id is taken from the detail's ext map and passed alongside the
                        // work and its wid.
                        intent.putExtra("grpid",getString(classic.getExt().get("grpid")));

                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        break;

                    case 1://1-空间置顶

                        topZone(classic.getWid());
                        break;

                }// end switch
                dialog.dismiss();
            }
        }); // end items

        builder.show();
    }


    /**
     * 投票管理
     * @param reply
     */
    private void showVoteMenu(JSONObject reply) {

        // Index 0 opens the contestant list for this vote, index 1 pins the work.
        final String[] items = new String[]{"选手管理","空间置顶"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:

                        showVoters(reply.optString("wid"));
                        break;

                    case 1:

                        topZone(reply.optString("wid"));
                        break;

                }
                dialog.dismiss();
            }
        });

        builder.show();
    }


    /**
     * 空间置顶
     * @param wid
     */
    private void topZone(String wid) {

        // Sends the pin request for one work; the list is not reloaded afterwards.
        loadingDialog.show("请稍候...");

        HttpClient.getInstance().galnodorTop(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {

                if(check(json)) {

                    try {

                        int code = json.optInt("code");
                        if (code == Constants.SUCCESS) {

                            JSONObject reply = json.optJSONObject("reply");

                            // A notify text in the reply is shown when present; otherwise a fixed
                            // success toast is shown.
                            if(reply.has("notify")){
                                showToast(reply.optString("notify"));
                            }else{
                                showToast("设置成功");
                            }
                        }else {
                            showToast(json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            }
        },wid);
    }


    /**
     * 显示报名名单
     * @param wid
     */
    private void showBaomings(String wid) {

        // Opens the sign-up list screen for the given wid, sliding in from the right.
        Intent intent = new Intent(activity, BaomingListActivity.class);
        intent.putExtra("wid",wid);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * 查看邀请回执
     * @param wid
     */
    private void showInvites(String wid) {

        Intent intent = new Intent(activity, InviteListActivity.class);
        intent.putExtra("wid",wid);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * 查看投票选手
     * @param wid
     */
    private void showVoters(String wid) {

        Intent intent = new Intent(activity, VoterListActivity.class);
        intent.putExtra("wid",wid);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * 获取封面
     * @param cover
     * @return
     */
    private String getCover(String cover) {

        // An empty cover gives the default image; otherwise anything from the first "?" on is
        // dropped, so "a.jpg?w=200" becomes "a.jpg".
        if(StringUtils.isEmpty(cover)){
            cover = "https://static.example/default_recitecover01.png";
        }else{
            if(cover.indexOf("?") != -1){
                cover = cover.substring(0,cover.indexOf("?"));
            }
        }
        return cover;
    }


    /**
     * 专辑管理
     * @param item
     */
    private void albumEdit(JSONObject item) {

        // Stored so that the RESULT_ALBUM_EDIT result can write the chosen album into this item
        // and send it.
        current = item;

        // A missing album reads as "-1", meaning the work is in no album, so the picker opens
        // directly; a work already in an album is offered leave or change first.
        String album = item.optString("album","-1");
        if(album.equalsIgnoreCase("-1")){

            Intent intent = new Intent(activity, AlbumEditActivity.class);
            intent.putExtra("flag","update");
            // Started from the activity with request code RESULT_ALBUM_EDIT, which
            // onActivityResult maps back to the album case.
            getActivity().startActivityForResult(intent,MainActivity.RESULT_ALBUM_EDIT);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }else{

            final String[] items = new String[]{"退出专辑","变更专辑"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {

                        case 0://0-退出专辑

                            // "20" asks the server to take the work out of its album; the picker
                            // result path sends "10" instead.
                            doAlbum(item,"20");
                            break;

                        case 1://1-变更专辑

                            Intent intent = new Intent(activity, AlbumEditActivity.class);
                            intent.putExtra("flag","update");
                            getActivity().startActivityForResult(intent,MainActivity.RESULT_ALBUM_EDIT);
                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;

                    }// end switch
                    dialog.dismiss();
                }
            }); // end items

            builder.show();

        }
    }


    /**
     * 设置专辑
     * @param item
     * @param flag
     */
    private void doAlbum(JSONObject item, String flag) {

        // Sends the work's wid, its album value and the action flag. On success the reply is
        // treated as a fresh first page: page is set to 1 so doSpace replaces the list.
        HttpClient.getInstance().albumGalnodor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject json) {

                if(check(json)) {

                    try {

                        int code = json.optInt("code");
                        if (code == Constants.SUCCESS) {

                            page = 1;
                            doSpace(json);

                            activity.showToast("操作成功");
                        }else {
                            showToast(json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            }
        },item.optString("wid"),item.optString("album"),flag);
    }


    /**
     * 发布一个信播放
     * @param item
     * @param position
     */
    private void pulishXB(JSONObject item,int position) {

        // status is compared as text, so a numeric 20 and a string "20" both count as published; a
        // published work skips the publish request and goes to settings.
        boolean published = item.optString("status").equalsIgnoreCase("20");
        if(published){
            counts = 1;
            setGalnodor(item.optString("wid"),null);
        }else{

            // Publishes the work by asking the server to set its status to "20".
            HttpClient.getInstance().publishXB(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject json) {

                    if(check(json)) {

                        if (json.optInt("code") == Constants.SUCCESS) {

                            try {
                                // Status is stored as the string "20"; optInt in the item menu
                                // parses it back to 20, so the next menu for this item shows the
                                // published options.
                                item.put("status","20");
                                // Replaces the item at its list position so the row shows the new
                                // status without a reload.
                                adapter.getData().set(position,item);
                                adapter.notifyDataSetChanged();

                                showToast("发布成功");

                                // counts is reset right before setGalnodor so the detail retries
                                // start fresh for this publish.
                                counts = 1;
                                // The publish reply is handed on as the detail; if it is empty,
                                // setGalnodor fetches the detail itself.
                                setGalnodor(item.optString("wid"),json.optJSONObject("reply"));
                            } catch (Exception e) {
                                e.printStackTrace();

                                activity.showToast("未知异常(" + e.getMessage() + ")");
                            }

                        } else {
                            showToast(json.optString("msg"));
                        }
                    }
                }
            },item.optString("wid"),"20");
        }
    }


    /**
     * 打开发布设置页，详情为空时先获取详情（最多重试几次）
     * @param wid
     */
    private void setGalnodor(String wid,JSONObject reply) {

        try {

            // counts rises on each call and stops at 5. Starting from 1, calls run with 2, 3 and
            // 4, so with empty replies the detail is fetched at most three times before the
            // failure toast.
            counts += 1;
            if(counts >= 5){

                showToast("享播详情获取失败");
            }else{

                // A non-empty detail opens the publish settings page at once without any network
                // call.
                if(reply != null && reply.length() != 0){

                    Intent intent = new Intent(activity,PublishActivity.class);

                    // The detail is wrapped by ctype: 10 as ClassicXB, 60 as AlbumXB, anything
                    // else as Magazine, and all are passed under the same magazine extra.
                    int ctype = reply.optInt("ctype");
                    if(ctype == 10){

                        intent.putExtra("magazine",new ClassicXB(reply));
                    }else if(ctype == 60){

                        intent.putExtra("magazine",new AlbumXB(reply));
                    }else{

                        intent.putExtra("magazine",new Magazine(reply));
                    }
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                }else {

                    // Fetches the detail when none was given or it was empty, then tries again
                    // with the result.
                    HttpClient.getInstance().getGalnodorDetail(new DefaultObserver<JSONObject>(this) {
                        @Override
                        public void onNext(JSONObject json) {

                            if (check(json)) {

                                if (json.optInt("code") == Constants.SUCCESS) {

                                    try {

                                        // Goes back through setGalnodor, so the counter rises again
                                        // and an empty reply is retried until the limit.
                                        setGalnodor(wid, json.optJSONObject("reply"));

                                    } catch (Exception e) {
                                        // Errors from the retried call are shown as a toast with
                                        // the exception message.
                                        showToast("未知异常（" + e.getMessage() + "）");
                                    }
                                } else {
                                    showToast(json.optString("msg"));
                                }
                            }
                        }
                    }, wid);
                }
            }
        } catch (Exception e) {
            // Catches failures while building the intent or starting the request, and shows the
            // exception message.
            e.printStackTrace();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }
    }


    /**
     * 变更作者
     * @param wid
     */
    private void changeAuthor(String wid) {

        // The wid goes in a Bundle under "wid"; the result is sent to the activity under
        // RESULT_CHANGE_AUTHOR.
        Intent intent = new Intent(getActivity(),AuthorChangeActivity.class);
        Bundle b = new Bundle();
        b.putString("wid",wid);
        intent.putExtras(b);
        // Request code RESULT_CHANGE_AUTHOR reloads the list from page 1 on RESULT_OK.
        getActivity().startActivityForResult(intent,MainActivity.RESULT_CHANGE_AUTHOR);
    }


    /**
     * 删除一条作品
     * @param item
     * @param position
     */
    private void deleteXB(JSONObject item, int position) {

        // Asks for confirmation before deleting; the delete request is sent only from the positive
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不可恢复，真的要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The reason text sent with the delete marks it as removed by the publisher.
                HttpClient.getInstance().deleteXB(new DefaultObserver<JSONObject>(MineFragment.this) {
                    @Override
                    public void onNext(JSONObject json) {

                        if (check(json)) {

                            if (json.optInt("code") == Constants.SUCCESS) {

                                // Removes by the position captured when the menu opened, so the
                                // list must not have changed in between for the right row to go.
                                adapter.getData().remove(position);
                                adapter.notifyDataSetChanged();

                                showToast("删除成功");
                            } else {
                                showToast(json.optString("msg"));
                            }
                        }
                    }
                }, item.optString("wid"), "发布者自己删除");
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the alertDialog field, which is set to this dialog before it
                // is shown.
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        // Not cancelable, so only the two buttons close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * 编辑作品（晚会、普通、主题分别进入不同的编辑页）
     * @param object
     */
    private void editXB(JSONObject object) {

        // Chooses the editor by ctype: 10 with flag "110" opens the party editor, other ctype 10
        // works the classic editor, 60 the theme editor; any other type only shows a toast.
        int mtype = object.optInt("ctype");

        if(mtype == 10){

            if(object.optString("flag").equalsIgnoreCase("110")){
                Intent partyEdit = new Intent(activity,PartyEditActivity.class);
                partyEdit.putExtra("wid",object.optString("wid"));
                startActivity(partyEdit);
            }else{
                Intent classicEdit = new Intent(activity,ClassicEditActivity.class);
                classicEdit.putExtra("wid",object.optString("wid"));
                startActivity(classicEdit);
            }
        }else if(mtype == 60){

            Intent themeEdit = new Intent(activity,ThemeEditActivity.class);
            themeEdit.putExtra("wid",object.optString("wid"));
            startActivity(themeEdit);
        }else{
            DialogUtils.showToast(getActivity(),"暂不支持该享播编辑");
        }
    }


    /**
     * 显示享播空间
     * @param array
     */
    private void showSpace(JSONArray array) {

        // A null array leaves the list as it is; otherwise the list is made visible and the items
        // are added.
        if(array != null){

            try {

                selfRecyclerView.setVisibility(View.VISIBLE);

                // Clears again for page 1, so data reaching here without doSpace still replaces
                // the list.
                if(page == 1){
                    adapter.getData().clear();
                }
                // Later pages are appended after the items already shown.
                adapter.getData().addAll(JsonUtils.array2List(array));
                adapter.notifyDataSetChanged();
                // Signals the adapter that this page has finished loading.
                adapter.loadMoreComplete();
            } catch (Exception e) {
                // A conversion or adapter failure is logged and shown as a toast; items already
                // shown stay.
                LogUtils.e(null,"load space failed",e);
                showToast("加载失败(" + e.getMessage() + ")");
            }
        }
    }


    /**
     * 处理子页面的返回结果，请求码取低16位判断
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if(resultCode == Activity.RESULT_OK){

            // Only the low 16 bits are compared, as the case labels are plain codes. For example
            // 68538 (65536 + 3002) is handled as RESULT_ALBUM_EDIT, the album picker result.
            int req = requestCode % 65536;
            switch (req) {

                // The author change may alter what the list shows, so it is reloaded from page 1.
                case MainActivity.RESULT_CHANGE_AUTHOR:

                    // Reloads after an author change, starting again from page 1.
                    page = 1;
                    getUserSpace(false);
                    break;

                case MainActivity.RESULT_CHANGE_PROFILE:

                    // The user is read again after a profile edit so the header shows the new
                    // details.
                    user = getLoginUser();
                    showUserInfo();
                    break;

                case MainActivity.RESULT_ALBUM_EDIT:

                    try {

                        // An empty or missing result leaves the work's album unchanged.
                        if(data != null && !StringUtils.isEmpty(data.getStringExtra("result"))){
                            // current is the item stored by albumEdit; the picked album is written
                            // into it and sent with "10" to add the work to that album.
                            current.put("album",data.getStringExtra("result"));
                            doAlbum(current,"10");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                    break;

                default:
                    // Other codes go to the base class with the masked request code rather than
                    // the original.
                    super.onActivityResult(req, resultCode, data);
                    break;
            }
        }
    }



    /**
     * Each header button opens its own screen; only the profile button waits for a result, and the
     * favourites screen opens without a transition.
     */
    @OnClick({R.id.btn_audio, R.id.btn_favorite, R.id.btn_friends,R.id.btn_groups,
            R.id.btn_likes,R.id.btn_mine,R.id.btn_zanshang,R.id.left_menu, R.id.menu_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.left_menu://评论
                Intent intentComment = new Intent(getActivity(), MineCommentsActivity.class);

                startActivity(intentComment);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.btn_mine://详细资料

                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("from","MainActivity");
                // Request code RESULT_CHANGE_PROFILE is handled in onActivityResult by reloading
                // the user header.
                getActivity().startActivityForResult(intent,MainActivity.RESULT_CHANGE_PROFILE);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.menu_right://设置按钮

                Intent intentSetting = new Intent(activity,SettingActivity.class);
                startActivity(intentSetting);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.btn_zanshang:

                Intent intentGift = new Intent(getActivity(),MineWalletActivity.class);
                startActivity(intentGift);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                break;


            case R.id.btn_friends:

                Intent intentFriend = new Intent(getActivity(), MineFriendsActivity.class);
                startActivity(intentFriend);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                break;

            case R.id.btn_audio://录音

                Intent intentAudio = new Intent(getActivity(), ResourceAudioActivity.class);
                startActivity(intentAudio);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.btn_favorite://收藏

                Intent intentFavorited = new Intent(activity, GalnodorFavoritedActivity.class);
                // The favourites screen is given the logged-in user's uid under "taid", so it
                // lists that user's own favourites.
                intentFavorited.putExtra("taid", getLoginUser().getUid());//它自己喜欢的享播
                startActivity(intentFavorited);
                break;

            case R.id.btn_likes:

                Intent intentLikes = new Intent(getActivity(), MineLikesActivity.class);
                startActivity(intentLikes);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.btn_groups://群组

                Intent intentGroup = new Intent(getActivity(), GroupListActivity.class);
                startActivity(intentGroup);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }
}
