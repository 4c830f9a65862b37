/*
 * Renders group records with logo, name and nick, and member and featured-post counts, choosing
 * click behaviour from the type of the hosting activity. On the invite-selection screen, the logo
 * opens the group and the right-hand area toggles a selected key stored on the record. On the
 * group list screen, the row either hands the record back through selectGroup or opens the group,
 * depending on which screen opened the list. Anywhere else, the row opens the group by grpid.
 */
package com.galnodor.activity.group.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.group.GroupListActivity;
import com.galnodor.activity.group.InviteSelectActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class GroupAdapter  extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    BaseActivity activity;

    public GroupAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
        super(layoutResId, data);
        this.activity=activity;

    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject o) {


        ImageUtils.displayImage(o.optString("logo"), (RoundImageView) holder.getView(R.id.logo));
        ((TextView)holder.getView(R.id.nick)).setText(o.optString("name")+"("+o.optString("nick")+")");
        ((TextView)holder.getView(R.id.content)).setText(o.optString("members")+"个群友，"+o.optString("xiangbos")+"篇精选");

        // The type checks run in order, so the first matching activity type alone decides the
        // click wiring.
        if(activity instanceof InviteSelectActivity){
            holder.getView(R.id.logo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.gotoGroup(o.optString("grpid"));
                }
            });
            holder.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkSetting(holder,o);
                }
            });
            // Set both ways so a recycled row does not carry over another group's mark.
            if(o.has("selected")){
                holder.getView(R.id.selected).setVisibility(View.VISIBLE);
            }else{
                holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
            }

        }else if(activity instanceof GroupListActivity) {
            // The from value is compared case-insensitively. Only these two callers get the picked
            // record back instead of navigating.
            if("VoteEditActivity".equalsIgnoreCase(((GroupListActivity) activity).from) || "GroupBrotherActivity".equalsIgnoreCase(((GroupListActivity) activity).from)){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((GroupListActivity) activity).selectGroup(o);
                    }
                });
            }else{
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.gotoGroup(o.optString("grpid"));
                    }
                });
            }

        }else{
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.gotoGroup(o.optString("grpid"));
                }
            });
        }



    }



    /**
     * Toggles the selected key on the shared record, so the mark survives rebinding and convert
     * shows it again. A JSONException from put is shown as a toast, and the view then reflects the
     * record's actual state.
     */
    private void checkSetting(BaseViewHolder holder,JSONObject o){
        try {
            if(o.has("selected")){
                o.remove("selected");
            }else{
                o.put("selected","yes");
            }

        }catch (Exception e){
            e.printStackTrace();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }

        if(o.has("selected")){
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }
    }
}
