/*
 * Feeds a ListView with voice-message records for the export screen, each row showing the sender's
 * avatar and nick, the send time and the clip length. The list is held by reference and set
 * through setData. Until it is set, the adapter reports zero rows and delete and insert do
 * nothing. getView reads the nested from and content objects of each record, and attaches one
 * VoicePlayClickListener to both the audio icon and the length label.
 */
package com.galnodor.activity.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.group.ExportAudioActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class ExportAudioAdapter extends BaseAdapter {
    ExportAudioActivity activity;
    List<JSONObject> data;

    public ExportAudioAdapter(ExportAudioActivity activity) {
        this.activity = activity;

    }
    /**
     * 获取语音时长
     */
    protected String getTime(int len) {
        // Up to 60 seconds prints plain seconds, so 60 gives 60''. Beyond that it splits minutes
        // and seconds, so 125 gives 2'5'' with no zero padding.
        if (len <= 60) {
            return len + "''";
        } else {
            return len / 60 + "'" + len % 60 + "''";
        }

    }

    /**
     * Edits the shared list in place and sends no change notification here, so the caller
     * refreshes the ListView afterwards. An out-of-range index throws from the list.
     */
    public JSONObject delete(int index) {
        if (data == null)
            return null;
        return data.remove(index);
    }

    public void insert(JSONObject o, int i) {
        if (data == null)
            return;
        data.add(i, o);
    }

    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public JSONObject getItem(int position) {
        if (data == null) {
            return null;
        }
        return data.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public List<JSONObject> getData() {
        return data;
    }

    public void setData(List<JSONObject> data) {
        this.data = data;

    }



    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call instead of reusing convertView, so the holder read
        // back from the tag below is the one built just here.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_export_audio, null);

        if (view != convertView && view != null) {
            ViewHolder holder = new ViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);

            holder.nick = (TextView) view.findViewById(R.id.nick);
            holder.create_time = (TextView) view.findViewById(R.id.create_time);
            holder.time_in = (TextView) view.findViewById(R.id.time_in);
            holder.im_chat_audio_in = (ImageView) view.findViewById(R.id.im_chat_audio_in);
            view.setTag(holder);
        }
        JSONObject o = getItem(position);
        ViewHolder holder = (ViewHolder) view.getTag();

        ImageUtils.displayImage(o.optJSONObject("from").optString("avatar"), holder.avatar);
        VoicePlayClickListener listener = new VoicePlayClickListener(holder.im_chat_audio_in, this.activity, o);

        holder.nick.setText(o.optJSONObject("from").optString("nick"));
        holder.create_time.setText(o.optString("create_time"));

        holder.time_in.setText(getTime(o.optJSONObject("content").optInt("time")));
        holder.im_chat_audio_in.setOnClickListener(listener);
        holder.time_in.setOnClickListener(listener);

        return view;
    }

    private class ViewHolder {

        public ImageView im_chat_audio_in;
        public TextView create_time;
        public TextView time_in;
        public TextView nick;
        public ImageView avatar;
    }
}
