/*
 * Renders author rows the same way as AuthorAdapter (nickname, works, reads and likes summary,
 * avatar) for author-picking screens, and passes the tapped author's auid to the host. Recite
 * pickers open the author preview in recite mode, and party pickers show their own selection menu.
 */
package com.galnodor.activity.author.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.author.PartySelectAuthorActivity;
import com.galnodor.activity.author.ReciteSelectAuthorActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class SelectAuthorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    BaseActivity activity;

    public SelectAuthorAdapter(int layout, List<JSONObject> datas, BaseActivity activity) {
        super(layout,datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject json) {
        holder.setText(R.id.nick,json.optString("nick"));
        holder.setText(R.id.info,json.optString("counts")+"篇作品，"+json.optInt("browse")+"人阅读，"+json.optString("likes")+"个喜欢");
        ImageUtils.displayImage(json.optString("avatar"),(RoundImageView)holder.getView(R.id.avatar));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing on hosts other than ReciteSelectAuthorActivity and
                // PartySelectAuthorActivity.
                if(activity instanceof ReciteSelectAuthorActivity){
                    // previewAuthor is reachable on the BaseActivity type, so this branch needs no
                    // cast, unlike the party branch.
                    activity.previewAuthor(json.optString("auid"),"recite");
                }else if(activity instanceof PartySelectAuthorActivity){
                    ((PartySelectAuthorActivity)activity).showSelectMenu(json.optString("auid"));
                }
            }
        });
    }
}
