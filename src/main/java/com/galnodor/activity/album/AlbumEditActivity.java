/*
 * Lists the user's albums from the server and lets the user create, edit or delete them; when
 * started with the flag extra "update" it instead returns the tapped album to the caller. The flag
 * field carries the chosen operation (10 add, 20 edit, 30 delete) from the 新建 menu, edit or delete
 * into albumEdit. albumEdit validates the album with check and sends auid, name, posi and that
 * flag in one request. The reply's full list then replaces the shown list through showAlbum, which
 * also stores it in XBApplication's object1, as picking an album and backing out do.
 */
package com.galnodor.activity.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.album.adapter.AlbumAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.popup.AlbumPopup;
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

public class AlbumEditActivity  extends BaseActivity implements BaseQuickAdapter.OnItemClickListener{
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    AlbumAdapter mAdapter;
    AlbumPopup albumPopup;

    /**
     * Operation codes sent as the last argument of the albumEdit request; check also requires an
     * auid for the edit and delete codes.
     */
    public static String FLAG_ADD = "10";
    public static String FLAG_EDIT = "20";
    public static String FLAG_DEL = "30";

    /**
     * Pending operation: empty until the 新建 menu, edit or delete sets it, and check refuses any
     * request while it is empty.
     */
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_album);
        ButterKnife.bind(this);
        initBase();
        initView();
    }

    private void initView(){
        selfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingDialog.show("加载中...");
        // The adapter starts with an empty list; the request below appends the server's list to it
        // when the reply arrives.
        mAdapter = new AlbumAdapter(R.layout.layout_item_album, new ArrayList<JSONObject>(),this);

        HttpClient.getInstance().getMineAlbum(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (check(jsonObject)) {
                    // In every reply handled here, any code other than SUCCESS shows the server's
                    // msg instead.
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        mAdapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        });

        mAdapter.openLoadAnimation();
        selfRecyclerView.setAdapter(mAdapter);

        // The "update" extra marks picker mode; onItemClick reads the same extra to return the
        // choice instead of showing the action menu.
        if ("update".equalsIgnoreCase(getIntent().getStringExtra("flag"))){
            setTitle("请选专辑");
        }else{
            setTitle("我的专辑");
        }
        // A new album starts as an empty JSONObject with flag ADD, so it needs no auid, but check
        // still requires a name and a posi before albumEdit sends it.
        setMenu("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = FLAG_ADD;
                showPopup(new JSONObject());
            }
        });

        mAdapter.setOnItemClickListener(this);
    }

    /**
     * flag is set before the popup opens, so a later albumEdit call for this item goes out as an
     * edit and must carry the item's auid.
     */
    public void edit(JSONObject item){
        flag = FLAG_EDIT;
        showPopup(item);
    }

    /**
     * Delete skips the popup: confirming sends the existing item straight to albumEdit with flag
     * DEL, so the item must still pass check, including a valid name and posi.
     */
    public void delete(final JSONObject item){
        flag = FLAG_DEL;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("真的要删除该专辑么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                albumEdit(item);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clearing the pending DEL makes check refuse a later albumEdit until a new
                // operation is chosen.
                flag = "";
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Returns false without a request when check fails (check has already shown the reason);
     * otherwise it shows the loading dialog, sends the request with the flag current at call time,
     * and returns true before the reply arrives.
     */
    public boolean albumEdit(JSONObject item){
        if (!check(item)){
            return false;
        }

        loadingDialog.show("提交中...");
        // On success the reply carries the whole updated album list, which replaces the shown list
        // rather than changing a single row.
        HttpClient.getInstance().albumEdit(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (check(jsonObject)){
                    if (jsonObject.optInt("code") == Constants.SUCCESS){
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        JSONArray list = reply.optJSONArray("list");
                        showAlbum(JsonUtils.array2List(list));
                    }else{
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, item.optString("auid",""), item.optString("name",""), item.optString("posi","1"), flag);
        return true;
    }

    /**
     * Stops at the first failure and shows a toast for it, in this order: empty object, blank
     * name, blank posi, no flag, missing auid for edit or delete, then posi outside 1 to 999. For
     * example, "0" and "1000" fail the range test, and "abc" throws from parseInt and gets the
     * whole-number message.
     */
    private boolean check(JSONObject item) {
        if (item == null || item.length() == 0) {
            showToast("未填写专辑数据");
            return false;
        }

        if (StringUtils.isEmpty(item.optString("name"))) {
            showToast("请填写专辑名称");
            return false;
        }
        if (StringUtils.isEmpty(item.optString("posi"))) {
            showToast("请填写专辑序号");
            return false;
        }
        if (StringUtils.isEmpty(flag)) {
            showToast("请设置操作指令");
            return false;
        }

        if (flag.equalsIgnoreCase(FLAG_DEL)||flag.equalsIgnoreCase(FLAG_EDIT)){
            if (StringUtils.isEmpty(item.optString("auid"))){
                showToast("专辑ID不能为空");
                return false;
            }
        }
        try {
            int i = Integer.parseInt(item.optString("posi"));
            if (i > 0 && i <= 999) {

            } else {
                showToast("请填写正确专辑序号（1~999）");
                return false;
            }
        } catch (Exception e) {
            showToast("专辑序号请填写整数");
            return false;
        }

        return true;
    }

    private void showPopup(JSONObject album){
        albumPopup = new AlbumPopup(this, album);
        albumPopup.setWidth(ScreenUtil.getInstance().getWidth());
        albumPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        albumPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        albumPopup.showAtLocation(selfRecyclerView, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * Clears the adapter's list before adding the new one, so rows from the earlier list never
     * stay on screen.
     */
    private void showAlbum(List<JSONObject> objects){
        XBApplication.getInstance().object1 = objects;
        selfRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.getData().clear();
        mAdapter.getData().addAll(objects);
        mAdapter.notifyDataSetChanged();
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final JSONObject item = mAdapter.getItem(position);

        // In picker mode the album's auid goes back as "result" and its name as "name" with
        // RESULT_OK, and the current list is kept in object1 before the activity finishes.
        if ("update".equalsIgnoreCase(getIntent().getStringExtra("flag"))){
            XBApplication.getInstance().object1 = mAdapter.getData();
            Intent intent = new Intent();
            intent.putExtra("result", item.optString("auid"));
            intent.putExtra("name", item.optString("name"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            String[] items = new String[]{"修改专辑", "删除专辑", "查看专辑"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            edit(item);
                            break;
                        case 1:
                            delete(item);
                            break;
                        case 2:
                            //查看专辑
                            previewAlbum(item.optString("auid"), item.optString("name"));
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Backing out reports RESULT_OK with an empty intent, after storing the current list in
     * object1.
     */
    @Override
    public void backClick() {
        XBApplication.getInstance().object1 = mAdapter.getData();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
