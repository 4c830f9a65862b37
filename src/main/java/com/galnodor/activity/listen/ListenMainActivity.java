/*
 * Shows one listen album, named by the "album" intent extra: it loads the album from the server,
 * builds a header with its cover, reader and counts, and lists the album's works beneath it. The
 * "action" extra picks the top menu: "add" lets the user pick a work in SelectXBActivity and add
 * it, and anything else shares the reader. Adding, removing and 加精/去精 each go through HttpClient
 * and, on SUCCESS, call detailListenAlbum again. The screen is then rebuilt from the new reply,
 * which is stored in detail.
 */
package com.galnodor.activity.listen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.activity.listen.adapter.ListenGalnodorAdapter;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class ListenMainActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView recyclerView;

    ListenGalnodorAdapter adapter;

    /**
     * Holds the intent's "action" extra, which is null when the extra is absent. Null compares
     * unequal to "add", so it gets the share menu.
     */
    public String action = "";

    /**
     * Album id from the intent. The load, add and 加精/去精 calls all pass it, but removal is keyed
     * only by the work's auid.
     */
    String album = null;
    /**
     * The reply object of the last successful load. It stays null until the first reply arrives,
     * which shareZone checks for.
     */
    JSONObject detail;
    /**
     * Header view holding the album details; a fresh one is inflated on every successful load.
     */
    RelativeLayout albumHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
        album = getIntent().getStringExtra("album");
        action = getIntent().getStringExtra("action");
        // With no album there is nothing to load, so the activity toasts and leaves before binding
        // views or making any request.
        if (StringUtils.isEmpty(album)) {
            showToast("未传递必须参数");
            backClick();
        } else {
            // Binding must come before initUI, which calls setLayoutManager on recyclerView.
            ButterKnife.bind(this);

            initBase();
            initUI();

            detailListenAlbum();
        }
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if ("add".equalsIgnoreCase(action)) {
            setMenu("添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ListenMainActivity.this, SelectXBActivity.class);
                    // RESULT_SELECTXB must match the case in onActivityResult, which adds the
                    // picked wid to this album.
                    startActivityForResult(intent, RESULT_SELECTXB);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        } else {
            setMenu("分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareZone();
                }
            });
        }
    }

    private void shareZone() {
        // A tap before the first load finishes does nothing, because the share text, image and
        // link all come from detail.
        if (detail == null)
            return;
        // The share link is galnodor_base + auid + "/reader.aspx". fkid and stype mark it as a
        // reader share for that auid.
        sharePopup = new SharePopup(this, "朗读者：" + detail.optString("name"), QiniuUtils.getInstance().getFullImage(detail.optString("avatar")), detail.optString("info"), getHomeData().consts.galnodor_base + detail.optString("auid") + "/reader.aspx", getLoginUser().getUid());
        sharePopup.fkid = detail.optString("auid");
        sharePopup.stype = "reader";

        // The popup is given the full screen size and shown at offset 0,0 from the top left.
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.layout_nick), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    /**
     * ftype is the value to store. The admin menu sends "10" when the album's ftype is not "10",
     * and "20" when it is.
     */
    private void jingXuan(final String ftype) {
        loadingDialog.show("保存中...");
        HttpClient.getInstance().jxListenAlbum(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    // On SUCCESS the reload refreshes the header and switches the menu between
                    // 加精 and 去精. Any other code shows the server's msg.
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        detailListenAlbum();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, album, ftype);
    }

    /**
     * Fetches the album and rebuilds the whole screen from the reply; the load, add, remove and
     * 加精/去精 paths all end here.
     */
    private void detailListenAlbum() {
        loadingDialog.show("保存中...");
        HttpClient.getInstance().loadAlbumGalnodor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // detail is replaced before the header is filled, so later taps on share
                        // use this reply.
                        detail = jsonObject.optJSONObject("reply");

                        // Inflated with no parent on each load, so header views from an earlier
                        // load are never reused.
                        albumHeader = (RelativeLayout) LayoutInflater.from(ListenMainActivity.this).inflate(R.layout.album_header, null);
                        if ("add".equalsIgnoreCase(action))
                            setTitle(detail.optString("name"));
                        else
                            setTitle(detail.optString("name"));
                        ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(detail.optString("cover")), (ImageView) albumHeader.findViewById(R.id.cover));
                        ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(detail.optString("avatar")), (ImageView) albumHeader.findViewById(R.id.avatar));

                        ((TextView) albumHeader.findViewById(R.id.nick)).setText(detail.optString("nick"));
                        ((TextView) albumHeader.findViewById(R.id.info)).setText(detail.optString("info"));
                        ((TextView) albumHeader.findViewById(R.id.like)).setText(detail.optString("likes"));
                        ((TextView) albumHeader.findViewById(R.id.comment)).setText(detail.optString("cmts"));
                        ((TextView) albumHeader.findViewById(R.id.browse)).setText(detail.optString("browse"));
                        ((TextView) albumHeader.findViewById(R.id.counts)).setText(detail.optString("counts"));

                        // Tapping the reader area in the header opens the same share popup as the
                        // share menu.
                        albumHeader.findViewById(R.id.layout_nick).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareZone();
                            }
                        });

                        // The album's works come from reply.list. A new adapter is built on every
                        // load instead of updating the old one, so the list resets to exactly
                        // these rows.
                        List<JSONObject> list = JsonUtils.array2List(detail.optJSONArray("list"));
                        adapter = new ListenGalnodorAdapter(R.layout.layout_album_galnodor, list, ListenMainActivity.this);
                        adapter.openLoadAnimation();
                        recyclerView.setAdapter(adapter);
                        // The header is added to the new adapter, so it appears above the works.
                        adapter.addHeaderView(albumHeader);
                        // Only social admins get the 加精/去精 toggle, which replaces the top menu.
                        // For example, ftype "10" shows 去精, which calls jingXuan("20"). Any other
                        // value, including "" when ftype is missing, shows 加精, which calls
                        // jingXuan("10").
                        if (socialAdmin()) {
                            if ("10".equalsIgnoreCase(detail.optString("ftype"))) {
                                setMenu("去精", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jingXuan("20");
                                    }
                                });
                            } else {
                                setMenu("加精", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jingXuan("10");
                                    }
                                });
                            }
                        }
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, album);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // keep only the low 16 bits of the request code
        requestCode = requestCode % 65536;
        // A raw code of 65536 + RESULT_SELECTXB reduces to RESULT_SELECTXB. Only RESULT_SELECTXB is
        // handled here, and every other code reaches super already reduced.
        switch (requestCode) {
            case RESULT_SELECTXB:
                if (data != null && data.getExtras() != null) {
                    // The picked work's wid is added to this album, and the album is reloaded on
                    // success.
                    addGalnodor(data.getStringExtra("wid"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Adds work wid to this album on the server; on SUCCESS it reloads the album so the new row
     * shows.
     */
    private void addGalnodor(String wid) {
        loadingDialog.show("保存中...");
        HttpClient.getInstance().addAlbumListen(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        detailListenAlbum();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, album);
    }

    /**
     * Removal sends only the row's auid, not the album id; on SUCCESS the album is reloaded.
     */
    private void removeGalnodor(String auid) {
        loadingDialog.show("移除中...");
        HttpClient.getInstance().removeAlbumListen(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        detailListenAlbum();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, auid);
    }

    /**
     * Per-work menu for one row of the album. Admins get four choices and other users two. The
     * index of each choice is the case number in its switch, so reordering a choices array means
     * reordering its cases.
     */
    public void showMenu(final JSONObject item) {
        if (socialAdmin()) {
            String choices[] = {"查看作品", "移除作品", "编辑排版", "设为精选"};
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setItems(choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            preview(item);
                            break;
                        case 1:
                            removeGalnodor(item.optString("auid"));
                            break;
                        case 2:
                            editXB(item);
                            break;
                        case 3:
                            jingxuanXB(item.optString("wid"), "add");
                            break;
                    }
                    // The dialog is dismissed after every choice, including indexes with no case.
                    dialog.dismiss();
                }
            });
            alertBuilder.show();
        } else {
            String choices[] = {"查看作品", "从专辑中移除"};
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setItems(choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            preview(item);
                            break;
                        case 1:
                            removeGalnodor(item.optString("auid"));
                            break;
                    }
                    dialog.dismiss();
                }
            });
            alertBuilder.show();
        }
    }

    /**
     * Opens ClassicEditActivity for the row's wid with a sadmin extra. It is started without a
     * request code, so returning from it does not reload the album.
     */
    private void editXB(final JSONObject item) {
        Intent intent = new Intent(this, ClassicEditActivity.class);
        intent.putExtra("wid", item.optString("wid"));
        intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
        startActivity(intent);
    }
}
