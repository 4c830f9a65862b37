/*
 * Runs in two modes chosen by the "action" extra. In "select" mode the user picks a reciter from
 * the hesong's joiner list, and that reciter's uid, nick and avatar are returned to the caller. In
 * every other mode the screen edits a hesong's title and its chosen work ("wid"), and creates the
 * hesong on the server when no "hsid" extra was given. onCreate reads the extras, and initView
 * then sets up the UI for the mode. hesongJoiner loads the hesong and its joiners, and saveHesong
 * posts the title, wid and hsid. The fields hsid and hesong are shared by every server call and
 * every result handler.
 */
package com.galnodor.activity.hesong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.hesong.adapter.HesongJoinerAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  编辑合诵，或在选择模式下选择朗诵者
 */
public class HesongEditActivity extends BaseActivity {

    /**
     * Request code for picking a work in SearchXBActivity. onActivityResult compares it against
     * the request code after masking that code to its low 16 bits.
     */
    final int RESULT_SELECT = 1000;
    /**
     * The value "select", in any letter case, turns on picker mode; any other value, null
     * included, means edit mode. isEditor also reads this field.
     */
    public String action;

    @BindView(R.id.selfRecyclerView)
    RecyclerView hesongList;
    @BindView(R.id.btn_invite)
    LinearLayout btnInvite;
    @BindView(R.id.btn_edit)
    LinearLayout btnEdit;
    @BindView(R.id.bottombar)
    LinearLayout bottomBar;

    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.wid)
    TextView wid;
    @BindView(R.id.gap)
    View gap;

    HesongJoinerAdapter adapter;
    /**
     * Empty or null means the hesong does not exist on the server yet. saveHesong fills this in
     * from the reply to the first create.
     */
    String hsid = "";
    /**
     * Holds "title" and "wid". It stays null while an existing hesong is still loading, and
     * saveHesong refuses to run until it is set.
     */
    JSONObject hesong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before initView, because initView branches on them.
        hsid = getIntent().getStringExtra("hsid");
        action = getIntent().getStringExtra("action");
        setContentView(R.layout.activity_hesong_joiner);
        ButterKnife.bind(this);
        initBase();
        initView();
    }

    private void initView(){
        // Picker mode hides the edit button and the hesong header, and the menu action becomes
        // invite.
        if("select".equalsIgnoreCase(action)){
            setTitle("选择朗诵者");
            gap.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
            setMenu("邀请", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteJoiner();
                }
            });
            findViewById(R.id.hesong).setVisibility(View.GONE);
        }else{
            // A new hesong starts as an empty JSON object so that saving works without a load. The
            // joiner list and bottom bar stay hidden until the first save returns an hsid.
            if(StringUtils.isEmpty(hsid)){
                setTitle("新建合诵");
                hesong = new JSONObject();
                hesongList.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }else{
                setTitle("合诵编辑");
            }
            setMenu("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveHesong();
                }
            });
            findViewById(R.id.hesong).setVisibility(View.VISIBLE);
        }
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteJoiner();
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HesongEditActivity.this,HesongSplitActivity.class);
                intent.putExtra("hsid",hsid);
                // Sends the title as it currently appears in the field, which may not be saved
                // yet.
                intent.putExtra("title",title.getEditableText().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        wid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HesongEditActivity.this, SearchXBActivity.class), RESULT_SELECT);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // The adapter starts empty and is filled only by hesongJoiner.
        adapter = new HesongJoinerAdapter(R.layout.layout_item_joined,new ArrayList<JSONObject>(),this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        hesongList.setLayoutManager(linearLayoutManager);
        hesongList.setItemAnimator(new DefaultItemAnimator());
        hesongList.setAdapter(adapter);

        // A new hesong has nothing to load.
        if(!StringUtils.isEmpty(hsid)) {
            hesongJoiner();
        }
    }

    private void saveHesong(){
        // Covers an existing hesong whose load has not returned yet.
        if (hesong == null) {
            showToast("加载中...");
            return;
        }
        HttpClient.getInstance().editHesong(new DefaultObserver<JSONObject>(this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if(check(jsonObject)) {
                    if(jsonObject.optInt("code") == Constants.SUCCESS){
                        // An empty hsid means this call created the hesong. The new id is stored,
                        // the list and bottom bar are shown, and the joiners are loaded. Saving an
                        // existing hesong closes the screen instead.
                        if(StringUtils.isEmpty(hsid)) {
                            showToast("创建成功请继续");
                            hsid = jsonObject.optJSONObject("reply").optString("hsid");
                            setTitle("合诵编辑");
                            hesongList.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                            hesongJoiner();
                        }else {
                            backClick();
                        }
                    }else{
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        },title.getEditableText().toString(),hesong.optString("wid"),hsid);
    }

    @Override
    public void backClick() {
        // Every exit through backClick reports RESULT_OK with action "save". In picker mode this
        // result carries no "uid", so a caller that checks for a uid ignores it.
        Intent intent = new Intent();
        intent.putExtra("action","save");
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * The share title uses the "title" extra, not the edited field. The link is the base URL plus
     * the hsid, and fkid and stype tag the share as a hesong. The popup covers the whole screen.
     */
    private void inviteJoiner(){
        //进行分享
        sharePopup = new SharePopup(
                this,
                "邀请您一起来合诵《" + getIntent().getStringExtra("title") + "》", //分享标题
                getLoginUser().getAvatar(), //分享图片
                "享播，探索文化之美", //分享内容
                getHomeData().consts.galnodor_base + "hesong/invite.aspx?hsid=" + hsid, //网页地址
                getLoginUser().getUid());
        sharePopup.fkid = hsid;
        sharePopup.stype = "hesong";
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(btnInvite, Gravity.LEFT|Gravity.TOP, 0, 0);
    }

    /**
     * Fetches the hesong and its joiners for hsid. The rows are appended to the adapter, so any
     * caller that reloads must clear the adapter first.
     */
    private void hesongJoiner(){
        loadingDialog.show("加载中...");
        HttpClient.getInstance().hesongJoiner(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(check(jsonObject)) {
                    if(jsonObject.optInt("code") == Constants.SUCCESS){
                        // If a work was picked before the load returned, the server copy would
                        // overwrite it. For example, with a picked wid "w1" and a server wid of
                        // "", hesong ends up with wid "w1".
                        String picked = hesong == null ? "" : hesong.optString("wid");
                        hesong = jsonObject.optJSONObject("reply").optJSONObject("hesong");
                        if (!StringUtils.isEmpty(picked)) {
                            optPut(hesong, "wid", picked);
                        }
                        adapter.getData().addAll(JsonUtils.array2List(getJSONArray(jsonObject.optJSONObject("reply"), "list")));
                        adapter.notifyDataSetChanged();
                        title.setText(hesong.optString("title"));
                        title.setSelection(hesong.optString("title").length());
                        // Once a work is set, tapping the label opens showMenu instead of going
                        // straight to search.
                        if(!StringUtils.isEmpty(hesong.optString("wid"))){
                            wid.setText("点这查看");
                            wid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showMenu();
                                }
                            });
                        }
                    }else{
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, hsid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits, so a request code such as 66536 (65536 + 1000) still matches
        // RESULT_SELECT.
        int reqCode = requestCode % (1 << 16);
        switch(reqCode) {
        case RESULT_SELECT:
            if (resultCode == Activity.RESULT_OK && data != null){
                // The pick can arrive before hesongJoiner finishes, so hesong is created here.
                // hesongJoiner then keeps this wid.
                if (hesong == null) {
                    hesong = new JSONObject();
                }
                optPut(hesong, "wid",data.getStringExtra("wid"));
                wid.setText("点这查看");
                wid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                });
            }
            break;
        case RESULT_INVITE:
            if (resultCode == Activity.RESULT_OK && data != null) {
                String frd = data.getStringExtra("friends");
                String grp = data.getStringExtra("groups");
                // Sends only when at least one of the two lists is non-empty, and tags the message
                // with "hesong_" plus the hsid.
                if (!StringUtils.isEmpty(frd) || !StringUtils.isEmpty(grp)) {
                    sendXB("hesong_" + hsid, grp, frd);
                }
            }
            break;
        default:
            // Unmatched codes are passed up already masked.
            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    /**
     * 重新选择 or 查看范例
     */
    private void showMenu(){
        // Index 0 picks the work again, and index 1 opens that work's example page built from its
        // wid.
        String[] menu = {"重新选择","查看范例"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        startActivityForResult(new Intent(HesongEditActivity.this, SearchXBActivity.class), RESULT_SELECT);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        goWebpage(getHomeData().consts.galnodor_base + hesong.optString("wid") + "/classic.aspx", "合诵范例");
                        break;
                    default:
                }
                dialog.dismiss();
            }
        });
        listDialog.show();
    }

    /**
     * Asks for confirmation and then returns the row's uid, nick and avatar as RESULT_OK before
     * finishing. The dialog cannot be cancelled, so the user has to press one of its two buttons.
     */
    public void selected(final JSONObject jsonObject){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提醒");
        builder.setMessage("要选择该文友朗诵么？");
        builder.setPositiveButton("选中", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("uid",jsonObject.optString("uid"));
                intent.putExtra("nick",jsonObject.optString("nick"));
                intent.putExtra("avatar",jsonObject.optString("avatar"));
                setResult(Activity.RESULT_OK,intent);
                finish();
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
     * After a successful removal the list is cleared and then fully reloaded, because hesongJoiner
     * appends.
     */
    public void removeJoiner(String puid){
        HttpClient.getInstance().removeJoiner(new DefaultObserver<JSONObject>(this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if(check(jsonObject)) {
                    if(jsonObject.optInt("code") == Constants.SUCCESS){
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        hesongJoiner();
                    }else{
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        },hsid,puid);
    }

    /**
     * Returns false only in picker mode.
     */
    public boolean isEditor(){
        //非选择模式下可编辑
        return !("select".equalsIgnoreCase(action));
    }
}
