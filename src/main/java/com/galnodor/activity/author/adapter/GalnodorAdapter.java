/*
 * Binds an author's works to list rows showing a cropped cover, a title and read, like and comment
 * counts, and hands every row action to the hosting AuthorMainActivity. A tap goes to recite when
 * the host's action is "recite", to an action menu for the work's editor or an admin, and to
 * preview otherwise. The admin menu adds entries for editing the layout and marking the work as
 * featured.
 */
package com.galnodor.activity.author.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.author.AuthorMainActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;

import java.util.List;

import org.json.JSONObject;

public class GalnodorAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    AuthorMainActivity activity;

    public GalnodorAdapter(int layout, List<JSONObject> datas, AuthorMainActivity activity){
        super(layout,datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject json) {
        // QiniuUtils rewrites the cover URL to a 320 by 320 crop before loading, keeping row
        // images a fixed size.
        String cover = QiniuUtils.getInstance().qiniuCrop(json.optString("cover"),320,320);
        ImageUtils.displayImage(cover,(ImageView)holder.getView(R.id.cover));
        holder.setText(R.id.title,json.optString("title"));
        holder.setText(R.id.info,json.optInt("browse")+"人阅读，"+json.optInt("likes")+"人喜欢，"+json.optInt("cmts")+"人评论");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recite mode takes priority over ownership, so even an editor or admin picking a
                // work calls recite and sees no menu.
                if("recite".equalsIgnoreCase(activity.action)){
                    activity.recite(json);
                    return;
                }
                if(activity.getLoginUser().getUid().equalsIgnoreCase(json.optString("editor")) || activity.socialAdmin()){
                    showMenu(json);
                    return;
                }
                activity.preview(json);
            }
        });
    }

    private void showMenu(JSONObject json){
        if(activity.socialAdmin()){
            // The admin items keep positions 0 and 1 from the non-admin list, so view and
            // remove-original have the same indices in both menus.
            String[] items = new String[]{"查看作品","取消原创","编辑排版","设为精选"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, (dialogInterface, i) -> {
                switch (i){
                    case 0:
                        activity.preview(json);
                        break;
                    case 1:
                        activity.removeAuthorItem(json);
                        break;
                    case 2:
                        activity.editXB(json);
                        break;
                    case 3:
                        // Featuring is sent with the work's wid and the "add" operation.
                        activity.jingxuanXB(json.optString("wid"),"add");
                        break;
                }
                dialogInterface.dismiss();
            });
            builder.show();
        }else{
            String[] items = new String[]{"查看作品","取消原创"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, (dialogInterface, i) -> {
                switch (i){
                    case 0:
                        activity.preview(json);
                        break;
                    case 1:
                        activity.removeAuthorItem(json);
                        break;
                }
                dialogInterface.dismiss();
            });
            builder.show();
        }
    }
}
