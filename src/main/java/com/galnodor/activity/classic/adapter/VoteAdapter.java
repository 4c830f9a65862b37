/*
 * Shows each vote activity's title, cover and info, and opens a four-choice list dialog when the
 * cover or the info text is tapped. Choices 0, 1 and 3 copy "votepath", "joinpath" or "viewpath"
 * into the item's "path" key and pass the item to BaseActivity.preview. Choice 2 opens the group
 * whose id is ext.muid, or shows a toast when the row has no "ext". The item changes in place, so
 * "path" keeps the last choice made.
 */
package com.galnodor.activity.classic.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class VoteAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    BaseActivity activity;

    public VoteAdapter(int layoutResId, List<JSONObject> data, BaseActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ((TextView)helper.getView(R.id.title)).setText(item.optString("title"));
        // The cover and the info text share the same handler, so tapping either one opens the same
        // menu for this row.
        ImageView cover = (ImageView)helper.getView(R.id.cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(item);
            }
        });
        ImageUtils.displayImage(item.optString("cover"),cover);
        TextView info = (TextView)helper.getView(R.id.info);
        info.setText(item.optString("info"));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(item);
            }
        });
    }

    private void showMenu(JSONObject item) {
        // Array positions are the "which" values in the switch below; reordering the labels means
        // reordering the cases too.
        final String[] items = {"给支持者投票","我要报名参赛","加入活动社群","查看活动详情"};
        AlertDialog.Builder listDialog =new AlertDialog.Builder(activity);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        // JSONObject.put declares the checked JSONException, so the put has to sit
                        // in a try; if the put fails, preview is skipped as well.
                        try {
                            // This overwrites "path" on the list's own row object. A missing
                            // "votepath" gives an empty string, and preview still runs.
                            item.put("path",item.optString("votepath"));
                            activity.preview(item);
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                        try {
                            item.put("path",item.optString("joinpath"));
                            activity.preview(item);
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        // Only the presence of "ext" is checked; muid is read with optString, so a
                        // missing muid reaches gotoGroup as an empty string.
                        if (item.has("ext")) {
                            activity.gotoGroup(item.optJSONObject("ext").optString("muid"));
                        }else {
                            activity.showToast("还没有创建活动社群");
                        }
                        break;
                    case 3:
                        try {
                            item.put("path",item.optString("viewpath"));
                            activity.preview(item);
                        } catch (Exception e) {
                        }

                        break;
                }
                // The dialog is dismissed after every choice, including the toast case.
                dialog.dismiss();
            }
        });
        listDialog.show();
    }
}
