/*
 * Feeds a list in which each row shows up to two videos side by side, taken from the item1 and
 * item2 objects of one JSONArray entry. Tapping a video opens an action menu. Most entries call
 * back into the owning ResourceVideoActivity to link, play, chat, send, edit or delete, while
 * export and quick sharing are started from here. Row views are reused through ViewHolder tags,
 * and setAudioItem resets visibility and listeners on every bind.
 */
package com.galnodor.activity.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galnodor.R;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.QiniuUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoMediaAdapter extends BaseAdapter {
    /**
     * Each element is a row object holding item1 and optionally item2; getCount is the array's
     * length, so rows, not videos, are counted.
     */
    private JSONArray mData = null;
    private LayoutInflater mInflater = null;
    private ResourceVideoActivity activity = null;
    private JSONObject selected = null;
    /**
     * A holder is appended only when a new row view is inflated, so its size equals the number of
     * distinct row views created.
     */
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private AlertDialog dialog = null;

    public VideoMediaAdapter(ResourceVideoActivity context, JSONArray items) {
        this.activity = context;
        mInflater = LayoutInflater.from(context);
        mData = items;
    }

    public void setmData(JSONArray mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null after logging when the element cannot be read; getView casts the result
        // straight to JSONObject.
        try {
            return mData.get(position);
        } catch (Exception e) {
            LogUtils.e(null, "get music failed", e);
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JSONObject item = (JSONObject) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder is stored as the view's tag so a recycled convertView skips these six
            // findViewById lookups.
            convertView = mInflater.inflate(R.layout.media_video, null);
            holder.name1 = (TextView) convertView.findViewById(R.id.name1);
            holder.dtime1 = (TextView) convertView.findViewById(R.id.dtime1);
            holder.cover1 = (ImageView) convertView.findViewById(R.id.cover1);
            holder.name2 = (TextView) convertView.findViewById(R.id.name2);
            holder.dtime2 = (TextView) convertView.findViewById(R.id.dtime2);
            holder.cover2 = (ImageView) convertView.findViewById(R.id.cover2);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        this.setAudioItem(item, holder, convertView);
        return convertView;
    }

    private void setAudioItem(JSONObject option, ViewHolder holder, View convertView) {
        // The two containers and the spacer are looked up on every bind rather than cached in the
        // holder.
        LinearLayout layout_item1 = (LinearLayout) convertView.findViewById(R.id.layout_item1);
        LinearLayout layout_item2 = (LinearLayout) convertView.findViewById(R.id.layout_item2);
        // Both branches set visibility and listeners, because a recycled row may come from a
        // position with a different number of items.
        if (option.has("item1")) {
            layout_item1.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.layout_space).setVisibility(View.VISIBLE);

            try {
                JSONObject item = option.getJSONObject("item1");
                holder.vurl1 = item.optString("url");
                ImageUtils.displayImage(item.optString("cover"), holder.cover1);
                holder.name1.setText(item.optString("name"));
                holder.dtime1.setText(item.optString("dtime"));
                // The first video's listener sits on the whole row. layout_item2 has its own
                // listener, so taps on the second video go there and taps anywhere else open the
                // first video's menu.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(item);
                    }
                });
            } catch (Exception e) {
                DialogUtils.showToast(activity, "数据展示失败");
            }
        } else {
            layout_item1.setVisibility(View.GONE);
            convertView.findViewById(R.id.layout_space).setVisibility(View.GONE);
            // Removes a listener left from an earlier position, so a recycled row without item1
            // does nothing when tapped.
            convertView.setOnClickListener(null);
        }
        if (option.has("item2")) {
            layout_item2.setVisibility(View.VISIBLE);
            try {
                JSONObject item = option.getJSONObject("item2");
                holder.vurl2 = item.optString("url");
                ImageUtils.displayImage(item.optString("cover"), holder.cover2);
                holder.name2.setText(item.optString("name"));
                holder.dtime2.setText(item.optString("dtime"));

                layout_item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(item);
                    }
                });
            } catch (Exception e) {
                DialogUtils.showToast(activity, "数据展示失败");
            }
        } else {
            layout_item2.setVisibility(View.GONE);
        }
    }

    private void onClickItem(final JSONObject item) {
        // The switch below maps indexes 0 through 7 to these eight labels in order, so adding or
        // moving a label means renumbering the cases.
        String[] menu = {getMenu(), "播放视频", "导出视频", "快速分享", "发到聊天", "发送文友", "编辑封面", "删除视频",};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // When the list was opened from the chat screen, the first entry returns
                        // the video as the selection; otherwise it links the video.
                        if ("MessageChatActivity".equalsIgnoreCase(activity.from)) {
                            activity.selectBack(item);
                        } else {
                            activity.relativeXB(item);
                        }
                        break;
                    case 1:
                        activity.playVideo(item.optString("url"));
                        break;
                    case 2:
                        MediaUtils.exportVideo(item.optString("url"), item.optString("name"), activity);
                        break;
                    case 3:
                        Intent intent = new Intent(activity, QuickPublishActivity.class);
                        intent.putExtra("title", item.optString("name"));
                        intent.putExtra("video", item.optString("url"));
                        // The cover goes through getFullImage before it is handed over, while the
                        // name and url are passed as stored.
                        intent.putExtra("vcover", QiniuUtils.getInstance().getFullImage(item.optString("cover")));
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 4:
                        activity.sendChat(item);
                        break;
                    case 5:
                        activity.sendWY(item);
                        break;
                    case 6:
                        activity.editInfo(item);
                        break;
                    case 7:
                        deleteVideo(item);
                        break;
                }
                // Closes the menu after any choice; the delete choice then opens its own
                // confirmation dialog.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private String getMenu() {
        if ("MessageChatActivity".equalsIgnoreCase(activity.from)) {
            return "选中视频";
        }
        return "关联享播";
    }

    private void deleteVideo(final JSONObject item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Only the positive button deletes, through the activity. The dialog is kept in a field so
        // the negative button can dismiss it.
        builder.setTitle(R.string.save_setting_hint);
        builder.setMessage(R.string.conform_delete);
        builder.setPositiveButton(activity.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.deleteVideo(item);
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoMediaAdapter.this.dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public JSONObject getSelected() {
        return selected;
    }

    /**
     * Holds the six views of a two-video row; vurl1 and vurl2 keep the url of the video last bound
     * to each side.
     */
    public final class ViewHolder {
        public int status1 = 0;
        public int status2 = 0;
        public TextView dtime1;
        public TextView dtime2;
        public TextView name1;
        public TextView name2;
        public ImageView cover1;
        public ImageView cover2;
        public String vurl1;
        public String vurl2;
    }
}
