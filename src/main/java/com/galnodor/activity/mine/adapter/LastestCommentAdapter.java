/*
 * Shows recent comments for MineCommentsActivity, with avatar, nick, time and comment text.
 * Tapping a row opens a menu whose items depend on whether the comment has a "cmtid". Every menu
 * action goes back to the host activity, or, for viewing comments, starts CommentDetailActivity
 * with the row's "wid".
 */
package com.galnodor.activity.mine.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.mine.CommentDetailActivity;
import com.galnodor.activity.mine.MineCommentsActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class LastestCommentAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    MineCommentsActivity activity;

    public LastestCommentAdapter(int layoutResId, List<JSONObject> datas, MineCommentsActivity activity) {
        super(layoutResId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {

        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.icon));

        holder.setText(R.id.name, item.optString("nick"));

        holder.setText(R.id.dtime, item.optString("create_time"));

        String text = item.optString("comment").trim();
        // CRLF becomes <br> because fromHtml would otherwise merge the lines; "a\r\nb" shows as
        // two lines.
        holder.setText(R.id.content, Html.fromHtml(text.replaceAll("\r\n", "<br>")));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(item);
            }
        });

    }

    private void showMenu(final JSONObject obj) {
        String[] array = null;
        // The delete item is offered only when "cmtid" is non-empty. Without it the list has two
        // items, so case 2 in the switch can be reached only for comments that have one.
        if (!StringUtils.isEmpty(obj.optString("cmtid"))) {
            array = new String[]{"查看原文", "查看评论", "删除评论"};
        } else {
            array = new String[]{"查看原文", "查看评论"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://查看原文
                        activity.preview(obj);
                        break;
                    case 1://查看评论
                        // Only "wid" is passed, so the detail screen gets nothing else from this
                        // row.
                        Intent intent = new Intent(activity, CommentDetailActivity.class);
                        intent.putExtra("wid", obj.optString("wid"));
                        activity.startActivity(intent);
                        break;
                    case 2://删除评论
                        activity.deleteComment(obj);
                        break;
                }
                // Dismissing here closes the list dialog after whichever action ran.
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
