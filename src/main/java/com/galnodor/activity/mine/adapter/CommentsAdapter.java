/*
 * Binds comment rows in one of several layouts, chosen by the ctype value the owner sets through
 * setReqType before rows are bound. In type 10 each row has its own controls: a reply button opens
 * a full-screen CommentReplyPopup, a delete button asks for confirmation and then calls the server
 * and drops the row, and a pin button hands off to CommentDetailActivity. Types 20, 30 and 50 show
 * a cover-and-title row, and tapping it opens showMenu. The menu's actions go to
 * MineCommentsActivity or to BaseActivity helpers. The adapter also keeps the last delete dialog
 * in a field so the dialog's cancel handler can dismiss it.
 */
package com.galnodor.activity.mine.adapter;

import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.CommentDetailActivity;
import com.galnodor.activity.mine.MineCommentsActivity;
import com.galnodor.activity.popup.CommentReplyPopup;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.ScreenUtil;

import java.util.List;

import org.json.JSONObject;

public class CommentsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;
    /**
     * Assigned in commentDelete before show(), so it already holds the current dialog by the time
     * its cancel button can be pressed.
     */
    AlertDialog alertDialog;

    /**
     * Values compared against ctype. convert has branches for 10, 20, 30 and 50, and showMenu
     * builds item lists only for 20, 30 and 50.
     */
    public final static int REQ_TYPE_10 = 10;
    public final static int REQ_TYPE_20 = 20;
    public final static int REQ_TYPE_30 = 30;
    public final static int REQ_TYPE_40 = 40;
    public final static int REQ_TYPE_50 = 50;
    /**
     * With -1 no branch in convert matches, so rows are left exactly as inflated until setReqType
     * picks a layout.
     */
    int ctype = -1;

    public CommentsAdapter(int layoutResId, List<JSONObject> datas, BaseActivity activity) {
        super(layoutResId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        // Listeners are set again on every bind, so a recycled row never keeps the handlers of the
        // comment it showed before.
        if (ctype == REQ_TYPE_10) {
            ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
            holder.setText(R.id.nick, item.optString("nick") + "（" + item.optString("create_time") + "）");

            TextView comment = holder.getView(R.id.comment);
            String c = item.optString("comment").trim();
            // Html.fromHtml folds raw line breaks into spaces, so each CRLF becomes <br> first;
            // "hi\r\nyou" renders on two lines.
            comment.setText(Html.fromHtml(c.replaceAll("\r\n", "<br>")));

            holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoUserHome(item.optString("uid"));
                }
            });

            holder.getView(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply button is passed only as the anchor view whose window hosts the
                    // popup.
                    commentReply(item, holder.itemView.findViewById(R.id.btn_reply));
                }
            });

            holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentDelete(item);
                }
            });

            // A "toped" value of "20" gets the unpin label and any other value, including a
            // missing one, gets the pin label.
            if ("20".equalsIgnoreCase(item.optString("toped"))) {
                ((TextView) holder.getView(R.id.btn_galnodor)).setText("取消置顶");
            } else {
                ((TextView) holder.getView(R.id.btn_galnodor)).setText("评论置顶");
            }
            holder.getView(R.id.btn_galnodor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pin action only works when the host is CommentDetailActivity; in any
                    // other host a tap does nothing.
                    if (activity instanceof CommentDetailActivity) {
                        ((CommentDetailActivity) activity).commentTop(item);
                    }
                }
            });
        } else if (ctype == REQ_TYPE_20) {
            // Types 20, 30 and 50 bind the same cover, title and comment, and differ only in the
            // info line. Their comment text goes to fromHtml without the CRLF-to-br step.
            ImageUtils.displayImage(item.optString("cover"), (RoundImageView) holder.getView(R.id.cover));
            holder.setText(R.id.title, item.optString("title"));
            ((TextView) holder.getView(R.id.comment)).setText(Html.fromHtml(item.optString("comment").trim()));
            holder.setText(R.id.info, item.optString("create_time") + "评论");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(item, holder.itemView);
                }
            });
        } else if (ctype == REQ_TYPE_30) {
            ImageUtils.displayImage(item.optString("cover"), (RoundImageView) holder.getView(R.id.cover));
            holder.setText(R.id.title, item.optString("title"));
            ((TextView) holder.getView(R.id.comment)).setText(Html.fromHtml(item.optString("comment").trim()));
            // Type 30 puts the nick directly in front of the time, with no separator.
            holder.setText(R.id.info, item.optString("nick") + item.optString("create_time") + "发表");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(item, holder.itemView);
                }
            });
        } else if (ctype == REQ_TYPE_50) {
            ImageUtils.displayImage(item.optString("cover"), (RoundImageView) holder.getView(R.id.cover));
            holder.setText(R.id.title, item.optString("title"));
            ((TextView) holder.getView(R.id.comment)).setText(Html.fromHtml(item.optString("comment").trim()));
            holder.setText(R.id.info, item.optString("create_time") + "评论");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(item, holder.itemView);
                }
            });
        }
    }

    /**
     * Builds a confirmation dialog; only its positive button contacts the server.
     */
    private void commentDelete(JSONObject item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后将不再显示，真的要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The server request gets the row's "auid" and the literal "10". The row changes
                // only after the response arrives.
                HttpClient.getInstance().onoffComment(new DefaultObserver<JSONObject>(activity) {
                    @Override
                    public void onNext(JSONObject responseBody) {
                        if (check(responseBody)) {
                            // A passing check alone is not enough: the row is removed only when
                            // the code equals Constants.SUCCESS, and otherwise the server's "msg"
                            // is shown as a toast.
                            if (responseBody.optInt("code") == Constants.SUCCESS) {
                                activity.showToast("删除成功");
                                // Removal matches by identity, because JSONObject does not
                                // override equals; it works because item is the same instance held
                                // in the list. notifyDataSetChanged then redraws every row.
                                getData().remove(item);
                                notifyDataSetChanged();
                            } else {
                                activity.showToast(responseBody.optString("msg"));
                            }
                        }
                    }
                }, item.optString("auid"), "10");
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        // Back presses and outside taps cannot close the dialog, so it ends only through one of
        // its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Changes only the layout used for later binds; rows already on screen stay as they are until
     * they are bound again.
     */
    public void setReqType(int ctype) {
        this.ctype = ctype;
    }

    public int getReqType() {
        return this.ctype;
    }

    /**
     * The popup gets the full screen width and height from ScreenUtil and is placed at offset 0,0
     * from the top-left, so it covers the window.
     */
    private void commentReply(JSONObject item, View parent) {
        CommentReplyPopup popupWindow = new CommentReplyPopup(activity, item, null);
        popupWindow.setWidth(ScreenUtil.getInstance().getWidth());
        popupWindow.setHeight(ScreenUtil.getInstance().getHeigth());
        popupWindow.setAnimationStyle(R.style.pop_menu_anim_style);
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public void showMenu(final JSONObject obj, View parent) {

        // All three lists keep the same order (edit, author, original, then delete or restore), so
        // one switch on the index serves every type. Only the label at index 3 differs.
        String[] array = null;
        if (getReqType() == REQ_TYPE_20) {
            array = new String[]{"修改评论", "查看作者", "查看原文", "删除评论"};
        } else if (getReqType() == REQ_TYPE_30) {
            array = new String[]{"修改评论", "查看作者", "查看原文", "恢复评论"};
        } else if (getReqType() == REQ_TYPE_50) {
            array = new String[]{"修改评论", "查看作者", "查看原文", "删除评论"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Case 0 runs only under MineCommentsActivity; cases 1 and 2 use methods every
                // BaseActivity has.
                switch (which) {
                    case 0://编辑
                        if (activity instanceof MineCommentsActivity) {
                            ((MineCommentsActivity) activity).editComment(parent, obj);
                        }
                        break;
                    case 1://查看作者
                        activity.gotoUserHome(obj.optString("uid"));
                        break;
                    case 2://预览
                        activity.preview(obj);
                        break;
                    case 3://恢复或删除
                        // Type 30 maps index 3 to restoreComment, while 20 and 50 map it to
                        // deleteComment.
                        if (getReqType() == REQ_TYPE_30) {
                            if (activity instanceof MineCommentsActivity) {
                                ((MineCommentsActivity) activity).restoreComment(obj);
                            }
                        } else {
                            if (activity instanceof MineCommentsActivity) {
                                ((MineCommentsActivity) activity).deleteComment(obj);
                            }
                        }
                        break;
                }
                dialog.dismiss();
            }
        });

        builder.show();

    }

}
