/*
 * Lists the works in the album given by the "album" intent extra one page at a time, and offers
 * actions on each work. loadAlbumDetail requests the current page: it clears the rows for page one
 * and appends otherwise, sets over when a reply adds nothing, and steps page back when a request
 * fails. The scroll listener advances page when the list stops on its last row. Album changes go
 * through current: albumEdit stores the work, onActivityResult writes the picked album into it,
 * and a successful doAlbum reloads from page one through refresh.
 */
package com.galnodor.activity.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.album.adapter.GalnodorAdapter;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.AuthorChangeActivity;
import com.galnodor.activity.mine.CommentDetailActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.theme.ThemeEditActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlbumDetailActivity extends BaseActivity {
    public static final int RESULT_ALBUM_EDIT = 3002; //编辑专辑

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView; //主列表

    LinearLayoutManager linearLayoutManager; //布局管理
    int lastVisibleItem = 0;               //列表最后一项

    int page = 1;                          //当前页码
    boolean over = false;                  //全部加载结束
    boolean loading = false;               //正在加载
    /**
     * Required intent extra; it is sent as the album in each list request and forms part of the
     * share link.
     */
    String album = "";

    GalnodorAdapter adapter;
    /**
     * Set by albumEdit and read by onActivityResult, which writes the picked album into it before
     * calling doAlbum.
     */
    JSONObject current = null; //当前操作对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);

        album = getIntent().getStringExtra("album");
        if (StringUtils.isEmpty(album)) {
            showToast("未传递必须参数");
            // Returning stops initBase, initView and the first load from running without an album.
            backClick();
            return;
        }
        initBase();
        initView();
        loadAlbumDetail();
    }

    /**
     * 加载专辑数据
     */
    private void loadAlbumDetail() {
        // Set before the request so the scroll listener cannot start a second page while this one
        // is pending; onNext and onError both clear it.
        loading = true;
        HttpClient.getInstance().getMineSpace(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                loading = false;
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        try {
                            // For page one the old rows go first, so a refresh never leaves stale
                            // rows below the new ones.
                            if (page == 1) adapter.getData().clear();
                            int before = adapter.getData().size();
                            adapter.getData().addAll(JsonUtils.array2List(getJSONArray(jsonObject.optJSONObject("reply"), "list")));
                            // A reply that adds no rows marks the end. For example, with 20 rows
                            // loaded and page 2 returning an empty list, the size stays 20 and
                            // over becomes true; an empty page one sets it too.
                            if (adapter.getData().size() == before) over = true;
                            adapter.notifyDataSetChanged();
                            adapter.loadMoreComplete();
                            // With no rows at all the list is hidden and the nodata view is shown
                            // instead; any rows reverse that.
                            if (adapter.getData().size() == 0) {
                                selfRecyclerView.setVisibility(View.GONE);
                                findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                            } else {
                                selfRecyclerView.setVisibility(View.VISIBLE);
                                findViewById(R.id.nodata).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Each failure path steps page back, so the next bottom stop asks for
                            // the same page again: a failed page 3 leaves page at 2, and the next
                            // load requests 3. Page never goes below 1.
                            if (page > 1) page--;
                            LogUtils.e(null, "load space failed", e);
                            showToast("加载失败(" + e.getMessage() + ")");
                        }
                    } else {
                        if (page > 1) page--;
                        showToast(jsonObject.optString("msg"));
                    }
                } else if (page > 1) page--;
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                if (page > 1) page--;
                super.onError(e);
            }
        }, "", album, page);
    }

    private void initView() {
        // The title uses the "name" extra, which onCreate does not check.
        setTitle("专辑：" + getIntent().getStringExtra("name"));

        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Each stop at the bottom asks for the next page unless one is loading or all are
                // loaded. For example, with 20 rows and
                // position 19 visible, 19 + 1 == 20 and page goes from 1 to 2. A zero item count
                // never matches.
                if (!over && !loading && newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    //加载更多
                    page = page + 1;
                    loadAlbumDetail();
                }
            }
        });

        // The adapter starts empty; loadAlbumDetail fills it, and its data list is cleared,
        // appended to and trimmed in place.
        adapter = new GalnodorAdapter(R.layout.layout_item_galnodor, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.setAdapter(adapter);
        // The right-hand menu item opens the share popup for this album.
        setMenu("分享", v -> shareZone());
    }

    /**
     * 分享专辑
     */
    private void shareZone() {
        // The share link is galnodor_base + album + "/albums.aspx". fkid and stype tell the popup
        // which album is being shared.
        sharePopup = new SharePopup(this, getLoginUser().getNick() + "的专辑",
                QiniuUtils.getInstance().getFullImage(getLoginUser().getAvatar()),
                "享播，探索文化之美",
                getHomeData().consts.galnodor_base + album + "/albums.aspx", getLoginUser().getUid());
        sharePopup.fkid = album;
        sharePopup.stype = "album";
        // The popup fills the screen and is shown at the top-left of the window through the
        // menu_right view.
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.menu_right), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * 享播管理菜单
     */
    public void menuGalnodor(JSONObject item, int position) {
        // Each case in the switch below acts on the label at the same index in items, so the two
        // must change together.
        String[] items;
        if (item.optInt("status") == 20) {
            items = new String[]{"浏览分享", "编辑修改", "查看评论", "设置专辑", "变更作者", "删除作品"};
        } else {
            items = new String[]{"浏览分享", "编辑修改", "查看评论", "设置专辑", "变更作者", "删除作品"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Works flagged "110" open in the chat screen by wid; all others open in
                        // the web browser with their fields and a cover trimmed by getCover.
                        if ("110".equalsIgnoreCase(item.optString("flag"))) {
                                Intent intent = new Intent(AlbumDetailActivity.this, PartyChatActivity.class);
                                intent.putExtra("wid", item.optString("wid"));
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            String cover = item.optString("cover");
                            Intent intent = new Intent(AlbumDetailActivity.this, WebpageBrowse.class);
                            // The browser receives the work's wid as fkid, together with the
                            // logged-in uid.
                            intent.putExtra("fkid", item.optString("wid"));
                            intent.putExtra("uid", getLoginUser().getUid());
                            intent.putExtra("title", item.optString("title"));
                            intent.putExtra("info", item.optString("info"));
                            intent.putExtra("cover", getCover(cover));
                            intent.putExtra("weekly", item.optString("weekly"));
                            intent.putExtra("path", item.optString("path"));
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        editXB(item);
                        break;
                    case 2:
                        Intent intent1 = new Intent(AlbumDetailActivity.this, CommentDetailActivity.class);
                        intent1.putExtra("wid", item.optString("wid"));
                        startActivity(intent1);
                        break;
                    case 3:
                        albumEdit(item);
                        break;
                    case 4:
                        changeAuthor(item.optString("wid"));
                        break;
                    case 5:
                        deleteXB(item, position);
                        break;
                }
                // The dialog is dismissed after any choice, including ones that start another
                // activity.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void changeAuthor(String wid) {
        Intent intent = new Intent(this, AuthorChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("wid", wid);
        intent.putExtras(bundle);
        // Request code 1000 has no case in onActivityResult, so its result goes to the default
        // branch.
        startActivityForResult(intent, 1000);
    }

    /**
     * 删除享播作品
     */
    private void deleteXB(JSONObject item, int position) {
        // setCancelable(false) below means back presses and outside taps do not close it; the
        // request is sent only from the delete button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不可恢复，真的要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the work's wid with a fixed reason text.
                HttpClient.getInstance().deleteXB(new DefaultObserver<JSONObject>(AlbumDetailActivity.this) {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (check(jsonObject)) {
                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                // The row is removed locally only after SUCCESS, without
                                // reloading, so paging state is untouched.
                                adapter.getData().remove(position);
                                // notifyDataSetChanged redraws every row, so the positions shown
                                // match the shortened data.
                                adapter.notifyDataSetChanged();
                                showToast("删除成功");
                            } else {
                                showToast(jsonObject.optString("msg"));
                            }
                        }
                    }
                }, item.optString("wid"), "发布者自己删除");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the alertDialog field, which is assigned the created dialog below
                // before it is shown.
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 编辑享播
     */
    private void editXB(JSONObject item) {
        // ctype 10 goes to the party editor when flag is "110" and to the classic editor
        // otherwise; ctype 60 goes to the theme editor; any other type only shows a toast.
        // optString returns an empty string for a missing flag, so such a work goes to the classic
        // editor.
        int type = item.optInt("ctype");
        if (type == 10) {
            if (item.optString("flag").equalsIgnoreCase("110")) {
                Intent intent = new Intent(AlbumDetailActivity.this, PartyEditActivity.class);
                intent.putExtra("wid", item.optString("wid"));
                startActivity(intent);
            } else {
                Intent intent = new Intent(AlbumDetailActivity.this, ClassicEditActivity.class);
                intent.putExtra("wid", item.optString("wid"));
                startActivity(intent);
            }
        } else if (type == 60) {
            Intent intent = new Intent(AlbumDetailActivity.this, ThemeEditActivity.class);
            intent.putExtra("wid", item.optString("wid"));
            startActivity(intent);
        } else {
            DialogUtils.showToast(this, "暂不支持该享播编辑");
        }
    }

    /**
     * Returns a fixed default image for an empty cover; otherwise the cover is cut at its first
     * "?", so "a.png?w=100" becomes "a.png", and a cover without "?" is returned unchanged.
     */
    private String getCover(String cover) {
        if (StringUtils.isEmpty(cover)) {
            return "https://resource.app.example/default_recitecover01.png";
        } else {
            if (cover.indexOf("?") != -1) {
                return cover.substring(0, cover.indexOf("?"));
            }
            return cover;
        }
    }

    /**
     * 管理专辑
     */
    private void albumEdit(JSONObject item) {
        // Stored so onActivityResult can update this work once an album is picked.
        current = item;
        // A missing album key reads as "-1" through the default, so works with no album or album
        // "-1" go straight to the picker; others choose between leaving the album and picking
        // another.
        if ("-1".equalsIgnoreCase(item.optString("album", "-1"))) {
            Intent intent = new Intent(this, AlbumEditActivity.class);
            intent.putExtra("flag", "update");
            startActivityForResult(intent, RESULT_ALBUM_EDIT);
        } else {
            String[] items = {"退出专辑", "变更专辑"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0:
                            // Leaving sends status "20" with the work's current album.
                            doAlbum(item, "20");
                            break;
                        case 1:
                            Intent intent = new Intent(AlbumDetailActivity.this, AlbumEditActivity.class);
                            intent.putExtra("flag", "update");
                            startActivityForResult(intent, RESULT_ALBUM_EDIT);
                            break;
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 设置专辑
     */
    private void doAlbum(JSONObject item, String status) {
        // Sends the work's wid, its album and a status. "10" is used after a pick and "20" to
        // leave. On SUCCESS the list reloads from page 1.
        HttpClient.getInstance().albumGalnodor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    try {
                        if (jsonObject.optInt("code") == Constants.SUCCESS) {
                            refresh();
                        } else {
                            showToast(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                }
            }
        }, item.optString("wid"), item.optString("album"), status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so a code of 3002 + 65536 = 68538 still matches
        // RESULT_ALBUM_EDIT; the default branch also passes on the reduced code.
        int rCode = requestCode % 65536;
        switch (rCode) {
            case RESULT_ALBUM_EDIT:
                try {
                    // The non-empty "result" extra, not resultCode, decides whether the update
                    // runs; a failing put is caught and shown as a toast.
                    if (data != null && !StringUtils.isEmpty(data.getStringExtra("result"))) {
                        current.put("album", data.getStringExtra("result"));
                        doAlbum(current, "10");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知异常(" + e.getMessage() + ")");
                }
                break;
            default:
                super.onActivityResult(rCode, resultCode, data);
        }
    }

    /**
     * 刷新操作
     */
    private void refresh() {
        // Resetting over lets paging resume after an earlier end, and clearing the rows at once
        // empties the list before the page-one reply arrives.
        page = 1;
        over = false;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadAlbumDetail();
    }
}
