/*
 * Shows another user's profile, whose id arrives as the "taid" intent extra, in two tabbed panels:
 * a "me" panel with counters, like, friends, guests and wallet buttons, and a "space" panel with a
 * header card and a paged list of that user's items. onCreate wires both panels, then starts the
 * profile request (getUserInfo) and the first list page (loadGalnodor) together, before either
 * reply arrives. The user field stays null until getUserInfo succeeds, and most button handlers
 * read it. List replies pass through the activity handler (SHOW_GALNODOR), where page and over
 * control whether rows replace, extend or end the list. Editing and deleting options appear only
 * when socialAdmin() is true.
 */
package com.galnodor.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.group.GroupListActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.activity.mine.adapter.UserSpaceAdapter;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.platform.ArticleActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.beans.UserBean;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMainActivity extends BaseActivity {
    @BindView(R.id.topbar)
    RadioGroup topbar;
    @BindView(R.id.layout_me)
    RelativeLayout layout_me;
    @BindView(R.id.layout_space)
    RelativeLayout layout_space;
    @BindView(R.id.btn_menu)
    LinearLayout btnMenu;
    @BindView(R.id.space_header)
    RelativeLayout spaceHeader;
    @BindView(R.id.spaceRecyclerView)
    RecyclerView spaceRecyclerView;
    @BindView(R.id.contentContainer)
    LinearLayout spaceContainer;
    @BindView(R.id.btn_subscribe)
    TextView btnSubscribe;
    @BindView(R.id.btn_send1)
    TextView btnSend1;
    @BindView(R.id.btn_send2)
    TextView btnSend2;

    @BindView(R.id.edit_chat1)
    EditText editChat1;
    @BindView(R.id.edit_chat2)
    EditText editChat2;

    @BindView(R.id.galnodor)
    TextView galnodor;
    @BindView(R.id.words)
    TextView words;
    @BindView(R.id.browse)
    TextView browse;
    @BindView(R.id.comments)
    TextView comments;
    @BindView(R.id.like)
    TextView like;

    @BindView(R.id.certificate)
    ImageView certificate;

    /**
     * Values accepted in the "tab" intent extra; any other value still shows the space panel,
     * because onCreate only tests for TAB_ME.
     */
    public static final int TAB_ME = 10;
    public static final int TAB_SPACE = 30;

    /**
     * Starts as TAB_SPACE and is overwritten from the intent in onCreate, with the same default.
     */
    int tab = TAB_SPACE;

    /**
     * Message codes for handlerMessage: SHOW_GALNODOR carries a list reply object, and SHOW_SPACE
     * re-runs goSpace while the profile is still loading.
     */
    final int SHOW_GALNODOR = 2000;
    final int SHOW_SPACE = 3000;

    /**
     * Empty-list footer, inflated once in spaceInit and attached only when the first page comes
     * back empty.
     */
    LinearLayout nodata;

    /**
     * taid is the viewed user's id and is sent with every request here. user and relation are
     * filled from the profile reply, and relation is refreshed after each block or unblock
     * request.
     */
    String taid;
    UserBean user;
    String relation = "";
    /**
     * Labels of the menu currently open, kept in a field so the click handler can read the fourth
     * label and decide which action it stands for.
     */
    String[] items = null;
    String send_flag;

    UserSpaceAdapter spaceAdapter;
    /**
     * spaceLastVisibleItem is refreshed on every scroll event and read when scrolling stops, to
     * detect the end of the list.
     */
    LinearLayoutManager spaceLayoutManager;
    int spaceLastVisibleItem = 0;

    /**
     * Without a "taid" extra the activity shows a toast and finishes before any request is made.
     * Otherwise both panels are wired before the radio button is checked, so the tab switch finds
     * its listeners and views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);
        ButterKnife.bind(this);
        initBase();

        // Read before the listeners are attached, but only acted on at the end of onCreate through
        // the radio group.
        tab = getIntent().getIntExtra("tab", TAB_SPACE);

        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                checkedView(i);
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        taid = getIntent().getStringExtra("taid");
        if (StringUtils.isEmpty(taid)) {
            showToast("未提交必须参数");
            this.finish();
        } else {
            // Both requests start here in parallel. The list request does not wait for the
            // profile, so rows may appear before the header is filled.
            meInit();
            spaceInit();
            getUserInfo();
            loadGalnodor();
            // Checking a button fires the listener set above whenever it changes the group's
            // selection, which routes through checkedView to goMe or goSpace.
            if (tab == TAB_ME) {
                send_flag=getIntent().getStringExtra("send_flag");
                RadioButton rb = (RadioButton) findViewById(R.id.btn_me);
                rb.setChecked(true);
            } else {
                RadioButton rb = (RadioButton) findViewById(R.id.btn_space);
                rb.setChecked(true);
            }
        }
    }

    /**
     * Maps the checked radio button id to a panel. Ids of other buttons are ignored.
     */
    private void checkedView(int i) {
        switch (i) {
            case R.id.btn_me:
                goMe();
                break;
            case R.id.btn_space:
                goSpace();
                break;
        }
    }

    /**
     * 返回个人中心
     */
    private void goMe() {
        // The two panels share one screen area, so one is hidden whenever the other is shown.
        layout_me.setVisibility(View.VISIBLE);
        layout_space.setVisibility(View.GONE);
    }

    /**
     * Attaches every click handler of the "me" panel. The friends, guest and chat handlers read
     * user, so they depend on getUserInfo having succeeded first.
     */
    private void meInit() {
        layout_me.findViewById(R.id.btn_friends).setOnClickListener(v -> {
            Intent intent = new Intent(UserMainActivity.this, UserFriendsActivity.class);
            intent.putExtra("user", user);
            startActivity(intent);
        });
        layout_me.findViewById(R.id.btn_groups).setOnClickListener(v -> {
            Intent intent = new Intent(UserMainActivity.this, GroupListActivity.class);
            intent.putExtra("taid", taid);
            startActivity(intent);
        });
        layout_me.findViewById(R.id.btn_guest).setOnClickListener(v -> {
            Intent intent = new Intent(UserMainActivity.this, UserGuestActivity.class);
            intent.putExtra("user", user);
            startActivity(intent);
        });
        // Three views (button, icon, count) share the same like action, and likeTa's flag stops
        // them from stacking requests.
        layout_me.findViewById(R.id.btn_like).setOnClickListener(v -> {
            likeTa();
        });
        layout_me.findViewById(R.id.img_like).setOnClickListener(v -> {
            likeTa();
        });
        layout_me.findViewById(R.id.likes).setOnClickListener(v -> {
            likeTa();
        });
        layout_me.findViewById(R.id.btn_liked).setOnClickListener(v -> {
            Intent intent = new Intent(UserMainActivity.this, LikedGalnodorActivity.class);
            intent.putExtra("taid", taid);
            startActivity(intent);
        });
        layout_me.findViewById(R.id.btn_money).setOnClickListener(v -> {
            // The wallet opens only for a logged-in user whose uid equals this fixed literal.
            // Anyone else gets the privacy toast and nothing opens.
            if (!"362953".equalsIgnoreCase((getLoginUser().getUid()))) {
                showToast("因对方设置了隐私保护，不能查看");
                return;
            }

            Intent intent = new Intent(UserMainActivity.this, MineWalletActivity.class);
            intent.putExtra("uid", user.getUid());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        });
        // The typed text is sent as the opening chat message, and the field is cleared right after
        // the chat screen is requested.
        btnSend2.setOnClickListener(v -> {
            goChat(user.getUid(), user.getNick(), user.getAvatar(), editChat2.getEditableText().toString());
            editChat2.setText("");
        });
    }

    boolean cliked = false;

    /**
     * Sends one like for taid and reports the server's message on failure or a fixed thank-you
     * toast on success.
     */
    private void likeTa() {
        // The cliked flag blocks repeat taps while a like request is in flight. It is cleared in
        // onComplete or onError.
        if (cliked) {
            return;
        }
        cliked = true;

        loadingDialog.show("处理中...");
        HttpClient.getInstance().userLike(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonResponse) {
                if (check(jsonResponse)) {
                    if (jsonResponse.optInt("code") != Constants.SUCCESS) {
                        showToast(jsonResponse.optString("msg"));
                    } else {
                        showToast("飞鸽已向TA送出您的❤️");
                    }
                }
            }

            @Override
            public void onComplete() {
                cliked = false;
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                cliked = false;
            }
        }, taid);
    }

    /**
     * Rebuilds the four menu entries on each open, so the fourth label follows the latest
     * relation. A relation of "90" gives the unblock label, and any other value gives the block
     * label.
     */
    private void showMenu() {
        if (relation.equalsIgnoreCase("90")) {
            items = new String[]{"分享空间", "名片推荐", "加为好友", "取消拉黑"};
        } else {
            items = new String[]{"分享空间", "名片推荐", "加为好友", "拉黑对方"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        shareZone();
                        break;
                    case 1:
                        // onActivityResult handles this request to send the card to the chosen
                        // friends or groups.
                        shareUserOrGroup(RESULT_INVITE);
                        break;
                    case 2:
                        addFriend();
                        break;
                    case 3:
                        // The action is chosen from the label shown, not from relation, so a
                        // relation change while the menu is open cannot change what this item
                        // does.
                        final String label = items[3];
                        if ("拉黑对方".equalsIgnoreCase(label)) {
                            // 拉黑前需再次确认
                            AlertDialog.Builder confirm = new AlertDialog.Builder(UserMainActivity.this);
                            confirm.setIcon(R.mipmap.icon_toushu1);
                            confirm.setTitle("提示");
                            confirm.setMessage("确定要拉黑对方么？");
                            // Blocking needs a second confirmation and sends flag "70".
                            // Unblocking, below, sends "80" directly.
                            confirm.setPositiveButton("拉黑", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    socialRequest("70");
                                }
                            });
                            confirm.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UserMainActivity.this.alertDialog.dismiss();
                                }
                            });
                            // The confirm dialog is stored in the shared alertDialog field so its
                            // cancel button can dismiss it. It is not cancelable, so only its two
                            // buttons close it.
                            UserMainActivity.this.alertDialog = confirm.create();
                            UserMainActivity.this.alertDialog.setCancelable(false);
                            UserMainActivity.this.alertDialog.show();
                        } else if ("取消拉黑".equalsIgnoreCase(label)) {
                            socialRequest("80");
                        } else {
                            showToast("不支持的社交指令(" + label + ")");
                            // Returns before the dismiss below, so the menu stays open after an
                            // unknown label.
                            return;
                        }

                        break;
                    default:
                        break;
                }
                // Runs for every item except an unknown fourth label, closing the list dialog
                // after its action has started.
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * No separate friend request is sent: the chat opens with a fixed greeting as the first
     * message.
     */
    private void addFriend() {
        showToast("与对方聊天，便自动成为好友");
        goChat(user.getUid(), user.getNick(), user.getAvatar(), "万水千山总是情，加个好友行不行？");
    }

    /**
     * Sends the block or unblock flag for taid. On success the relation from the reply replaces
     * the field, so the next showMenu shows the matching label.
     */
    private void socialRequest(String flag) {
        loadingDialog.show("处理中...");
        HttpClient.getInstance().socialRequest(new DefaultObserver<JSONObject>(UserMainActivity.this) {
            @Override
            public void onNext(JSONObject jsonResponse) {
                if (check(jsonResponse)) {
                    if (jsonResponse.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonResponse.optJSONObject("reply");
                        relation = reply.optString("relation");
                        showToast("操作成功");
                    } else {
                        showToast(jsonResponse.optString("msg"));
                    }
                }
            }
        }, taid, flag);
    }

    /**
     * Builds a share popup from the viewed user's nick and avatar and a profile link made from the
     * home-data base URL and the viewed uid. The logged-in uid is passed last. The popup covers
     * the whole screen from the top-left corner of layout_space.
     */
    private void shareZone() {
        sharePopup = new SharePopup(this,
                user.getNick() + "的享播专栏",
                user.getAvatar(),
                "让文化走进千家万户",
                getHomeData().consts.galnodor_base + "user/home.aspx?toid=" + user.getUid(),
                getLoginUser().getUid());
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(layout_space, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * Loads the profile for taid; the "yes" argument goes to the request as is. A failed code or a
     * network error leaves the screen through backClick, so the activity is not kept without a
     * user.
     */
    private void getUserInfo() {
        loadingDialog.show("加载中...");

        HttpClient.getInstance().getUserInfo(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonResponse) {
                if (check(jsonResponse)) {
                    if (jsonResponse.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonResponse.optJSONObject("reply");
                        // relation is stored before user is built, so the menu has the right state
                        // as soon as the profile shows.
                        relation = reply.optString("relation");
                        // The null check below can only fail if the constructor throws, since new
                        // never returns null. Showing both panels and the subscribe state depends
                        // on this object.
                        user = new UserBean(reply.optJSONObject("user"));
                        if (null != user) {
                            showUserInfo();
                            showSpace();
                            subscribe(reply.optString("subscribe"));
                        }
                    } else {
                        showToast(jsonResponse.optString("msg"));
                        backClick();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                showMessage("系统异常(" + e.getMessage() + ")");
                backClick();
            }
        }, taid, "yes");
    }

    /**
     * Sets the button label from the state in the profile reply, then attaches a click handler.
     * Each click asks the server to toggle, and the label is set from the subscribe value the
     * server returns, not flipped locally.
     */
    private void subscribe(String subscribe) {
        if ("yes".equalsIgnoreCase(subscribe)) {
            btnSubscribe.setText("取消");
        } else {
            btnSubscribe.setText("订阅");
        }
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show("请稍后...");
                HttpClient.getInstance().userSubcribe(new DefaultObserver<JSONObject>(UserMainActivity.this) {
                    @Override
                    public void onNext(JSONObject jsonResponse) {
                        if (check(jsonResponse)) {
                            if (jsonResponse.optInt("code") == Constants.SUCCESS) {
                                JSONObject reply = jsonResponse.optJSONObject("reply");
                                // A reply value other than "yes", including an empty one, shows
                                // the subscribe label.
                                String subscribe = reply.optString("subscribe");
                                if ("yes".equalsIgnoreCase(subscribe)) {
                                    btnSubscribe.setText("取消");
                                } else {
                                    btnSubscribe.setText("订阅");
                                }
                            } else {
                                showToast(jsonResponse.optString("msg"));
                            }
                        }
                    }
                }, taid);
            }
        });
    }

    /**
     * Sizes the avatar from the screen width. Below a width-to-height ratio of 0.57 it is square;
     * otherwise it is 100px shorter. For example, 1080x2340 gives 0.46, so 1060x1060, and
     * 1080x1800 gives 0.6, so 1060x960.
     */
    private void showUserInfo() {
        if(ScreenUtil.getInstance().getWidth() * 1.0f / (ScreenUtil.getInstance().getHeigth() * 1.0f)<0.57){
            layout_me.findViewById(R.id.avatar).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getInstance().getWidth() - 20, ScreenUtil.getInstance().getWidth() - 20));
        }else {
            layout_me.findViewById(R.id.avatar).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getInstance().getWidth() - 20, ScreenUtil.getInstance().getWidth() - 20-100));
        }
        // The counters below are read from user as is, and the wallet figure is divided by 100
        // before formatting.
        ImageUtils.displayImage(user.getAvatar(), layout_me.findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.uid)).setText("享播号" + user.getUid());
        ((TextView) findViewById(R.id.friends)).setText(user.getFriends() + "");
        ((TextView) findViewById(R.id.guests)).setText(user.getGuests() + "");
        ((TextView) findViewById(R.id.groups)).setText(user.getGroups() + "");
        ((TextView) findViewById(R.id.liked)).setText(user.getLikeout() + "");
        ((TextView) findViewById(R.id.money)).setText(formatNumber(user.getDsin() / 100) + "");
        ((TextView) findViewById(R.id.likes)).setText(user.getLikes() + "");
    }

    /**
     * Sets up the space list: a vertical layout manager, an adapter that starts empty, a scroll
     * listener that pages, and the header card moved into the list. This must run before
     * loadGalnodor's reply is handled, since handlerMessage uses spaceAdapter.
     */
    private void spaceInit() {
        spaceLayoutManager = new LinearLayoutManager(this);
        spaceRecyclerView.setLayoutManager(spaceLayoutManager);

        spaceAdapter = new UserSpaceAdapter(R.layout.layout_item_space, new ArrayList<>(), this);
        spaceAdapter.openLoadAnimation();
        spaceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // The position is refreshed here too, because the scroll can stop without a final
                // onScrolled call.
                spaceLastVisibleItem = spaceLayoutManager.findLastVisibleItemPosition();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (spaceLayoutManager.getItemCount() > 0 && (spaceLastVisibleItem + 1) == spaceLayoutManager.getItemCount()) {
                        // Fires only when the last row, header included, is visible. With a header
                        // and 10 rows the count is 11, so position 10 plus 1 equals 11 and the
                        // next page is requested.
                        loadMoreSpace();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                spaceLastVisibleItem = spaceLayoutManager.findLastVisibleItemPosition();
            }
        });

        spaceRecyclerView.setAdapter(spaceAdapter);

        // A view cannot have two parents, so the header is detached from its layout container
        // before the adapter adopts it and it scrolls with the rows.
        spaceContainer.removeView(spaceHeader);
        spaceAdapter.addHeaderView(spaceHeader);

        // Inflated without a parent because it only ever becomes an adapter footer.
        nodata = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_nodata, null);

        // Same send-and-clear flow as btnSend2, for the space panel's input.
        btnSend1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goChat(user.getUid(), user.getNick(), user.getAvatar(), editChat1.getEditableText().toString());
                editChat1.setText("");
            }
        });
    }

    /**
     * While the profile is missing, a loading dialog shows and this method runs again through
     * SHOW_SPACE every 500 ms until user is set. If getUserInfo fails, backClick leaves the screen
     * instead.
     */
    private void goSpace() {
        layout_space.setVisibility(View.VISIBLE);
        layout_me.setVisibility(View.GONE);
        if (null == user) {
            loadingDialog.show("请稍候...");
            getHandler().sendEmptyMessageDelayed(SHOW_SPACE, 500);
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * page is the last list page received, starting at 1. over becomes true on the first empty
     * page and is never reset here, which ends all later paging.
     */
    int page = 1;
    boolean over = false;

    private void loadMoreSpace() {
        // Once over is set, no further page is requested. page is increased for the call only,
        // because loadGalnodor always sends the current page; it takes that value once the page
        // arrives.
        if (over) {
            return;
        }
        page++;
        loadGalnodor();
        page--;
    }

    /**
     * Fills the header card from user. The join time is parsed as "yyyy-MM-dd HH:mm:ss" and shown
     * as year and month, and a rank of "-1" shows the score with a no-rank note.
     */
    private void showSpace() {
        ImageUtils.displayImage(user.getAvatar(), (RoundImageView) spaceHeader.findViewById(R.id.avatar));
        ((TextView) spaceHeader.findViewById(R.id.nick)).setText(user.getNick());
        ((TextView) spaceHeader.findViewById(R.id.join_time)).setText(DateFormatUtils.format(DateFormatUtils.parse(user.getJoin(), "yyyy-MM-dd HH:mm:ss"), "yyyy年M月") + "加入");

        if ("-1".equalsIgnoreCase(user.getRank())) {
            ((TextView) spaceHeader.findViewById(R.id.rank)).setText("积" + user.getScore() + "分，暂无排名");
        } else {
            ((TextView) spaceHeader.findViewById(R.id.rank)).setText("积" + user.getScore() + "分，排" + user.getRank() + "名");
        }

        galnodor.setText(formatNumber(user.getGalnodor()));
        words.setText(formatNumber(user.getWords()));
        browse.setText(formatNumber(user.getBrowse()));
        comments.setText(formatNumber(user.getCmtin()));
        like.setText(formatNumber(user.getLikein()));

        // The certificate icon shows only for role "10" or "20"; any other role, including empty,
        // hides it.
        if ("10".equalsIgnoreCase(user.getRole()) || "20".equalsIgnoreCase(user.getRole())) {
            certificate.setVisibility(View.VISIBLE);
        } else {
            certificate.setVisibility(View.GONE);
        }

        // For non-admins the avatar click does nothing. Admins get three options, but only the
        // first two have an action; the third only closes the list.
        spaceHeader.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (socialAdmin()) {
                    String[] items = {"修改头像", "修改昵称", "拉黑禁用"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserMainActivity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    updateAvatar();
                                    break;
                                case 1:
                                    editDialog(user.getNick(), "", "", "", 1);
                                    break;
                                default:
                                    break;
                            }
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * 编辑回调：删除原因或昵称
     */
    @Override
    public void onEdit(String s, Object data, Object extra) {
        // A JSONObject in data marks the delete-reason dialog opened by deleteXB; any other data
        // is the nickname dialog from showSpace.
        if (null != data && data instanceof JSONObject) { //删除文稿
            if (StringUtils.isEmpty(s)) {
                showToast("请输入删除原因");
            } else {
                deleteXB(((JSONObject) data).optString("wid"), s);
                alertDialog.dismiss();
            }
        } else {
            // Nicknames must be 1 to 18 characters. Invalid input leaves the dialog open with a
            // toast.
            if (StringUtils.isEmpty(s)) {
                showToast("昵称不能为空");
            } else if (s.length() > 18) {
                showToast("昵称最长18个字符");
            } else {
                // The header shows the new nick before the server replies. profileUpdate only
                // reports failure and does not restore the old nick.
                alertDialog.dismiss();
                user.setNick(s);
                ((TextView) spaceHeader.findViewById(R.id.nick)).setText(user.getNick());

                Bundle bundle = new Bundle();
                bundle.putString("uid", user.getUid());
                bundle.putString("nick", user.getNick());
                profileUpdate(bundle);
            }
        }
    }

    /**
     * Kept as a field because the picker result comes back through onActivityResult, which
     * forwards request codes 100 to 400 to it.
     */
    PictureUtils pictureUtils = null;

    private void updateAvatar() {
        pictureUtils = new PictureUtils(this);
        // The picker is set up with 960 and 960. On success the returned image key is made into a
        // full URL, shown in the header and sent as the new avatar.
        pictureUtils.selectPicture(new PictureCallback(960, 960) {
            @Override
            public void onSuccess(String img) {
                user.setAvatar(QiniuUtils.getInstance().getFullImage(img));
                ImageUtils.displayImage(user.getAvatar(), (RoundImageView) spaceHeader.findViewById(R.id.avatar));

                Bundle bundle = new Bundle();
                bundle.putString("uid", user.getUid());
                bundle.putString("avatar", user.getAvatar());
                profileUpdate(bundle);
            }

            @Override
            public void onFailed(String reason) {
                showToast(reason);
            }
        }, null);
    }

    /**
     * Sends the bundle of uid plus changed fields. Success is silent, and a failure code shows the
     * server message.
     */
    private void profileUpdate(Bundle bundle) {
        HttpClient.getInstance().userUpdate(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonResponse) {
                if (check(jsonResponse)) {
                    if (jsonResponse.optInt("code") != Constants.SUCCESS) {
                        showToast(jsonResponse.optString("msg"));
                    }
                }
            }
        }, bundle);
    }

    /**
     * Requests the page currently in page for taid. The value is captured as requested, so the
     * success path can record which page this reply answers even after loadMoreSpace has restored
     * page.
     */
    private void loadGalnodor() {
        loadingDialog.show("数据加载中...");
        final int requested = page;
        HttpClient.getInstance().getUserSpace(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonResponse) {
                if (check(jsonResponse)) {
                    if (jsonResponse.optInt("code") == Constants.SUCCESS) {
                        // Example: page is 1, and loadMoreSpace sends 2 and restores 1; this reply
                        // then sets page to 2, so handlerMessage appends instead of clearing. A
                        // failed reply leaves page at 1, so the next scroll asks for 2 again.
                        page = requested;
                        // The reply is handed to the handler, so list updates are applied in
                        // handlerMessage under the SHOW_GALNODOR case.
                        getHandler().sendMessage(getHandler().obtainMessage(SHOW_GALNODOR, jsonResponse.optJSONObject("reply")));
                    } else {
                        showToast(jsonResponse.optString("msg"));
                    }
                }
            }
        }, taid, page);
    }

    /**
     * Routes results by request code: picker codes go to pictureUtils, and RESULT_INVITE sends the
     * user card. Codes that match no case, as reduced below, go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits, so a code with upper bits set, as fragment-started requests
        // have, still matches. For example, 65636 becomes 100.
        int request = requestCode % 65536;
        switch (request) {
            case 100:
            case 200:
            case 300:
                if (pictureUtils != null) {
                    pictureUtils.onActivityResult(request, resultCode, data);
                }
                break;
            case 400:
                if (pictureUtils != null) {
                    pictureUtils.onActivityResult(request, resultCode, data);
                }
                break;
            // The card is sent as "user_" plus taid to the chosen groups and friends. Nothing is
            // sent when the picker was cancelled or returned no targets.
            case RESULT_INVITE:
                if (resultCode != RESULT_OK || null == data) {
                    return;
                }
                String friends = data.getStringExtra("friends");
                String groups = data.getStringExtra("groups");
                if (StringUtils.isEmpty(friends) && StringUtils.isEmpty(groups)) {
                    return;
                }
                if (!StringUtils.isEmpty(friends) || !StringUtils.isEmpty(groups)) {
                    sendXB("user_" + taid, groups, friends);
                }
                break;
            default:
                super.onActivityResult(request, resultCode, data);
                break;
        }
    }

    /**
     * Runs on the main thread, where list updates from loadGalnodor and retries from goSpace are
     * applied.
     */
    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case SHOW_SPACE:
                goSpace();
                break;
            case SHOW_GALNODOR:
                JSONObject reply = (JSONObject) msg.obj;
                JSONArray list = reply.optJSONArray("list");
                if (null != list && list.length() != 0) {
                    // Page 1 replaces the current rows, and later pages append. The page value was
                    // set in loadGalnodor just before this message was posted.
                    if (page == 1) {
                        spaceAdapter.getData().clear();
                    }
                    spaceAdapter.getData().addAll(JsonUtils.array2List(list));
                    spaceAdapter.notifyDataSetChanged();
                    spaceAdapter.loadMoreComplete();
                } else {
                    // An empty or missing list ends paging. The empty-list footer is added only
                    // when the very first page is empty.
                    over = true;
                    if (page == 1) {
                        spaceAdapter.addFooterView(nodata);
                    }
                    spaceAdapter.loadMoreEnd(true);
                }
                break;
        }
    }

    /**
     * Non-admins go straight to preview. Admins choose among five actions, each taking the item's
     * wid or the whole item object.
     */
    public void clickXB(JSONObject xb) {
        if (socialAdmin()) {
            String[] items = {"查看作品", "违规删除", "调整排版", "精选作品", "发百家号"};
            AlertDialog.Builder builder = new AlertDialog.Builder(UserMainActivity.this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0:
                            preview(xb);
                            break;
                        case 1:
                            deleteXB(xb);
                            break;
                        case 2:
                            editXB(xb);
                            break;
                        case 3:
                            jingxuanXB(xb.optString("wid"), "add");
                            break;
                        case 4:
                            baijiahao(xb.optString("wid"));
                            break;
                        default:
                            break;
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else {
            preview(xb);
        }
    }

    /**
     * Opens ArticleActivity for the item's wid with the slide-in animation.
     */
    private void baijiahao(String wid) {
        Intent intent = new Intent(UserMainActivity.this, ArticleActivity.class);
        intent.putExtra("wid", wid);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Only items with ctype 10 can be edited: flag "110" opens PartyEditActivity and other flags
     * open ClassicEditActivity. Both get the wid and a fixed "sadmin" extra.
     */
    private void editXB(JSONObject xb) {
        if (xb.optInt("ctype") == 10) {
            if (xb.optString("flag").equalsIgnoreCase("110")) {
                Intent intent = new Intent(UserMainActivity.this, PartyEditActivity.class);
                intent.putExtra("wid", xb.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
                startActivity(intent);
            } else {
                Intent intent = new Intent(UserMainActivity.this, ClassicEditActivity.class);
                intent.putExtra("wid", xb.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
                startActivity(intent);
            }
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            showToast("暂不支持该享播编辑");
        }
    }

    /**
     * Sends the delete request with the typed reason and shows a toast with the result.
     */
    private void deleteXB(String wid, String reason) {
        HttpClient.getInstance().deleteXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonResponse) {
                if (check(jsonResponse)) {
                    if (jsonResponse.optInt("code") == Constants.SUCCESS) {
                        showToast("删除成功");
                    } else {
                        showToast(jsonResponse.optString("msg"));
                    }
                }
            }
        }, wid, reason);
    }

    /**
     * Asks for confirmation first, then opens the reason dialog with the item as data, so onEdit
     * takes its delete branch and calls the two-argument deleteXB.
     */
    private void deleteXB(JSONObject xb) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(UserMainActivity.this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不可恢复，真的要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                editDialog("", xb, "", "请输入删除原因", 1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // Stored in the shared alertDialog field so the cancel button can dismiss it. Because it
        // is not cancelable, only the buttons close it.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
