/*
 * Shows one author's column: a header with the author's avatar, nick, info and counters, above a
 * list of that author's items loaded from the server by auid. The author record arrives either
 * whole, through the application-wide object1 slot, or as just an auid extra. With only an auid,
 * onCreate builds a one-key detail object, and the header is drawn once the detail reply supplies
 * the author. Depending on the viewer, the top menu toggles the author's featured flag, adds an
 * item picked in another activity, or opens the share popup. The public methods removeAuthorItem,
 * recite and editXB each act on a single list item.
 */
package com.galnodor.activity.author;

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
import com.galnodor.XBApplication;
import com.galnodor.activity.author.adapter.GalnodorAdapter;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AuthorMainActivity extends BaseActivity {

    @BindView(R.id.selfRecyclerView)
    RecyclerView recyclerView;

    /**
     * Author record shared by the header, the menus and every request. It may hold only the auid
     * until the first detail reply replaces it.
     */
    JSONObject detail;
    /**
     * The auid extra from the Intent, used only to build a stub detail when object1 carries no
     * author.
     */
    String auid;
    GalnodorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // object1 is a shared slot on the application, which MineAuthorActivity.selectAuthor fills
        // before starting this activity. It is read here but not cleared.
        detail = (JSONObject) XBApplication.getInstance().object1;
        auid = getIntent().getStringExtra("auid");
        action = getIntent().getStringExtra("action");
        // With neither source there is no author to load, so backClick runs and no layout is set.
        if((detail == null || detail.length() == 0) && StringUtils.isEmpty(auid)){
            showToast("未传递必须参数");
            backClick();
        }else {
            setContentView(R.layout.activity_author_preview);
            ButterKnife.bind(this);
            initBase();
            // The adapter is created before either branch, because initUI attaches it to the
            // RecyclerView and detailAuthorItem appends to its data.
            adapter = new GalnodorAdapter(R.layout.layout_album_galnodor, new ArrayList<>(), AuthorMainActivity.this);
            if(detail == null || detail.length() == 0){
                // A detail with the single key auid is the signal detailAuthorItem checks for
                // (length 1). In that case it takes the author from the reply and calls initUI
                // then.
                detail = new JSONObject();
                optPut(detail, "auid", auid);
            }else {
                initUI();
            }
            // Both branches load the item list. Only the stub branch waits on this reply to draw
            // the header.
            detailAuthorItem();
        }
    }

    public String action = "";

    /**
     * The share link is galnodor_base + auid + "/author.aspx". For example, auid "a1" gives base +
     * "a1/author.aspx".
     */
    private void shareZone(){
        // No popup is built while there is no author record.
        if(detail == null){
            return;
        }
        // The title is the author's nick followed by a fixed suffix. The image is the avatar
        // expanded to a full URL by QiniuUtils, and the sharer uid is the logged-in user's.
        sharePopup = new SharePopup(this, detail.optString("nick") + "的原创专栏", QiniuUtils.getInstance().getFullImage(detail.optString("avatar")), "享播，探索文化之美",  getHomeData().consts.galnodor_base + detail.optString("auid") + "/author.aspx",  getLoginUser().getUid());
        // fkid and stype tell the popup what is shared: this author, by auid, with type author.
        sharePopup.fkid = detail.optString("auid");
        sharePopup.stype = "author";
        // The popup is sized to the full screen and shown at the top-left of layout_nick, the nick
        // row inside the header.
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.layout_nick), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    /**
     * Builds the header and menu from detail, so it must run only once detail holds the full
     * author record: either in onCreate or from the first detail reply.
     */
    private void initUI() {
        setTitle(detail.optString("nick"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Inflated with no parent, filled from detail, then given to the adapter as its header
        // view above the item rows.
        RelativeLayout layout_head = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.album_header, null);
        ImageUtils.displayImage("https://image.cdn.example/user_bg00010.jpg",
                (ImageView) layout_head.findViewById(R.id.cover));
        ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(detail.optString("avatar")),
                (ImageView) layout_head.findViewById(R.id.avatar));
        ((TextView)layout_head.findViewById(R.id.nick)).setText(detail.optString("nick"));
        ((TextView)layout_head.findViewById(R.id.info)).setText(detail.optString("info"));
        ((TextView)layout_head.findViewById(R.id.like)).setText(detail.optString("likes"));
        ((TextView)layout_head.findViewById(R.id.comment)).setText(detail.optString("cmts"));
        ((TextView)layout_head.findViewById(R.id.browse)).setText(detail.optString("browse"));
        ((TextView)layout_head.findViewById(R.id.counts)).setText(detail.optString("counts"));
        // Tapping the nick row opens the share popup whichever menu is shown.
        layout_head.findViewById(R.id.layout_nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareZone();
            }
        });
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(layout_head);
        // Social admins get the featured toggle. The author's editor (uid compared ignoring case)
        // gets the add action, and everyone else gets share.
        if(socialAdmin()){
            showLeft();
        }else {
            if(getLoginUser().getUid().equalsIgnoreCase(detail.optString("editor"))){
                setMenu("添加", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Either picker replies under request code RESULT_SELECTXB, which
                        // onActivityResult turns into addAuthorItem.
                        if(socialAdmin()) {
                            //选择享播
                            Intent intent = new Intent(AuthorMainActivity.this, SearchXBActivity.class);
                            startActivityForResult(intent, RESULT_SELECTXB);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }else{
                            //选择享播
                            Intent intent = new Intent(AuthorMainActivity.this, SelectXBActivity.class);
                            startActivityForResult(intent, RESULT_SELECTXB);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                });
            }else{
                setMenu("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareZone();
                    }
                });
            }
        }
    }

    /**
     * Sets the menu to flip ftype between "10" and "20": when the record shows "10" the button
     * sends "20", otherwise it sends "10". Traced: "10" leads to jingXuan("20"); on success ftype
     * becomes "20" and the rerun shows a button that sends "10".
     */
    private void showLeft() {
        if("10".equalsIgnoreCase(detail.optString("ftype"))){
            setMenu("去精", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jingXuan("20");
                }
            });
        }else{
            setMenu("加精", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jingXuan("10");
                }
            });
        }
    }

    /**
     * Sends the new ftype for this auid. detail and the menu change only on a success code, so a
     * failed request leaves both as they were and shows the server message.
     */
    private void jingXuan(final  String ftype){
        loadingDialog.show("保存中...");
        HttpClient.getInstance().jxAuthor(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        optPut(detail, "ftype", ftype);
                        showLeft();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        },ftype, detail.optString("auid"));
    }

    //详情
    private void detailAuthorItem() {
        // Fetches the items for detail's auid and appends them to whatever the adapter already
        // holds. A caller that wants a fresh list must clear it first, as addAuthorItem does.
        loadingDialog.show("加载中...");
        HttpClient.getInstance().detailAuthorItem(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        List<JSONObject> list = JsonUtils.array2List(reply.optJSONArray("list"));
                        adapter.getData().addAll(list);
                        adapter.notifyDataSetChanged();
                        // On the reply to the stub made in onCreate, the author record from the
                        // reply replaces it and initUI draws the header and menu. A passed-in
                        // record with more keys skips this.
                        if (detail.length() == 1) {//只有auid，作者信息取自返回结果
                            detail = reply.optJSONObject("author");
                            initUI();
                        }
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, detail.optString("auid"));
    }

    /**
     * Links the picked item wid to the author auid. On success the list is cleared and fetched
     * again, because detailAuthorItem only appends.
     */
    private void addAuthorItem(String wid, String auid) {
        HttpClient.getInstance().addAuthorItem(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        detailAuthorItem();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, wid, auid);
    }

    /**
     * Asks for confirmation in a dialog that back or an outside tap cannot dismiss. On yes, it
     * sends the item's own auid field to the removal request.
     */
    public void removeAuthorItem(JSONObject item){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提醒");
        builder.setMessage("确认要取消原创申明么？");
        builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpClient.getInstance().removeAuthorItem(new DefaultObserver<JSONObject>(AuthorMainActivity.this) {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (check(jsonObject)) {
                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                // org.json JSONObject does not override equals, so indexOf finds
                                // the item only if it is the same instance the adapter holds.
                                adapter.getData().remove(adapter.getData().indexOf(item));
                                adapter.notifyDataSetChanged();
                                showToast("取消成功");
                            } else {
                                showToast(jsonObject.optString("msg"));
                            }
                        }
                    }
                }, item.optString("auid"));
            }
        });
        builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // alertDialog is the field assigned below. This click can only come after that
                // dialog has been created and shown.
                alertDialog.dismiss();
            }
        });
        // Kept in the alertDialog field so the negative button can dismiss this same dialog.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        //提示框
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits of the request code. For example, 65536 + RESULT_SELECTXB reduces
        // to RESULT_SELECTXB, so a code with high bits set still matches, and super gets the
        // reduced code too.
        int code = requestCode % 65536;
        switch (code) {
            case RESULT_SELECTXB://添加享播
                // Only the presence of extras decides, since resultCode is not checked. The
                // returned wid is added to this page's author.
                if(data != null && data.getExtras() != null)
                {
                    addAuthorItem(data.getStringExtra("wid"), detail.optString("auid"));
                }
                break;
            default:
                super.onActivityResult(code, resultCode, data);
                break;
        }
    }

    /**
     * Offers two choices for an item: index 0 calls preview and index 1 calls reciteAlert. The
     * dialog is dismissed after either choice.
     */
    public void recite(JSONObject jsonObject)
    {
        String[] data = new String[]{"查看作品", "选中朗诵"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        preview(jsonObject);
                        break;
                    case 1:
                        reciteAlert(jsonObject);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();

    }


    /**
     * Opens WebpageBrowse in recite mode with the item's fkid (from getFkid), path, title, cover,
     * info and optional uid in one Bundle.
     */
    private void reciteAlert(JSONObject jsonObject) {
        Intent intent = new Intent(this, WebpageBrowse.class);
        Bundle bundle = new Bundle();
        bundle.putString("fkid", getFkid(jsonObject));
        bundle.putString("path", jsonObject.optString("path"));
        bundle.putString("title", jsonObject.optString("title"));
        // An item with an empty cover uses its avatar field as the image.
        if(StringUtils.isEmpty(jsonObject.optString("cover"))) {
            bundle.putString("cover", jsonObject.optString("avatar"));
        }else {
            bundle.putString("cover", jsonObject.optString("cover"));
        }
        // An empty info marks an article, whose text is taken from content instead.
        if(StringUtils.isEmpty(jsonObject.optString("info"))) {//文章
            bundle.putString("info", jsonObject.optString("content"));
        }else{
            bundle.putString("info", jsonObject.optString("info"));
        }
        // uid is put only when non-empty, so the receiver sees no key rather than an empty value.
        if(!StringUtils.isEmpty(jsonObject.optString("uid"))) {
            bundle.putString("uid", jsonObject.optString("uid"));
        }
        bundle.putString("recite", "yes");
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    //编辑文章
    public void editXB(JSONObject jsonObject) {
        // Opens the classic editor for this item's wid and adds a constant sadmin extra.
        Intent intent = new Intent(this, ClassicEditActivity.class);
        intent.putExtra("wid", jsonObject.optString("wid"));
        intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
        startActivity(intent);
    }

}
