/*
 * Shows reciters for HesongEditActivity as rows with a nickname, a works-and-likes line and an
 * avatar. Taps on the avatar, the nickname or the info line all go through onClicked. Depending on
 * the activity's action field, onClicked either hands the row to the activity as a selection or
 * opens the user's home page. The delete button is wired only when the activity reports the user
 * as an editor. Removal itself is left to the activity's removeJoiner, which is called with the
 * row's uid after the user confirms.
 */
package com.galnodor.activity.hesong.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.hesong.HesongEditActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;

import java.util.List;

import org.json.JSONObject;

public class HesongJoinerAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    HesongEditActivity activity;

    public HesongJoinerAdapter(int layoutResId, List<JSONObject> data, HesongEditActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        holder.setText(R.id.nick, item.optString("nick"));
        // Example: galnodor "12" and likes "3" give "12篇作品，3个喜欢". Missing keys show as empty text.
        holder.setText(R.id.info, item.optString("galnodor")+"篇作品，"+item.optString("likes")+"个喜欢");
        ImageUtils.displayImage(QiniuUtils.getInstance().getFullImage(item.optString("avatar")), (ImageView)holder.getView(R.id.avatar));

        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(item);
            }
        });
        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(item);
            }
        });
        holder.getView(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(item);
            }
        });

        // For a non-editor the delete button is set to GONE, so it takes no space. For an editor
        // only the listener is attached, and its visibility is not changed here.
        if(activity.isEditor()){

            holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(item);
                }
            });
        }else{

            holder.getView(R.id.btn_delete).setVisibility(View.GONE);
        }
    }

    /**
     * The literal is the receiver of equalsIgnoreCase, so a null action falls to the home-page
     * branch instead of throwing. "SELECT" in any letter case counts as select.
     */
    private void onClicked(JSONObject item){

        if("select".equalsIgnoreCase(activity.action)){

            activity.selected(item);
        }else{

            activity.gotoUserHome(item.optString("uid"));
        }
    }

    /**
     * The row stays in the adapter until the activity's removeJoiner acts on it, because this
     * method changes no adapter data. The dialog goes into activity.alertDialog so that the cancel
     * button can dismiss it. It cannot be closed by a back press or an outside tap.
     */
    private void delete(JSONObject item){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提醒");
        builder.setMessage("确实要删除该朗诵者么？");

        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.removeJoiner(item.optString("uid"));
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
}
