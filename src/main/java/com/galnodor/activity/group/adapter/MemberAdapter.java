/*
 * Binds group members into rows whose look and tap behaviour depend on the function string given
 * at construction. In the audio, fuqunzhu and zhuanrang modes a row shows a selection marker
 * driven by a "selected" key on the member's JSONObject. Audio allows many picks, and the other
 * two allow at most one. Any other mode shows the create time and opens the activity's member menu
 * on tap. GroupMemberActivity draws the agree and role parts for every row.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.GroupMemberActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class MemberAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    GroupMemberActivity activity;
    /**
     * Compared case-insensitively; null or any other value falls into the default, menu-driven
     * mode.
     */
    String function;

    public MemberAdapter(int layoutResId, List<JSONObject> data, GroupMemberActivity activity, String function) {
        super(layoutResId, data);
        this.activity = activity;
        this.function = function;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject item) {
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));

        ((TextView) holder.getView(R.id.nick)).setText(item.optString("nick"));

        if ("audio".equalsIgnoreCase(function) || "fuqunzhu".equalsIgnoreCase(function) || "zhuanrang".equalsIgnoreCase(function)) {
            holder.getView(R.id.create_time).setVisibility(View.GONE);

            // The marker is read back from the item on each bind so a recycled row matches its
            // member.
            if (item.has("selected")) {
                holder.getView(R.id.selected).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
            }
        } else {
            ((TextView) holder.getView(R.id.create_time)).setText(item.optString("create_time"));

            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }

        ((TextView) holder.getView(R.id.content)).setText("发帖" + item.optString("topics") + "篇，点评" + item.optString("comments") + "次");

        activity.showAgree(holder, item);

        activity.showRole(holder, item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("audio".equalsIgnoreCase(function)) {
                    checkSetting(holder, item);
                } else if ("zhuanrang".equalsIgnoreCase(function) || "fuqunzhu".equalsIgnoreCase(function)) {
                    // 只能选一人：选中新成员时，取消其它成员的选中状态

                    // 取消其它选中
                    for (int i = 0; i < getData().size(); i++) {
                        // Members are matched by uid, so the clicked member keeps its key and is
                        // toggled below; clicking the member already selected therefore clears it
                        // and leaves none selected.
                        if (!getData().get(i).optString("uid").equalsIgnoreCase(item.optString("uid"))) {
                            getData().get(i).remove("selected");
                        }
                    }

                    // A full refresh redraws the other rows whose markers were just cleared.
                    notifyDataSetChanged();

                    checkSetting(holder, item);
                } else {
                    activity.memberMenu(holder, item);
                }
            }
        });
    }

    /**
     * Flips the selected key on the item, then sets this holder's marker directly so the change
     * shows without a rebind. If put throws a JSONException, a toast reports it and the marker
     * follows whatever state the item kept.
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
