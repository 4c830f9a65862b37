/*
 * Shows one forum post with its media and three tabs of comments, likes and tips, and lets the
 * reader and the author act on the post and its comments. The serialized post arrives in the
 * launching Intent and is rendered into a header view placed above a RecyclerView of JSONObject
 * items. The hot, latest and tip tabs each keep their own page counter, end-of-data flag,
 * loaded-once flag and cached list. Switching tabs either loads page 1 or copies the cached list
 * back into the adapter, and scrolling to the bottom asks the checked tab for its next page.
 * Network replies pass through check() and a success code before any list or view changes, and
 * audio playback refreshes its controls through a 500 ms handler message loop.
 */
package com.galnodor.activity.bbs;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.bbs.adapter.BbsCommentAdapter;
import com.galnodor.activity.home.ActivityStack;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.UserPayActivity;
import com.galnodor.activity.popup.PreviewPopup;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Every server call shows loadingDialog first and answers through a DefaultObserver. Most tab and
 * list logic reads which radio button is checked at the moment a reply arrives, not when the
 * request was sent.
 */
public class BbsPreviewActivity extends BaseActivity {
    @BindView(R.id.menu_admin)
    TextView menuAdmin;

    /**
     * Request code for the tipping screen; onActivityResult matches it to reload the tip tab from
     * page 1.
     */
    final int RESULT_DASHANG = 10000;
    /**
     * Handler message id that drives the audio progress refresh; each handler pass reposts it
     * while audio is playing.
     */
    final int TIMER_PLAY = 20001;

    /**
     * Read from the "role" extra and defaults to 10 when absent. The value 10 gets read-only
     * labels for the featured and pinned flags, while 20 and 40 may also toggle pinning.
     */
    int role;
    public String grpid;
    public BbsXB bbs;
    public String action;
    LinearLayout bbsHeader;
    public RadioGroup bbsbar;
    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;
    LinearLayoutManager linearLayoutManager;
    BbsCommentAdapter mAdapter;
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    TextView nodata;

    public RadioButton hotRadio;
    public RadioButton lastRadio;
    public RadioButton zsRadio;
    final int FLAG_10 = 10;
    final int FLAG_20 = 20;
    final int FLAG_30 = 30;
    int lastVisibleItem = 0;

    /**
     * Each tab owns a trio: page is the last page received, over is set once an empty page comes
     * back and stops loadMore, and flag records that the first load was started so later tab
     * switches reuse the cache.
     */
    int pageHot = 1;
    boolean overHot = false;
    boolean flagHot = false;
    int pageLast = 1;
    boolean overLast = false;
    boolean flagLast = false;
    int pageZs = 1;
    boolean overZs = false;
    boolean flagZs = false;

    PreviewPopup popup = null;
    /**
     * Cached rows per tab. The adapter shows only one of them at a time and is refilled from these
     * lists whenever the tab changes.
     */
    List<JSONObject> hotList = new ArrayList<>();
    List<JSONObject> lastList = new ArrayList<>();
    List<JSONObject> zsList = new ArrayList<>();

    /**
     * Formats audio positions given in milliseconds as minutes and seconds; for example 75000
     * becomes "01:15".
     */
    SimpleDateFormat time = new SimpleDateFormat("mm:ss");
    MusicService player = null;
    /**
     * Remembers which audio source is loaded so a second tap on the same source toggles play and
     * pause instead of loading it again.
     */
    String audioUri = null;
    /**
     * The audio control layout last passed to playAudio; updateMusicUI and onResume do nothing
     * with the player until it is set.
     */
    RelativeLayout recite = null;

    /**
     * Holds the post id, plain-text title, short summary, cover image and path handed to the share
     * popup.
     */
    Map<String, String> share = new HashMap<>();

    /**
     * initData must run before initView, because initView and the header code read bbs, role and
     * grpid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A UTC zone keeps the epoch-based millisecond values free of any local offset, so 0 ms
        // formats as "00:00" and not shifted by the device zone.
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        setContentView(R.layout.activity_bbs_preview);
        ButterKnife.bind(this);
        initData();
        initBase();
        initView();
    }

    private void initData() {
        // Role defaults to 10 here, and the header treats that value as the read-only case.
        role = getIntent().getIntExtra("role", 10);
        grpid = getIntent().getStringExtra("grpid");
        bbs = (BbsXB) getIntent().getSerializableExtra("bbs");
        action = getIntent().getStringExtra("action");
    }

    /**
     * Builds the list with the header, wires tab switching and scroll paging, and prepares the
     * share popup and the author-only menu. Checking the latest tab at the end triggers the first
     * comment load.
     */
    private void initView() {
        bbsHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_bbsview_header, null);
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty. Its data list is mutated in place throughout this class and
        // then refreshed with notifyDataSetChanged.
        mAdapter = new BbsCommentAdapter(R.layout.layout_bbs_comment, new ArrayList<JSONObject>(), this);
        mAdapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The header view counts as an item. With 20 comments the count is 21, so paging
                // fires when the last visible position is 20.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // load the next page once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        // The header must be added before the adapter is attached so it sits at position 0 above
        // the comment rows.
        mAdapter.addHeaderView(bbsHeader);
        selfRecyclerView.setAdapter(mAdapter);

        setTitle("帖子详情");
        share.put("bbsid", bbs.getAuid());
        // Jsoup turns the title, which may hold HTML markup, into plain text for sharing.
        share.put("title", Jsoup.parse(bbs.getTitle()).text());
        // The summary is capped at 64 characters by getInfo.
        share.put("info", getInfo(getFormartData(bbs.getContent())));
        share.put("cover", getCover());
        share.put("path", bbs.getPath());
        // The popup is sized to the full screen reported by ScreenUtil.
        sharePopup = new SharePopup(this, share.get("title"), share.get("cover"), share.get("info"), bbs.getPath(), getLoginUser().getUid());
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());

        bbsbar = (RadioGroup) bbsHeader.findViewById(R.id.bbsbar);
        bbsbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The hot and latest cases follow the same pattern: the first visit starts a
                // page-1 load, and later visits swap the cached list into the adapter and show the
                // empty message if that cache is empty.
                switch (checkedId) {
                    case R.id.bbs_radio1:
                        // loadData reads the checked radio at request time to pick the list type,
                        // so this call already targets the hot list.
                        if (!flagHot) {
                            flagHot = true;
                            loadData(pageHot);
                        } else {
                            // Clearing and notifying before the refill keeps the adapter from
                            // briefly showing the other tab's rows.
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                            mAdapter.getData().addAll(hotList);
                            mAdapter.notifyDataSetChanged();
                            if (hotList.size() > 0) {
                                selfRecyclerView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            } else {
                                nodata.setText("暂无评论");
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.bbs_radio2:
                        if (!flagLast) {
                            flagLast = true;
                            loadData(pageLast);
                        } else {
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                            mAdapter.getData().addAll(lastList);
                            mAdapter.notifyDataSetChanged();
                            if (lastList.size() > 0) {
                                selfRecyclerView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            } else {
                                nodata.setText("暂无评论");
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.bbs_radio3:
                        // When the post's tip flag is "20" the tab shows only a notice and no
                        // request is made. Its cache and paging state stay untouched.
                        if ("20".equalsIgnoreCase(bbs.getDsflag())) {
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                            nodata.setText("作者已关闭打赏");
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            // loadDashang checks the tip radio in showDashang, so the list appears
                            // under the tab that asked for it.
                            if (!flagZs) {
                                flagZs = true;
                                loadDashang(pageZs);
                            } else {
                                mAdapter.getData().clear();
                                mAdapter.notifyDataSetChanged();
                                mAdapter.getData().addAll(zsList);
                                mAdapter.notifyDataSetChanged();
                                if (zsList.size() > 0) {
                                    selfRecyclerView.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                } else {
                                    nodata.setText("暂无打赏");
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                }
            }
        });
        hotRadio = (RadioButton) bbsHeader.findViewById(R.id.bbs_radio1);
        lastRadio = (RadioButton) bbsHeader.findViewById(R.id.bbs_radio2);
        zsRadio = (RadioButton) bbsHeader.findViewById(R.id.bbs_radio3);
        // nodata lives inside the header. It is looked up before lastRadio is checked below,
        // because checking fires the tab listener and that listener writes to it.
        nodata = (TextView) bbsHeader.findViewById(R.id.nodata);

        // Checking this radio runs the listener above with flagLast still false, which loads page
        // 1 of the latest comments.
        lastRadio.setChecked(true);
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_smoke));

        // Only the post's author gets the edit and delete menu; the match on uid ignores case, and
        // everyone else has the menu hidden.
        if (bbs.getUid().equalsIgnoreCase(getLoginUser().getUid())) {
            menuAdmin.setText("编辑");
            menuAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String[] items = {"修改编辑", "删除帖子"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(BbsPreviewActivity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 opens the editor and item 1 asks to delete the post. Both
                            // methods repeat the author check before acting.
                            switch (which) {
                                case 0:
                                    bbsEdit();
                                    break;
                                case 1:
                                    bbsDelete();
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        } else {
            menuAdmin.setVisibility(View.GONE);
        }
        showBbbsHeader();
        // The top-right menu item passes the serialized post to BbsPublishActivity.
        setMenu("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BbsPreviewActivity.this, BbsPublishActivity.class);
                i.putExtra("bbs", bbs);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // The click listener runs alongside the checked-change listener. When the tip flag is
        // "10", tapping the tab also offers to tip the author before or while the tip list loads.
        zsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("10".equalsIgnoreCase(bbs.getDsflag())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BbsPreviewActivity.this);
                    builder.setIcon(R.mipmap.icon_toushu1);
                    builder.setTitle("确认");
                    builder.setMessage("万水千山总是情，赞赏一下行不行？");
                    builder.setPositiveButton("赞赏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The pay screen gets the author as recipient and the post id as the
                            // related id. The result comes back to onActivityResult under
                            // RESULT_DASHANG.
                            Intent i = new Intent(BbsPreviewActivity.this, UserPayActivity.class);
                            i.putExtra("flag", Constants.PAY_BBS);
                            i.putExtra("toid", bbs.getUid());
                            i.putExtra("fkid", bbs.getAuid());
                            i.putExtra("from", "BbsPreviewActivity");
                            startActivityForResult(i, RESULT_DASHANG);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog = builder.create();
                    // The dialog is not cancelable, so it closes only through one of its two
                    // buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Opens the edit screen with the group id and the post, after checking again that the
     * logged-in user is the author.
     */
    private void bbsEdit() {
        if (!bbs.getUid().equalsIgnoreCase(getLoginUser().getUid())) {
            showToast("只有作者本人可以编辑");
        } else {
            Intent i = new Intent(this, BbsEditActivity.class);
            i.putExtra("grpid", grpid);
            i.putExtra("bbs", bbs);
            startActivity(i);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Asks for confirmation and then deletes the post on the server. On success the post is marked
     * "30" and returned to the caller through backClick.
     */
    private void bbsDelete() {
        if (!bbs.getUid().equalsIgnoreCase(getLoginUser().getUid())) {
            showToast("只有作者可删帖");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提示");
            builder.setMessage("删除后不可恢复，确定要删除么？");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadingDialog.show("删除中...");
                    // The call passes the post id in both id positions with type "10";
                    // deleteComment uses the same endpoint with a comment's auid and "20".
                    HttpClient.getInstance().bbsDelete(new DefaultObserver<JSONObject>(BbsPreviewActivity.this) {
                        @Override
                        public void onNext(JSONObject response) {
                            if (check(response)) {
                                if (response.optInt("code") != Constants.SUCCESS) {
                                    showToast(response.optString("msg"));
                                } else {
                                    showToast("删除成功");
                                    // The status is set before backClick so the Intent result
                                    // carries the updated post back to the list that opened it.
                                    bbs.setStatus("30");
                                    backClick();
                                }
                            }
                        }
                    }, bbs.getAuid(), bbs.getAuid(), "10");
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
     * Returns the text unchanged when it has 64 characters or fewer; otherwise it keeps the first
     * 64, so a 100-character body becomes its first 64.
     */
    private String getInfo(String content) {
        if (content.length() <= 64) {

        } else {
            content = content.substring(0, 64);
        }
        return content;
    }

    /**
     * Picks the share image in priority order: a fixed video cover when the post has video, a
     * fixed audio cover when it has audio, then the first picture, and finally the author's
     * avatar.
     */
    private String getCover() {
        if (!StringUtils.isEmpty(bbs.getVideo())) {
            return "https://resource.media.example/videocover500.jpeg";
        } else if (!StringUtils.isEmpty(bbs.getAudio())) {
            return "https://resource.media.example/audiocover500.jpeg";
        } else {
            if (bbs.getPictures().size() > 0) {
                return bbs.getPictures().get(0);
            } else {
                return bbs.getAvatar();
            }
        }
    }

    /**
     * Fills the header with author, time, title, body and like count, and sets the featured and
     * pinned controls by role. It also shows exactly one media block: audio first, then video,
     * then pictures.
     */
    private void showBbbsHeader() {
        RoundImageView avatar = (RoundImageView) bbsHeader.findViewById(R.id.avatar);
        TextView nick = (TextView) bbsHeader.findViewById(R.id.nick);
        TextView like = (TextView) bbsHeader.findViewById(R.id.like);
        TextView createTime = (TextView) bbsHeader.findViewById(R.id.create_time);
        TextView title = (TextView) bbsHeader.findViewById(R.id.title);
        TextView good = (TextView) bbsHeader.findViewById(R.id.good);
        TextView top = (TextView) bbsHeader.findViewById(R.id.top);
        TextView content = (TextView) bbsHeader.findViewById(R.id.content);
        TextView comment = (TextView) bbsHeader.findViewById(R.id.comment);

        ImageUtils.displayImage(bbs.getAvatar(), avatar);
        nick.setText(bbs.getNick());
        // The stored creation time is parsed with the pattern yyyy-MM-dd HH:mm:ss and then shown
        // in relative form.
        createTime.setText(DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(bbs.getCreate_time(), "yyyy-MM-dd HH:mm:ss")));
        title.setText(bbs.getTitle());

        // The featured control has four states. Posts with good "10" show an active label, and any
        // role other than 10 may toggle it; role 10 gets a fixed label with a listener that does
        // nothing.
        if ("10".equalsIgnoreCase(bbs.getGood())) {
            good.setTextColor(getResources().getColor(R.color.colorApp));
            if (role != 10) {
                good.setText("取消加精");
                good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // goodBBS reads the old good value to pick the request flag, so the local
                        // value is flipped only after the call starts.
                        goodBBS();
                        bbs.setGood("20");
                        TextView good = (TextView) bbsHeader.findViewById(R.id.good);
                        good.setText("设为精华");
                    }
                });
            } else {
                good.setText("精华帖");
                good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            if (role != 10) {
                good.setTextColor(getResources().getColor(R.color.colorApp));
                good.setText("设为精华");
                good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodBBS();
                        bbs.setGood("10");
                        TextView good = (TextView) bbsHeader.findViewById(R.id.good);
                        good.setText("取消加精");
                    }
                });
            } else {
                good.setText("未加精");
                good.setTextColor(getResources().getColor(R.color.lightgray));
                good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
        // Pinning follows the same four-state layout as the featured flag, but only roles 20 and
        // 40 may toggle it.
        if ("10".equalsIgnoreCase(bbs.getTop())) {
            top.setTextColor(getResources().getColor(R.color.colorApp));
            if (role == 20 || role == 40) {
                top.setText("取消置顶");
                top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // topBBS is called before setTop for the same reason as above: the request
                        // flag comes from the value before the tap.
                        topBBS();
                        bbs.setTop("20");
                        TextView top = (TextView) bbsHeader.findViewById(R.id.top);
                        top.setText("设为置顶");
                    }
                });
            } else {
                top.setText("已置顶");
                top.setTextColor(getResources().getColor(R.color.colorApp));
                top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            if (role == 20 || role == 40) {
                top.setTextColor(getResources().getColor(R.color.colorApp));
                top.setText("设为置顶");
                top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topBBS();
                        bbs.setTop("10");
                        TextView top = (TextView) bbsHeader.findViewById(R.id.top);
                        top.setText("取消置顶");
                    }
                });
            } else {
                top.setText("未置顶");
                top.setTextColor(getResources().getColor(R.color.lightgray));
                top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        content.setText(bbs.getContent());
        // The like count label doubles as the like button for the post itself.
        like.setText(bbs.getLikes());

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserHome(bbs.getUid());
            }
        });

        bbsHeader.findViewById(R.id.author1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserHome(bbs.getUid());
            }
        });

        bbsHeader.findViewById(R.id.author2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUserHome(bbs.getUid());
            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post like sends the post id twice with type "10"; likeComment sends a
                // comment's auid with type "20".
                loadingDialog.show("点赞中...");
                HttpClient.getInstance().bbsLike(new DefaultObserver<JSONObject>(BbsPreviewActivity.this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (check(response)) {
                            if (response.optInt("code") != Constants.SUCCESS) {
                                showToast(response.optString("msg"));
                            }
                            // Once check passes, the liked-users screen opens whatever the code
                            // is; a non-success code only adds a toast first.
                            Intent i = new Intent(BbsPreviewActivity.this, BbsLikedActivity.class);
                            i.putExtra("bbsid", bbs.getAuid());
                            startActivity(i);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                }, bbs.getAuid(), bbs.getAuid(), "10");
            }
        });

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared edit dialog in "new" mode with no target, so onEdit later posts
                // a top-level comment.
                editDialog("", "", "new", "发表评论", 15);
            }
        });

        // Only one media block is shown. A post with both audio and video shows the audio player
        // only.
        if (!StringUtils.isEmpty(bbs.getAudio())) {
            bbsHeader.findViewById(R.id.layout_recite).setVisibility(View.VISIBLE);

            bbsHeader.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout is looked up on each tap and passed to playAudio, which keeps it
                    // as the view to refresh while playing.
                    playAudio(bbs.getAudio(), (RelativeLayout) bbsHeader.findViewById(R.id.layout_recite));
                }
            });

        } else if (!StringUtils.isEmpty(bbs.getVideo())) {
            // The first picture, if any, is used as the video cover.
            bbsHeader.findViewById(R.id.layout_video).setVisibility(View.VISIBLE);
            // With no pictures the cover is loaded from an empty string.
            ImageUtils.displayImage(bbs.getPictures().size() > 0 ? bbs.getPictures().get(0) : "", (ImageView) bbsHeader.findViewById(R.id.video_cover));
            bbsHeader.findViewById(R.id.video_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(bbs.getVideo());
                }
            });
        } else if (bbs.getPictures() != null && bbs.getPictures().size() > 0) {
            bbsHeader.findViewById(R.id.layout_tuwen).setVisibility(View.VISIBLE);
            final ImageView pic1 = (ImageView) bbsHeader.findViewById(R.id.pic1);
            final ImageView pic2 = (ImageView) bbsHeader.findViewById(R.id.pic2);
            final ImageView pic3 = (ImageView) bbsHeader.findViewById(R.id.pic3);
            final List<String> array = bbs.getPictures();
            // Up to three thumbnails are shown, and unused slots are hidden. A post with five
            // pictures shows the first three.
            if (array.size() >= 3) {
                ImageUtils.displayImage(array.get(0), pic1);
                ImageUtils.displayImage(array.get(1), pic2);
                ImageUtils.displayImage(array.get(2), pic3);
            } else if (array.size() == 2) {
                ImageUtils.displayImage(array.get(0), pic1);
                ImageUtils.displayImage(array.get(1), pic2);
                pic3.setVisibility(View.GONE);
            } else if (array.size() == 1) {
                ImageUtils.displayImage(array.get(0), pic1);
                pic2.setVisibility(View.GONE);
                pic3.setVisibility(View.GONE);
            } else {
                bbsHeader.findViewById(R.id.layout_tuwen).setVisibility(View.GONE);
            }

            // Each thumbnail checks the list size before previewing, so a tap on a slot past the
            // end does nothing.
            pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.size() > 0) {
                        previewPhoto(array.get(0), pic1);
                    }
                }
            });

            pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.size() > 1) {
                        previewPhoto(array.get(1), pic2);
                    }
                }
            });
            pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (array.size() > 2) {
                        previewPhoto(array.get(2), pic3);
                    }
                }
            });
        }
    }

    /**
     * Toggles pinning on the server. A current top of "10" sends "20", and any other value sends
     * "10". On success it asks the user to reopen the page and calls ActivityStack.clearOther for
     * this activity.
     */
    private void topBBS() {
        String flag = "10";
        if ("10".equalsIgnoreCase(bbs.getTop())) {
            flag = "20";
            loadingDialog.show("取消置顶...");
        } else {
            loadingDialog.show("置顶中...");
        }
        HttpClient.getInstance().bbsTop(new DefaultObserver<JSONObject>(BbsPreviewActivity.this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") != Constants.SUCCESS) {
                        showToast(response.optString("msg"));
                    } else {
                        showToast("设置成功，请重新进入");
                        ActivityStack.getInstance().clearOther(BbsPreviewActivity.this, false);
                    }
                }
            }
        }, grpid, bbs.getAuid(), flag);
    }

    /**
     * Same toggle for the featured flag. A current good of "10" sends "20", and any other value
     * sends "10", with the same success handling as topBBS.
     */
    private void goodBBS() {
        String flag = "10";
        if ("10".equalsIgnoreCase(bbs.getGood())) {
            flag = "20";
            loadingDialog.show("取消加精...");
        } else {
            loadingDialog.show("加精中...");
        }
        HttpClient.getInstance().bbsGood(new DefaultObserver<JSONObject>(BbsPreviewActivity.this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") != Constants.SUCCESS) {
                        showToast(response.optString("msg"));
                    } else {
                        showToast("设置成功，请重新进入");
                        ActivityStack.getInstance().clearOther(BbsPreviewActivity.this, false);
                    }
                }
            }
        }, grpid, bbs.getAuid(), flag);
    }

    /**
     * mode is "new", "reply" or "edit". For reply and edit, target is the comment
     * JSONObject being acted on. Text that is empty after trimming is rejected before any request
     * is sent.
     */
    @Override
    public void onEdit(String edit, Object target, Object mode) {
        // Only the trimmed text is checked and sent, so input of only spaces or line breaks is
        // rejected here.
        if (StringUtils.isEmpty(edit.trim())) {
            showToast("评论内容不能为空");
        } else {
            if ("new".equalsIgnoreCase(mode.toString())) {
                loadingDialog.show("评论中...");
                HttpClient.getInstance().bbsComment(new DefaultObserver<JSONObject>(this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (check(response)) {
                            if (response.optInt("code") != Constants.SUCCESS) {
                                showToast(response.optString("msg"));
                            } else {
                                // The new comment is always appended to the end of the hot cache,
                                // whichever tab is showing.
                                hotList.add(response.optJSONObject("reply"));
                                // On the latest tab the new comment goes to the front of the cache
                                // and the adapter is refilled from it, so no request is needed.
                                if (lastRadio.isChecked()) {
                                    lastList.add(0, response.optJSONObject("reply"));
                                    mAdapter.getData().clear();
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.getData().addAll(lastList);
                                    mAdapter.notifyDataSetChanged();
                                } else if (hotRadio.isChecked()) {
                                    // On the hot tab the latest tab's state is reset before it is
                                    // checked. The checked-change listener then sees flagLast
                                    // false and loads page 1 fresh, so the new comment appears
                                    // there.
                                    flagLast = false;
                                    pageLast = 1;
                                    overLast = false;
                                    lastList.clear();
                                    lastRadio.setChecked(true);
                                }
                                alertDialog.dismiss();
                            }
                        }
                    }
                }, bbs.getAuid(), edit.trim());
            } else if ("reply".equalsIgnoreCase(mode.toString())) {
                loadingDialog.show("回复中...");
                HttpClient.getInstance().bbsReply(new DefaultObserver<JSONObject>(this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (check(response)) {
                            if (response.optInt("code") != Constants.SUCCESS) {
                                showToast(response.optString("msg"));
                            } else {
                                try {
                                    // target is a row object held by the adapter's data. Changing
                                    // it in place changes the row on screen after
                                    // notifyDataSetChanged.
                                    JSONObject parent = (JSONObject) target;
                                    JSONObject reply = response.optJSONObject("reply");

                                    // Replies are kept as a JSONArray under "reply" on the parent.
                                    // The new one is appended at the array's length, or it starts
                                    // a one-element array when the parent has none.
                                    if (parent.has("reply")) {
                                        JSONArray array = parent.optJSONArray("reply");
                                        array.put(array.length(), reply);
                                        parent.put("reply", array);
                                    } else {
                                        JSONArray array = new JSONArray();
                                        array.put(0, reply);
                                        parent.put("reply", array);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // The adapter data, now holding the updated parent, is copied
                                    // back into the cache of the checked tab so a later tab switch
                                    // shows the new reply.
                                    if (hotRadio.isChecked()) {
                                        hotList.clear();
                                        hotList.addAll(mAdapter.getData());
                                    } else if (lastRadio.isChecked()) {
                                        lastList.clear();
                                        lastList.addAll(mAdapter.getData());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showToast("未知异常（" + ex.getMessage() + "）");
                                }
                                alertDialog.dismiss();
                            }
                        }
                    }
                }, bbs.getAuid(), ((JSONObject) target).optString("auid"), edit.trim());
            } else if ("edit".equalsIgnoreCase(mode.toString())) {
                // Edit mode changes the comment row in place after the server accepts the new
                // text.
                final JSONObject comment = (JSONObject) target;
                loadingDialog.show("修改中...");
                HttpClient.getInstance().bbsEdit(new DefaultObserver<JSONObject>(this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (check(response)) {
                            if (response.optInt("code") != Constants.SUCCESS) {
                                showToast(response.optString("msg"));
                            } else {
                                try {
                                    // Windows line breaks become br tags in the stored text, so
                                    // "a\r\nb" is saved as "a<br>b".
                                    comment.put("comment", edit.trim().replaceAll("\r\n", "<br>"));
                                    mAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showToast("未知异常（" + ex.getMessage() + "）");
                                }
                                alertDialog.dismiss();
                            }
                        }
                    }
                }, bbs.getAuid(), comment.optString("auid"), edit.trim());
            }
        }
    }

    /**
     * Requests the page after the visible tab's counter; the counter takes that value once the page
     * arrives. Requests stop once that tab's over-flag is set, which happens when a page comes back
     * empty.
     */
    private void loadMore() {
        if (hotRadio.isChecked()) {
            if (!overHot) {
                loadData(pageHot + 1);
            }
        } else if (lastRadio.isChecked()) {
            if (!overLast) {
                loadData(pageLast + 1);
            }
        } else if (zsRadio.isChecked()) {
            if (!overZs) {
                loadDashang(pageZs + 1);
            }
        }
    }

    /**
     * Fetches one page of tips for the post. On success the page number is stored in pageZs before
     * showDashang runs, so its page-1 check sees the page just received.
     */
    private void loadDashang(int page) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().bbsDashang(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        pageZs = page;
                        JSONObject result = response.optJSONObject("reply");
                        // A reply without a "reply" object would make result null here.
                        showDashang(result.optJSONArray("list"));
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, bbs.getAuid(), page);
    }

    /**
     * Fetches one page of comments for the list type given by getFlag. The page is stored only for
     * the tab that is checked when the reply arrives.
     */
    private void loadData(int page) {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().bbsData(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        // The counter is updated before showData so its page-1 test refers to this
                        // reply. If loadMore asked for page 4 and it arrives, pageHot becomes 4
                        // even when that page is empty.
                        if (hotRadio.isChecked()) {
                            pageHot = page;
                        } else if (lastRadio.isChecked()) {
                            pageLast = page;
                        }
                        JSONObject result = response.optJSONObject("reply");
                        showData(result.optJSONArray("list"));
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, bbs.getAuid(), getFlag(), page);
    }

    /**
     * Maps the checked tab to a list type: 10 for hot, 20 for latest, and 0 otherwise.
     */
    private int getFlag() {
        if (hotRadio.isChecked()) {
            return FLAG_10;
        } else if (lastRadio.isChecked()) {
            return FLAG_20;
        } else {
            return 0;
        }
    }

    /**
     * Appends a page of tips to zsList and shows the whole cache. An empty page sets overZs so
     * paging stops; on page 1 it shows the empty notice, and on later pages it restores the cached
     * rows.
     */
    private void showDashang(JSONArray array) {
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        if (array != null && array.length() > 0) {
            nodata.setVisibility(View.GONE);
            zsList.addAll(JsonUtils.array2List(array));
            mAdapter.getData().addAll(zsList);
        } else {
            if (pageZs == 1) {
                nodata.setText("暂无打赏");
                nodata.setVisibility(View.VISIBLE);
            } else {
                mAdapter.getData().addAll(zsList);
            }
            overZs = true;
        }
        mAdapter.notifyDataSetChanged();
        // After a reload from onActivityResult the tip tab may not be checked; checking it here
        // brings the list into view and fires the listener with flagZs already known.
        if (!zsRadio.isChecked()) {
            zsRadio.setChecked(true);
        }
    }

    /**
     * Works like showDashang for whichever comment tab is checked. If neither hot nor latest is
     * checked, the adapter is simply left cleared.
     */
    private void showData(JSONArray array) {
        // The adapter is emptied first and then refilled from the full cache, so each page adds to
        // the tab's cached list rather than replacing it.
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        if (array != null && array.length() > 0) {
            nodata.setVisibility(View.GONE);
            if (hotRadio.isChecked()) {
                hotList.addAll(JsonUtils.array2List(array));
                mAdapter.getData().addAll(hotList);
            } else if (lastRadio.isChecked()) {
                lastList.addAll(JsonUtils.array2List(array));
                mAdapter.getData().addAll(lastList);
            }
        } else {
            // An empty reply on page 1 means the tab has no comments at all. On a later page it
            // only marks the end of data and puts the cached rows back.
            if (hotRadio.isChecked()) {
                if (pageHot == 1) {
                    nodata.setText("暂无评论");
                    nodata.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.getData().addAll(hotList);
                }
                overHot = true;
            } else if (lastRadio.isChecked()) {
                if (pageLast == 1) {
                    nodata.setText("暂无评论");
                    nodata.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.getData().addAll(lastList);
                }
                overLast = true;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the comment adapter. On success it adds one to the number shown in the label, so
     * " 5" becomes " 6"; the label must hold a plain integer after trimming or parseInt throws.
     */
    public void likeComment(final JSONObject item, final TextView like) {
        loadingDialog.show("点赞中...");
        HttpClient.getInstance().bbsLike(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") != Constants.SUCCESS) {
                        showToast(response.optString("msg"));
                    } else {
                        showToast("点赞成功");
                        like.setText(" " + (Integer.parseInt(like.getText().toString().trim()) + 1));
                    }
                }
            }
        }, bbs.getAuid(), item.optString("auid"), "20");
    }

    /**
     * Called from the adapter for both levels. A null array means a top-level comment; otherwise
     * array is the parent's "reply" array and index is the reply's position in it.
     */
    public void deleteComment(final JSONObject item, final JSONArray array, final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("删除后不可恢复，要继续删除么？");
        // In this dialog the positive button is labelled cancel and the negative button runs the
        // delete.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                loadingDialog.show("删除中...");
                HttpClient.getInstance().bbsDelete(new DefaultObserver<JSONObject>(BbsPreviewActivity.this) {
                    @Override
                    public void onNext(JSONObject response) {
                        if (check(response)) {
                            if (response.optInt("code") != Constants.SUCCESS) {
                                showToast(response.optString("msg"));
                            } else {
                                if (array == null) {
                                    // A top-level comment is found by auid in the adapter data;
                                    // only the first match is removed, and removeList then removes
                                    // it from the hot and latest caches.
                                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                                        if (mAdapter.getData().get(i).optString("auid").equalsIgnoreCase(item.optString("auid"))) {
                                            mAdapter.getData().remove(i);
                                            mAdapter.notifyDataSetChanged();
                                            removeList(item);
                                            break;
                                        }
                                    }
                                } else {
                                    // A nested reply is removed from its parent's array in place.
                                    // The tab cache is then rebuilt from the adapter data, which
                                    // holds that same parent object.
                                    array.remove(index);
                                    mAdapter.notifyDataSetChanged();
                                    if (hotRadio.isChecked()) {
                                        hotList.clear();
                                        hotList.addAll(mAdapter.getData());
                                    } else if (lastRadio.isChecked()) {
                                        lastList.clear();
                                        lastList.addAll(mAdapter.getData());
                                    }
                                }
                            }
                        }
                    }
                }, bbs.getAuid(), item.optString("auid"), "20");
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Removes the first row whose auid matches, ignoring case, from the hot and latest caches.
     * zsList is not searched.
     */
    private void removeList(JSONObject item) {
        for (int i = 0; i < hotList.size(); i++) {
            if (hotList.get(i).optString("auid").equalsIgnoreCase(item.optString("auid"))) {
                hotList.remove(i);
                break;
            }
        }
        for (int i = 0; i < lastList.size(); i++) {
            if (lastList.get(i).optString("auid").equalsIgnoreCase(item.optString("auid"))) {
                lastList.remove(i);
                break;
            }
        }
    }

    /**
     * Returns the possibly changed post and the group id with RESULT_OK, so the caller can refresh
     * its copy, including a deleted status of "30".
     */
    @Override
    public void backClick() {
        Intent intent = new Intent();
        intent.putExtra("bbs", bbs);
        intent.putExtra("grpid", grpid);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Strips any query string before previewing, so "a.jpg?w=200" opens "a.jpg". Empty URLs show
     * nothing.
     */
    public void previewPhoto(String url, ImageView imageView) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String imgUrl = null;
        if (url.indexOf("?") != -1) {
            imgUrl = url.substring(0, url.indexOf("?"));
        } else {
            imgUrl = url;
        }
        popup = new PreviewPopup(this, imgUrl);
        popup.setWidth(ScreenUtil.getInstance().getWidth());
        popup.setHeight(ScreenUtil.getInstance().getHeigth());
        popup.setAnimationStyle(R.style.pop_menu_anim_style);
        // The popup covers the screen from the top-left corner, anchored to the tapped thumbnail.
        popup.showAtLocation(imageView, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    /**
     * Uses the app-wide music service. A source equal to audioUri only toggles play and pause; a
     * new source is loaded, and its prepared callback refreshes the controls and starts playback
     * if the player is still idle.
     */
    public void playAudio(final String audio, RelativeLayout layout) {
        recite = layout;
        player = XBApplication.getInstance().getMusicService();
        if (audio.equalsIgnoreCase(audioUri)) {
            player.playOrPause((ImageView) layout.findViewById(R.id.btn_play), this);
        } else {
            // Resets the time label and play icon when a different source was loaded earlier.
            if (!StringUtils.isEmpty(audioUri) && recite != null) {
                ((TextView) layout.findViewById(R.id.btn_time)).setText("00:00～00:00");
                ((ImageView) layout.findViewById(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
            }
            // audioUri is set before setMusic, so the recursive call made from onPrepared matches
            // it and takes the toggle branch instead of loading again.
            audioUri = audio;
            player.setMusic(audio, this, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The prepared callback may run off the main thread, so the view updates are
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateMusicUI();
                            if (!player.isPlaying()) {
                                playAudio(audio, layout);
                            }
                        }
                    });
                }
            });
            player.playOrPause((ImageView) layout.findViewById(R.id.btn_play), this);
        }
        // Starts the refresh loop; updateMusicUI reposts the same message every 500 ms while
        // playback continues.
        if (player.isPlaying()) {
            getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 500);
        }
    }

    /**
     * Syncs the play icon, time label and seek bar with the player. It reschedules itself through
     * TIMER_PLAY while audio plays, so the loop stops on its own once playback pauses or ends.
     */
    public void updateMusicUI() {
        if (recite == null) {
            return;
        }
        if (player.isPlaying()) {
            ((ImageView) recite.findViewById(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
        } else {
            ((ImageView) recite.findViewById(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
        }
        ((TextView) recite.findViewById(R.id.btn_time)).setText(time.format(player.getCurrentPosition(this))
                + "～" + time.format(player.getDuration(this)));

        ((SeekBar) recite.findViewById(R.id.progress)).setProgress(player.getCurrentPosition(this));
        ((SeekBar) recite.findViewById(R.id.progress)).setMax(player.getDuration(this));
        ((SeekBar) recite.findViewById(R.id.progress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only drags by the user seek the player. Progress set by this method passes fromUser
            // as false, so it does not seek back into the player.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    player.seekTo(seekBar.getProgress(), BbsPreviewActivity.this);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if (player.isPlaying()) {
            getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 500);
        }
    }

    @Override
    public void onResume() {
        try {
            // After returning to the screen, the controls are resynced with the shared music
            // service, which may have changed state while this activity was paused.
            if (recite != null) {

                if (XBApplication.getInstance().isPlaying()) {
                    ((ImageView) recite.findViewById(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
                } else {
                    ((ImageView) recite.findViewById(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
                }
                ((SeekBar) recite.findViewById(R.id.progress)).setProgress(XBApplication.getInstance().getMusicService()
                        .getCurrentPosition(this));
                ((SeekBar) recite.findViewById(R.id.progress)).setMax(XBApplication.getInstance().getMusicService()
                        .getDuration(this));
                // Restarts the 500 ms refresh loop if audio is still playing on return.
                if (player.isPlaying()) {
                    getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 500);
                }
            }
        } catch (Exception e) {
            // Any failure during the resync shows a toast and does not stop the resume.
            showToast("未知异常（" + e.getMessage() + "）");
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handlerMessage(Message msg) {
        // Only TIMER_PLAY is handled; other message ids are ignored here.
        if (msg.what == TIMER_PLAY) {
            updateMusicUI();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits of the request code are kept, which is the code this activity
        // passed to startActivityForResult; for example 10000 stays 10000.
        int code = requestCode % 65536;
        switch (code) {
            case RESULT_DASHANG:
                // Any return from the pay screen, whatever the result code, resets the tip tab's
                // page, end flag and cache and reloads page 1.
                pageZs = 1;
                overZs = false;
                zsList.clear();
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                loadDashang(pageZs);
                break;
            default:
                super.onActivityResult(code, resultCode, data);
                break;
        }
    }
}
