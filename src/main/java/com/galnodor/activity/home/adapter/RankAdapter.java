/*
 * Shows a score ranking built from JSON rows for FoundFragment. Tapping a row opens a two-choice
 * dialog that either opens the user's home or calls goScoreNotify, both through the fragment and
 * with the row's uid.
 */
package com.galnodor.activity.home.adapter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.FoundFragment;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class RankAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    FoundFragment fragment;

    public RankAdapter(int layoutResId, List<JSONObject> data, FoundFragment foundFragment) {
        super(layoutResId, data);
        fragment = foundFragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        holder.setText(R.id.nick, item.optString("nick"));
        // A rank of -1 marks a user with no rank: the summary leaves out the position, and the
        // rank label is cleared so a reused row keeps no old rank. optInt returns 0 for a missing
        // rank, which takes the ranked branch.
        if (item.optInt("rank") == -1) {
            holder.setText(R.id.content, "积" + item.optString("score") + "分，暂无排名");
            holder.setText(R.id.rank, "");
        }else {
            // For score "120" and rank 3 this gives "积120分，排第3名", and the rank label reads "第3名".
            holder.setText(R.id.content, "积" + item.optString("score") + "分，排第" + item.optInt("rank") + "名");
            holder.setText(R.id.rank, "第" + item.optString("rank") + "名");
        }
        ImageUtils.displayImage(item.optString("avatar"), (RoundImageView)holder.getView(R.id.avatar));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the options sets the indexes used below: 0 opens the user's home
                // and 1 calls goScoreNotify.
                final String[] array = {"访问空间", "查看积分"};
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setItems(array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        switch (index) {
                            case 0:
                                fragment.goUserHome(item.optString("uid"));
                                break;
                            case 1:
                                fragment.goScoreNotify(item.optString("uid"));
                                break;
                        }
                        // The dialog is dismissed after either choice.
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }
}
