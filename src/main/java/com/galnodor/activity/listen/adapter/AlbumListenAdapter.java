/*
 * Turns album JSON rows into list items showing a name, a counts line and an avatar. A tap opens a
 * four-option menu when the row's uid matches the logged-in user or the activity reports
 * socialAdmin; otherwise it opens the album in ListenMainActivity. The menu can view the album,
 * add works through SelectXBActivity, edit through EditAlbumListenActivity, or delete after a
 * confirmation. Adding and editing start for a result with the two request codes declared below,
 * and the host activity receives those results. Deleting asks the server to remove the album by
 * its auid and replaces every row with the list in the reply.
 */
package com.galnodor.activity.listen.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.activity.listen.EditAlbumListenActivity;
import com.galnodor.activity.listen.ListenMainActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListenAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {
    /**
     * Request codes given to startActivityForResult, so the host activity can tell a returned work
     * selection from a finished album edit.
     */
    public static final int RESULT_LISTENALBUM_SELECTXB = 1000;
    public static final int RESULT_LISTENALBUM_EDIT = 1001;

    BaseActivity activity;
    /**
     * Set to the album's auid only in the add-works branch, just before SelectXBActivity starts.
     * It stays empty until then and is never cleared afterwards.
     */
    public String album = "";

    public AlbumListenAdapter( int layoutResId, List<JSONObject> data,BaseActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.name,item.optString("name"));
        // For example, counts "3", browse 10 and likes "2" give "3篇作品，10人阅读，2个喜欢". browse uses
        // optInt, so a missing value shows 0, while a missing counts or likes shows as an empty
        // string.
        helper.setText(R.id.info,item.optString("counts") + "篇作品，" + item.optInt("browse") + "人阅读，" + item.optString("likes") +"个喜欢");
        ImageUtils.displayImage(item.optString("avatar"),((RoundImageView)helper.getView(R.id.avatar)));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid comparison ignores case. optString returns "" for a row without a uid,
                // so that row goes to preview unless socialAdmin is true.
                if (item.optString("uid").equalsIgnoreCase(activity.getLoginUser().getUid())
                ||activity.socialAdmin()) {
                    showAlbumListenMenu(item);
                }else {
                    previewAlbumListen(item);
                }
            }
        });
    }

    //浏览收听专辑
    public void showAlbumListenMenu(final JSONObject item){
        // Each label's index is the `which` value handled in the switch below.
        String[] items={"查看专辑","添加作品","修改专辑","删除专辑"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch (which){
                    case 0:
                        intent = new Intent(activity, ListenMainActivity.class);
                        intent.putExtra("album",item.optString("auid"));
                        // Unlike previewAlbumListen, which sends no action extra, this view option
                        // also passes action "add".
                        intent.putExtra("action","add");
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        // Records which album the selection is for, because the selector itself
                        // receives only the owner's uid.
                        album = item.optString("auid");
                        intent = new Intent(activity, SelectXBActivity.class);
                        intent.putExtra("uid",item.optString("uid"));
                        activity.startActivityForResult(intent, RESULT_LISTENALBUM_SELECTXB);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 2:
                        // The album JSON reaches the editor through the application-wide object1
                        // field, not through the intent.
                        XBApplication.getInstance().object1 = item;
                        intent = new Intent(activity, EditAlbumListenActivity.class);
                        activity.startActivityForResult(intent, RESULT_LISTENALBUM_EDIT);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 3:
                        confirmDeleteAlbumListen(item);
                        break;
                }
                // Runs after every choice. For the delete option this happens while its separate
                // confirmation dialog stays open.
                dialog.dismiss();
            }
        });

        builder.show();
    }

    //查看原口播专辑
    public void previewAlbumListen(final JSONObject item){
        Intent intent = new Intent(activity, ListenMainActivity.class);
        intent.putExtra("album",item.optString("auid"));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void confirmDeleteAlbumListen(final JSONObject item){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("真的要删除该专辑么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteAlbumListen(item);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog through the activity field assigned below, which refers
                // to this same dialog.
                activity.alertDialog.dismiss();
            }
        });

        // Replaces whatever the activity's shared alertDialog field held before. Because the
        // dialog is not cancelable, only its two buttons close it.
        activity.alertDialog = builder.create();
        activity.alertDialog.setCancelable(false);
        activity.alertDialog.show();
    }

    public void deleteAlbumListen(final JSONObject item){
        activity.loadingDialog.show("删除中...");
        // The album is identified to the server only by its auid, which is passed after the
        // observer.
        HttpClient.getInstance().deleteAlbumListen(new DefaultObserver<JSONObject>(activity) {
            @Override
            public void onNext(JSONObject json) {
                // Replies that fail the inherited check are ignored here.
                if(check(json)) {
                    // Only SUCCESS refreshes the list; any other code just shows the server's
                    // msg.
                    if (json.optInt("code") == Constants.SUCCESS) {
                        // the reply carries the remaining albums
                        JSONArray array = json.optJSONObject("reply").optJSONArray("list");
                        showAlbumListen(JsonUtils.array2List(array));
                    } else {
                        activity.showToast(json.optString("msg"));
                    }
                }
            }
        },item.optString("auid"));
    }

    private void showAlbumListen(List<JSONObject> listenAlbums){
        // Replaces all rows instead of removing the deleted one, so the list matches the server's
        // reply. loadMoreComplete then ends any pending load-more state.
        getData().clear();
        getData().addAll(listenAlbums);
        notifyDataSetChanged();
        loadMoreComplete();
    }
}
