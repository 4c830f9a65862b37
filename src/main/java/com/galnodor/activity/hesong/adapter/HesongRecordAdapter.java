/*
 * Renders each segment of a recital script for HesongMainActivity. A row holds the segment text,
 * up to eight reciter slots, and record, play and assign-reciter controls. Which controls show
 * depends on who the logged-in user is and on how many reciters have recorded. convert first
 * resets the reused row, then either takes the no-reciter path or walks the joiners array, with
 * setView filling each slot and counting recordings. That count, plus whether the user is a
 * reciter of the segment with a recording of their own, decides the record, play and gap views;
 * every real action is an activity call made from a click listener.
 */
package com.galnodor.activity.hesong.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.hesong.HesongMainActivity;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HesongRecordAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Host activity. It supplies the owner and reciter checks and the logged-in user, and it
     * performs every action the buttons trigger.
     */
    HesongMainActivity activity;

    public HesongRecordAdapter(int layoutResId, List<JSONObject> data, HesongMainActivity activity) {
        super(layoutResId, data);

        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {

        holder.setText(R.id.txt, item.optString("txt"));

        // The list reuses rows, so all eight slots are hidden first. The loop then shows again
        // only the slots that have a joiner at that index.
        holder.getView(R.id.layout_joiner1).setVisibility(View.GONE);
        holder.getView(R.id.layout_joiner2).setVisibility(View.GONE);
        holder.getView(R.id.layout_joiner3).setVisibility(View.GONE);
        holder.getView(R.id.layout_joiner4).setVisibility(View.GONE);
        holder.getView(R.id.layout_joiner5).setVisibility(View.GONE);
        holder.getView(R.id.layout_joiner6).setVisibility(View.GONE);
        holder.getView(R.id.layout_joiner7).setVisibility(View.GONE);
        holder.getView(R.id.layout_joiner8).setVisibility(View.GONE);

        // getJoiner returns an empty string for a missing or empty array. It also does so when
        // every joiner's nick is empty, so such a segment is treated as having no reciters.
        if(StringUtils.isEmpty(getJoiner(item.optJSONArray("joiners")))){

            // With no reciters there is nothing to record or play, so only the owner's assign
            // button can remain visible.
            holder.getView(R.id.layout_record).setVisibility(View.GONE);
            holder.getView(R.id.layout_play).setVisibility(View.GONE);
            holder.getView(R.id.gap1).setVisibility(View.GONE);
            holder.getView(R.id.gap2).setVisibility(View.GONE);

            if(activity.isOwner()){

                //指定朗诵
                holder.getView(R.id.layout_joiner).setVisibility(View.VISIBLE);
                holder.setText(R.id.btn_joiner, "指定诵者");
                holder.getView(R.id.btn_joiner).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.selectJoiner(item);
                    }
                });
            }else {

                holder.getView(R.id.layout_joiner).setVisibility(View.GONE);
            }
        }else{

            // The array is non-null here, because a missing array would have made getJoiner return
            // an empty string.
            JSONArray joiners = item.optJSONArray("joiners");

            // mp3Number counts the joiners that have a recording. record marks that the logged-in
            // user is one of the joiners, and play marks that this user's own entry has a
            // recording.
            int mp3Number =0 ;
            boolean record = false;
            boolean play = false;

            // Joiners past the eighth get no slot, and their recordings are not counted. They
            // still take part in the uid check below, so a user whose slot is not shown can still
            // record.
            for (int i = 0; i < joiners.length(); i++) {

                JSONObject joiner = joiners.optJSONObject(i);
                if(i == 0){

                    holder.getView(R.id.layout_joiner1).setVisibility(View.VISIBLE);
                    // segmentPos is this row's index in the data, found with indexOf. joinerPos is the
                    // joiner's index within the row.
                    mp3Number = setView(joiner, holder.getView(R.id.cut1), holder.getView(R.id.play1), (TextView)holder.getView(R.id.joiner1), mp3Number, getData().indexOf(item), i);
                }else if(i == 1){

                    holder.getView(R.id.layout_joiner2).setVisibility(View.VISIBLE);
                    mp3Number = setView(joiner, holder.getView(R.id.cut2), holder.getView(R.id.play2), (TextView)holder.getView(R.id.joiner2), mp3Number, getData().indexOf(item), i);

                }else if(i == 2){

                    holder.getView(R.id.layout_joiner3).setVisibility(View.VISIBLE);
                    mp3Number = setView(joiner, holder.getView(R.id.cut3), holder.getView(R.id.play3), (TextView)holder.getView(R.id.joiner3), mp3Number, getData().indexOf(item), i);

                }else if(i == 3){

                    holder.getView(R.id.layout_joiner4).setVisibility(View.VISIBLE);
                    mp3Number = setView(joiner, holder.getView(R.id.cut4), holder.getView(R.id.play4), (TextView)holder.getView(R.id.joiner4), mp3Number, getData().indexOf(item), i);

                }else if(i == 4){

                    holder.getView(R.id.layout_joiner5).setVisibility(View.VISIBLE);
                    mp3Number = setView(joiner, holder.getView(R.id.cut5), holder.getView(R.id.play5), (TextView)holder.getView(R.id.joiner5), mp3Number, getData().indexOf(item), i);

                }else if(i == 5){

                    holder.getView(R.id.layout_joiner6).setVisibility(View.VISIBLE);
                    mp3Number = setView(joiner, holder.getView(R.id.cut6), holder.getView(R.id.play6), (TextView)holder.getView(R.id.joiner6), mp3Number, getData().indexOf(item), i);

                }else if(i == 6){

                    holder.getView(R.id.layout_joiner7).setVisibility(View.VISIBLE);
                    mp3Number = setView(joiner, holder.getView(R.id.cut7), holder.getView(R.id.play7), (TextView)holder.getView(R.id.joiner7), mp3Number, getData().indexOf(item), i);

                }else if(i == 7){

                    holder.getView(R.id.layout_joiner8).setVisibility(View.VISIBLE);
                    mp3Number = setView(joiner, holder.getView(R.id.cut8), holder.getView(R.id.play8), (TextView)holder.getView(R.id.joiner8), mp3Number, getData().indexOf(item), i);

                }

                if(activity.getLoginUser().getUid().equalsIgnoreCase(joiner.optString("uid"))){

                    record = true;
                    if(!StringUtils.isEmpty(joiner.optString("mp3"))){

                        play = true;
                    }
                }
            }

            // The record control is shown only to reciters of this segment. Its label switches to
            // re-record once the user's own recording exists.
            if(record){

                //录音
                holder.getView(R.id.layout_record).setVisibility(View.VISIBLE);
                holder.getView(R.id.layout_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        activity.record(item);
                    }
                });

                if(play){
                    ((TextView)holder.getView(R.id.btn_record)).setText("按这重录");
                }else{

                    ((TextView)holder.getView(R.id.btn_record)).setText("按这录音");
                }

            }else{

                holder.getView(R.id.layout_record).setVisibility(View.GONE);
            }

            // Example: three joiners with two recordings, one of them the user's, give mp3Number 2
            // and play true, so the play control shows. If only the user has recorded, mp3Number
            // is 1 and the control stays hidden.
            if(mp3Number > 1){

                if(play){
                    //播放
                    holder.getView(R.id.layout_play).setVisibility(View.VISIBLE);
                    holder.getView(R.id.layout_play).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            activity.play(item);
                        }
                    });
                }else {

                    holder.getView(R.id.layout_play).setVisibility(View.GONE);
                }
            }else {

                holder.getView(R.id.layout_play).setVisibility(View.GONE);
            }

            // gap2 depends on record and mp3Number but not on play, so it can show while the play
            // control is hidden.
            if(record && mp3Number >= 2) {

                holder.getView(R.id.gap2).setVisibility(View.VISIBLE);
            }else{

                holder.getView(R.id.gap2).setVisibility(View.GONE);
            }

            // In this branch an owner always sees the assign control, and gap1 is shown along with
            // it.
            if(activity.isOwner()){

                //指定朗诵
                holder.getView(R.id.layout_joiner).setVisibility(View.VISIBLE);
                holder.getView(R.id.gap1).setVisibility(View.VISIBLE);
                if(joiners.length() > 0){

                    // When reciters are already present, the button changes them through editText
                    // rather than selectJoiner.
                    holder.setText(R.id.btn_joiner, "变更诵者");
                    holder.getView(R.id.btn_joiner).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.editText(item);
                        }
                    });
                }else{

                    holder.setText(R.id.btn_joiner, "指定诵者");
                    holder.getView(R.id.btn_joiner).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.selectJoiner(item);
                        }
                    });
                }
            }else {

                holder.getView(R.id.gap1).setVisibility(View.GONE);
                holder.getView(R.id.layout_joiner).setVisibility(View.GONE);
            }
            // Visibility is read back from the views set above. When the record, play and assign
            // controls all show, their labels are shortened: "按这重录" becomes "重录", "按这录音" becomes
            // "录音", and the play label becomes "试听".
            if(holder.getView(R.id.layout_play).getVisibility() == View.VISIBLE && holder.getView(R.id.layout_joiner).getVisibility() == View.VISIBLE && holder.getView(R.id.layout_record).getVisibility() == View.VISIBLE){

                ((TextView)holder.getView(R.id.btn_play)).setText("试听");
                TextView txtView = ((TextView)holder.getView(R.id.btn_record));
                if(txtView.getText().toString().equalsIgnoreCase("按这录音")){

                    txtView.setText("录音");
                }
                if(txtView.getText().toString().equalsIgnoreCase("按这重录")){

                    txtView.setText("重录");
                }
            }
        }
    }


    /**
     * Returns mp3Number plus one when the joiner has a recording, and the same value otherwise;
     * for example, passing 1 for a recorded joiner gives 2. segmentPos and joinerPos are only
     * handed on to cutMP3 and confirm.
     */
    private int setView(final JSONObject joiner, View btnCut, View btnPlay, TextView txtName, int mp3Number, final int segmentPos, final int joinerPos){

        if(!StringUtils.isEmpty(joiner.optString("mp3"))){

            mp3Number += 1;

            txtName.setText(joiner.optString("nick"));
            // Only the owner, or a reciter of this segment as judged by the activity, may cut.
            // Everyone else gets INVISIBLE, which unlike GONE keeps the slot's spacing.
            if(activity.isOwner() || activity.isReciter(joiner.optString("uid"))){

                btnCut.setVisibility(View.VISIBLE);
                btnCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A non-empty original value marks a recording that was cut before. In
                        // that case the user is asked whether to cut it again or restore it.
                        if(StringUtils.isEmpty(joiner.optString("original"))) {
                            activity.cutMP3(joiner, segmentPos, joinerPos);
                        }else{

                            //还原
                            confirm(joiner, segmentPos, joinerPos);
                        }
                    }
                });
            }else{

                btnCut.setVisibility(View.INVISIBLE);
            }

            btnPlay.setVisibility(View.VISIBLE);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping play passes the joiner's mp3 value to the activity's popup.
                    activity.showPoupup(joiner.optString("mp3"));
                }
            });
        }else{

            // A joiner who has not recorded shows their nick with a not-yet-recited suffix, and
            // their cut and play buttons are removed.
            txtName.setText(joiner.optString("nick") + "（未朗诵）");
            btnCut.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
        }

        return mp3Number;
    }

    /**
     * The adapter's own dialog reference, separate from the activity's. It lets the
     * continue-cutting button dismiss the dialog it belongs to.
     */
    AlertDialog alertDialog;
    /**
     * The dialog is not cancelable, so the user must pick one button. Continue cutting dismisses
     * the dialog and calls cutMP3 with the same positions, and restore passes the joiner to the
     * activity's restore.
     */
    private void confirm(JSONObject joiner, int segmentPos, int joinerPos){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("请选择");
        builder.setMessage("继续裁剪录音，还是恢复原始录音？");

        builder.setNegativeButton("继续裁剪", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
                activity.cutMP3(joiner, segmentPos, joinerPos);
            }
        });

        builder.setPositiveButton("恢复录音", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                activity.restore(joiner);
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Joins the joiners' nicks with a full-width comma; for example, "A" and "B" give "A，B". The
     * separator is added only once the buffer is non-empty, so leading empty nicks add nothing: ""
     * and "B" give "B".
     */
    private String getJoiner(JSONArray array){

        if(array == null || array.length() == 0){

            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length(); i++) {

            if(sb.length() == 0) {

                sb.append(array.optJSONObject(i).optString("nick"));
            }else{

                sb.append("，").append(array.optJSONObject(i).optString("nick"));
            }
        }
        return sb.toString();
    }
}
