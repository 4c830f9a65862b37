/*
 * Card-style RecyclerView adapter for GroupCardActivity, built on CardAdapter. Each card shows a
 * group's cover, counts, title and leader. Either join control sends the group's "grpid" to the
 * activity's gotoGroup. The panel background depends on the card's position, and the cover height
 * comes from ScreenUtil, so every card has the same image height.
 */
package com.galnodor.activity.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.other.GroupCardActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.ScreenUtil;

import org.json.JSONObject;

public class GroupAdapter extends   CardAdapter<JSONObject> {

    GroupCardActivity activity ;

    public GroupAdapter(GroupCardActivity activity){

        super();
        this.activity = activity;
    }

    /**
     * Finds every child view once, when the holder is created, so binding only has to set content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout card_rootView, part_panel;
        RoundImageView iv_avatar;
        TextView zp_count, fk_count, fs_count, sz, title;
        ImageView  btn_join1 ;
        TextView btn_join2 ;

        MyViewHolder(View itemView) {

            super(itemView);

            card_rootView = (LinearLayout) itemView.findViewById(R.id.card_rootView );
            iv_avatar = (RoundImageView) itemView.findViewById(R.id.iv_avatar);
            part_panel = (LinearLayout) itemView.findViewById(R.id.part_panel);
            btn_join1 = (ImageView) itemView.findViewById(R.id.btn_join1);
            btn_join2 = (TextView) itemView.findViewById(R.id.btn_join2);

            // The cover height is fixed once per holder to the card image height from ScreenUtil.
            // The avatar must sit in a LinearLayout, or this cast fails.
            LinearLayout.LayoutParams p =  (LinearLayout.LayoutParams)iv_avatar.getLayoutParams();
            p.height = ScreenUtil.getInstance().getCardImageHeigh();
            iv_avatar.setLayoutParams(p);

            zp_count = (TextView) itemView.findViewById(R.id.zp_count);
            fk_count = (TextView) itemView.findViewById(R.id.fk_count);
            fs_count = (TextView) itemView.findViewById(R.id.fs_count);
            sz = (TextView) itemView.findViewById(R.id.sz);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_card , parent, false) ;
        return new  GroupAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Runs the base binding first, which resets the item's alpha.
        super.onBindViewHolder(holder, position);
        GroupAdapter.MyViewHolder rawHolder = (GroupAdapter.MyViewHolder)holder;

        // Position 0 gets bg_card_corner2, position 1 gets bg_card_corner1, and position 2 onward
        // get bg_card_corner0. Every position sets a background, so a reused panel never keeps an
        // old one.
        if( position != 0){

            if( position == 1 ){
                rawHolder.part_panel.setBackgroundResource(R.drawable.bg_card_corner1);
            }
            else{
                rawHolder.part_panel.setBackgroundResource(R.drawable.bg_card_corner0);
            }
        }
        else{
            rawHolder.part_panel.setBackgroundResource(R.drawable.bg_card_corner2);
        }

        // Content and listeners are set only when there is an item.
        final JSONObject item = getItemData(position);
        if( item != null ){

            ImageUtils.displayImage(item.optString("cover"), rawHolder.iv_avatar);
            // Missing counts show as "0", and a missing title also falls back to "0".
            rawHolder.fs_count.setText(item.optString("members", "0"));
            rawHolder.fk_count.setText(item.optString("visitor", "0"));
            rawHolder.zp_count.setText(item.optString("article", "0"));
            rawHolder.title.setText(item.optString("title", "0"));

            // The leader line comes from the nested "user" object: nick "abc" gives "abc(社长)".
            // Without that object, the line shows "---".
            if( item.optJSONObject("user") != null ){
                rawHolder.sz.setText(item.optJSONObject("user").optString("nick") + "(社长)");
            }else{
                rawHolder.sz.setText("---");
            }

            // Both buttons do the same thing. Their listeners are replaced on each bind, so they
            // always point at the current item.
            rawHolder.btn_join1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.gotoGroup(item.optString("grpid"));
                }
            });

            rawHolder.btn_join2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    activity.gotoGroup(item.optString("grpid"));
                }
            });
        }
    }
}
