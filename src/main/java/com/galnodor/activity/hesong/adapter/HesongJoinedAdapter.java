/*
 * Shows the people who joined a recital as list rows: nickname, an avatar loaded from the full
 * image address built by QiniuUtils, and a status line that depends only on whether the row's mp3
 * value is empty. Taps go back to HesongInputActivity, which opens a user's home page or shows a
 * toast. The delete button asks for confirmation before it removes the row from the adapter's own
 * list. The confirmation dialog is kept in the activity's alertDialog field, which the cancel
 * button later dismisses.
 */
package com.galnodor.activity.hesong.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.hesong.HesongInputActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class HesongJoinedAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    HesongInputActivity activity;

    public HesongJoinedAdapter(int layoutResId, List<JSONObject> data, HesongInputActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject item) {
        holder.setText(R.id.nick, item.optString("nick"));
        holder.setText(R.id.info, getMP3(item));
        ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(item.optString("avatar")), (ImageView)holder.getView(R.id.avatar));

        // An avatar tap passes the row's uid to the activity. A missing uid becomes an empty
        // string through optString.
        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });

        // Taps on the nickname or info line react only when the row has no mp3, by showing the
        // not-yet-recited toast. When an mp3 is present, nothing happens here.
        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(item.optString("mp3"))){
                    activity.showToast("还未朗诵");
                }
            }
        });
        holder.getView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(StringUtils.isEmpty(item.optString("mp3"))){
                    activity.showToast("还未朗诵");
                }
            }
        });
        holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(item);
            }
        });
    }

    /**
     * Removal happens only in the positive button: the row object is taken out of getData() and
     * the whole list is redrawn, and neither the activity nor a server is told. The dialog is not
     * cancelable, so a back press or an outside tap cannot close it; the user must pick one of the
     * two buttons.
     */
    private void delete(JSONObject item){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提醒");
        builder.setMessage("确实要删除该朗诵者么？");

        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HesongJoinedAdapter.this.getData().remove(item);
                notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.alertDialog.dismiss();
            }
        });
        activity.alertDialog = builder.create();
        activity.alertDialog.setCancelable(false);
        activity.alertDialog.show();
    }

    /**
     * Example: an mp3 of "a.mp3" gives the already-recited label, while a missing or empty mp3
     * gives the not-yet-recited label.
     */
    private String getMP3(JSONObject item){

        if(!StringUtils.isEmpty(item.optString("mp3"))){

            return "已经朗诵";
        }
        return "还未朗诵";
    }

}
