/*
 * Binds friend-related rows for MineFriendsActivity, and the value of ctype decides the text and
 * click behavior. With 50, rows are received requests whose "status" picks the label and the row
 * action, and a pending request can be agreed with a tap. With 40, rows are blacklist entries with
 * a remove button and separate profile taps on avatar, nick and content. Every other value shows a
 * view button, and every tappable part opens the user's home page. A ctype of 60 also adds the
 * creation time to the nick.
 */
package com.galnodor.activity.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.mine.MineFriendsActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class MineFriendsAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    MineFriendsActivity activity;

    /**
     * The default of 10 falls into the final else branch, so a new adapter shows view buttons
     * until setReqType changes it.
     */
    int ctype = 10;

    public MineFriendsAdapter(int layoutResId, List<JSONObject> datas, MineFriendsActivity activity) {
        super(layoutResId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {

        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));

        if (ctype == 60) {
            holder.setText(R.id.nick, item.optString("nick") + "(" + item.optString("create_time") + ")");
        } else {
            holder.setText(R.id.nick, item.optString("nick"));
        }
        // optString gives "" for a missing key, so an absent count leaves the number blank rather
        // than showing 0.
        holder.setText(R.id.content, item.optString("galnodor") + "篇作品，" + item.optString("likes") + "个喜欢");

        if (ctype == 50) {//收到的请求
            // Rows recycled from the blacklist still carry its listeners.
            for (int id : new int[]{R.id.btn_done, R.id.avatar, R.id.nick, R.id.content}) {
                // setOnClickListener marks a view clickable even when given null, which is why
                // setClickable(false) must come after it; otherwise these views would still take
                // taps meant for the row.
                holder.getView(id).setOnClickListener(null);
                holder.getView(id).setClickable(false);
            }
            // Each recognised status sets both the label and the button visibility, and attaches a
            // fresh row listener. Accepted and refused rows open the sender's page from "frmid".
            if ("20".equalsIgnoreCase(item.optString("status"))) {//已同意
                ((TextView) holder.getView(R.id.added)).setText("已同意");
                (holder.getView(R.id.added)).setVisibility(View.VISIBLE);
                (holder.getView(R.id.btn_done)).setVisibility(View.GONE);

                holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.gotoUserHome(item.optString("frmid"));
                    }
                });
            } else if ("10".equalsIgnoreCase(item.optString("status"))) {//待通过
                (holder.getView(R.id.added)).setVisibility(View.GONE);
                (holder.getView(R.id.btn_done)).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.btn_done)).setText("待通过");

                // For a pending request the whole row, not the button, triggers agreeFriend with
                // the full item.
                holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.agreeFriend(item);
                    }
                });
            } else if ("30".equalsIgnoreCase(item.optString("status"))) {//已拒绝
                ((TextView) holder.getView(R.id.added)).setText("已拒绝");
                (holder.getView(R.id.added)).setVisibility(View.VISIBLE);
                (holder.getView(R.id.btn_done)).setVisibility(View.GONE);

                // A refused request behaves like an accepted one on tap: it opens the page of
                // "frmid".
                holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.gotoUserHome(item.optString("frmid"));
                    }
                });
            }

        } else if (ctype == 40) {//黑名单
            (holder.getView(R.id.added)).setVisibility(View.GONE);
            (holder.getView(R.id.btn_done)).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.btn_done)).setText("移除");

            // Removing from the blacklist goes through the host with the full item, and the
            // activity decides what happens to the row.
            holder.getView(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.removeBlack(item);
                }
            });

            // Blacklist rows take profile taps on avatar, nick and content one by one, each keyed
            // by "uid" rather than "frmid".
            holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoUserHome(item.optString("uid"));
                }
            });

            holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoUserHome(item.optString("uid"));
                }
            });

            holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoUserHome(item.optString("uid"));
                }
            });
        } else {//其他情况
            (holder.getView(R.id.added)).setVisibility(View.GONE);
            (holder.getView(R.id.btn_done)).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.btn_done)).setText("查看");
            // One shared listener serves all five views, so a tap anywhere on the row, including
            // the button, opens the same page.
            View.OnClickListener viewHome = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoUserHome(item.optString("uid"));
                }
            };
            holder.getView(R.id.item).setOnClickListener(viewHome);
            holder.getView(R.id.btn_done).setOnClickListener(viewHome);
            holder.getView(R.id.avatar).setOnClickListener(viewHome);
            holder.getView(R.id.nick).setOnClickListener(viewHome);
            holder.getView(R.id.content).setOnClickListener(viewHome);
        }

    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their old listeners
     * until they are rebound.
     */
    public void setReqType(int ctype) {
        this.ctype = ctype;
    }

    public int getReqType() {
        return this.ctype;
    }
}
