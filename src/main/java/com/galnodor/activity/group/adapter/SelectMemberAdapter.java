/*
 * Binds members into a multi-select list: each row shows the avatar, nick and post and comment
 * counts. A tap on the right-hand area toggles the member's selection, and a tap on the avatar
 * opens the member's home. The selection lives as a "selected" key on each member's JSONObject, so
 * a caller can read the picks from the data list.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class SelectMemberAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public SelectMemberAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
        holder.setText(R.id.nick, item.optString("nick"));
        holder.setText(R.id.content, "发帖" + item.optString("topics") + "篇，点评" + item.optString("comments") + "次");

        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoUserHome(item.optString("uid"));
            }
        });

        holder.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSetting(holder, item);
            }
        });

        // The marker is drawn from the item on every bind so a recycled row never shows the
        // previous member's selection.
        if (item.has("selected")) {
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the key by adding the value yes or removing it, then updates only this holder's
     * marker; a JSONException from put is reported by toast and leaves the item unselected.
     */
    private void checkSetting(BaseViewHolder holder, JSONObject object) {
        try {
            if (object.has("selected"))
                object.remove("selected");
            else
                object.put("selected", "yes");
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }

        if (object.has("selected")) {
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }
    }
}
