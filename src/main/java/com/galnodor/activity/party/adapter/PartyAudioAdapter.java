/*
 * Binds voice rows showing the sender's nick, avatar, time and duration. Each row gets one
 * playback listener, shared by the audio icon and the duration text. Tapping the nick or the
 * right-hand area toggles a selected key inside the row's JSON object. The mark therefore lives in
 * the adapter's data, and convert restores it whenever the row is bound again.
 */
package com.galnodor.activity.party.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.party.PartyAudioActivity;
import com.galnodor.activity.recite.adpater.VoicePlayClickListener;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class PartyAudioAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    PartyAudioActivity activity;
    public PartyAudioAdapter(int layoutResId, List<JSONObject> data,PartyAudioActivity activity) {
        super(layoutResId, data);
        this.activity=activity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final JSONObject item) {
        // A new listener is built on each bind, so it refers to the item and icon bound now rather
        // than to a row this holder showed before.
        final VoicePlayClickListener listener=new VoicePlayClickListener(((ImageView)holder.getView(R.id.im_chat_audio_in)),activity,item);
        ((TextView)holder.getView(R.id.nick)).setText(item.optJSONObject("from").optString("nick"));
        ((TextView)holder.getView(R.id.create_time)).setText(item.optString("create_time"));
        ((TextView)holder.getView(R.id.time_in)).setText(getTime(item.optJSONObject("content").optInt("time")));
        holder.getView(R.id.im_chat_audio_in).setOnClickListener(listener);
        holder.getView(R.id.time_in).setOnClickListener(listener);
        holder.getView(R.id.nick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSetting(holder,item);
            }
        });
        ImageUtils.displayImage(item.optJSONObject("from").optString("avatar"),(RoundImageView) holder.getView(R.id.avatar));
        holder.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSetting(holder,item);
            }
        });
        // Reset on every bind because holders are reused; without the else branch, a recycled
        // holder could keep an earlier row's mark.
        if(item.has("selected")){
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips the selected key on the item and updates only this holder's mark directly, without
     * notifying the adapter. A failing put is reported as a toast and leaves the key as it was.
     */
    private void checkSetting(BaseViewHolder holder,JSONObject item){
        try {
            if(item.has("selected")){
                item.remove("selected");
            }else{
                item.put("selected","yes");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("未知异常("+e.getMessage()+")");
        }
        if(item.has("selected")){
            holder.getView(R.id.selected).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.selected).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats a count of seconds. Up to 60 it shows plain seconds; above that it shows minutes and
     * seconds. Example: 45 gives 45'', 60 gives 60'', 125 gives 2'5''.
     */
    protected String getTime(int time){
        if(time<=60)
            return time + "''";
        else
            return time/60+"'"+time%60+"''";
    }
}
