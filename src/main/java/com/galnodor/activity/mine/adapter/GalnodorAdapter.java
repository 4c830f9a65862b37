/*
 * Binds JSON records into list rows that show a title, a comment count with its creation time, and
 * a cover image. Tapping a row opens a two-choice dialog. The first choice passes the record to
 * the host's preview, and the second opens CommentDetailActivity for the record's "wid". The host
 * is kept as a BaseActivity, but the constructor accepts only a MineCommentsActivity.
 */
package com.galnodor.activity.mine.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.CommentDetailActivity;
import com.galnodor.activity.mine.MineCommentsActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class GalnodorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Serves as the dialog's context, the receiver of preview(), and the starter of the
     * comment-detail screen.
     */
    BaseActivity activity;

    public GalnodorAdapter(int layoutResId, List<JSONObject> data,MineCommentsActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.title ,item.optString("title"));
        // optInt gives 0 for a missing or non-numeric "cmts", so such a row reads "0条评论，发表于"
        // followed by the time string as stored.
        helper.setText(R.id.counts,item.optInt("cmts")+"条评论，发表于"+item.optString("create_time"));
        ImageUtils.displayImage(item.optString("cover"),(RoundImageView)helper.getView(R.id.cover));
        // Rebinding a recycled row replaces this listener, so each tap acts on the record the row
        // currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(item);
            }
        });
    }

    private void showMenu(JSONObject item){

        // The array index is what the switch below receives as which, so reordering these labels
        // means reordering the cases too.
        String[] items = {"查看原文","查看评论"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        activity.preview(item);
                        break;
                    case 1:
                        Intent intent = new Intent(activity ,CommentDetailActivity.class);
                        intent.putExtra("wid",item.optString("wid"));
                        activity.startActivity(intent);
                        break;
                }
                // Dismisses the dialog after either choice, once the preview or the new screen has
                // been started.
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
