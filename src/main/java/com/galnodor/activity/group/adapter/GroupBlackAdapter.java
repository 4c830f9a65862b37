/*
 * Lists the group's blacklist entries with avatar, nick, time and reason, falling back to a stock
 * phrase when no reason is given. The remove button's label switches on the entry's status.
 * Tapping it passes both the row holder and the record to the activity's removeBlack.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.GroupBlackActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class GroupBlackAdapter   extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    GroupBlackActivity activity;
    public GroupBlackAdapter(int layoutResId, List<JSONObject> data, GroupBlackActivity activity) {
        super(layoutResId, data);
        this.activity=activity;


    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject o) {

        ImageUtils.displayImage(o.optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
        ((TextView)holder.getView(R.id.nick)).setText(o.optString("nick"));
        ((TextView)holder.getView(R.id.create_time)).setText(o.optString("create_time"));
        ((TextView)holder.getView(R.id.content)).setText(o.optString("reason").length()==0?"未说明拉黑原因":o.optString("reason"));
        // A lifted row (status 20) reads 已解除; other rows keep the layout's own label.
        TextView remove = holder.getView(R.id.remove);
        // The layout's original label is cached in the view's tag on first bind, so a recycled
        // button that showed 已解除 can return to it for an active entry.
        if (remove.getTag() == null) remove.setTag(remove.getText());
        remove.setText(o.optInt("status", 0) == 20 ? "已解除" : (CharSequence) remove.getTag());
        holder.getView(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            activity.removeBlack(holder,o);


            }
        });


    }

}
