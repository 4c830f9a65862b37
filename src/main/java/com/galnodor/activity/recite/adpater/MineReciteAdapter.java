/*
 * Binds each recording record (a JSONObject) into a list row and turns a tap on that row into an
 * action. The action depends on the host ResourceAudioActivity's function field and, when no
 * function matches, on the record's status and file extension. convert fills the icon, name, time
 * and a singer-and-length line, then routes the row tap to onClickItem. onClickItem either shows a
 * menu dialog or sends the record's audio straight back to the caller through move2Compose.
 * Playback, selection, upload, sharing and server-side deletion are handed to the activity, while
 * local deletion edits the activity's "wavrecording" preferences bucket and then reloads the list.
 */
package com.galnodor.activity.recite.adpater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.recite.ComposeActivity;
import com.galnodor.activity.recite.FFMpegHelper;
import com.galnodor.activity.recite.QuickPublishActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MineReciteAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder>{

    /**
     * Host activity: its function field picks what a tap does, and most menu actions call back
     * into it.
     */
    ResourceAudioActivity activity;

    public MineReciteAdapter(int layoutResId, List<JSONObject> data,ResourceAudioActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        // The icon file comes from the row position mapped by getIndex. Position 0 gives
        // "galnodor_audioico_001.jpg", position 1 gives "..._000.jpg" and position 23 gives
        // "..._003.jpg", each requested at size 240.
        ImageUtils.displayImage(QiniuUtils.getInstance().getAvatar("galnodor_audioico_00"+getIndex(getData().indexOf(item))
                +".jpg",240), (ImageView) helper.getView(R.id.icon));
        helper.setText(R.id.name,item.optString("name"));
        helper.setText(R.id.dtime,item.optString("dtime"));
        ((TextView)helper.getView(R.id.content)).setText(item.optString("singer")+","+getTime(item.optInt("len")));

        // The whole row handles taps, not just one child view, and the final item captured here is
        // the record that every dialog below acts on.
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem(item);
            }
        });
    }

    /**
     * Formats a length given in seconds. Values up to and including 60 stay in seconds, so 60
     * gives "60秒", while 61 gives "1分1秒" and 125 gives "2分5秒".
     */
    protected String getTime(int time){
        if (time <= 60) return time+"秒";
        int min = time / 60;
        int sec = time % 60;
        return min+"分"+sec+"秒";
    }

    /**
     * The function checks run first, in the order select, newmp3, newrec, selrec, and all of them
     * ignore case. Only when none matches do the status "10" menu or the upload/convert prompt
     * apply. In each menu the index i is the position of the label in the items array, so moving a
     * label means moving its branch too.
     */
    private void onClickItem(final JSONObject item){
        if ("select".equalsIgnoreCase(activity.function)){
            String[] items = {"录音美化","试听播放","选中录音"};
            AlertDialog.Builder buider = new AlertDialog.Builder(activity);
            buider.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == 0){
                        Intent intent = new Intent();
                        intent.putExtra("original", item.optString("original"));
                        intent.putExtra("url", item.optString("url"));
                        intent.putExtra("muid",item.optString("muid"));
                        intent.setClass(activity, ComposeActivity.class);
                        // The result returns to the activity under request code RESULT_MEIHUA, the same
                        // code the other ComposeActivity entries use.
                        activity.startActivityForResult(intent, ResourceAudioActivity.RESULT_MEIHUA);
                    }else if (i == 1) {
                        activity.playMusic(item);
                    }else if (i == 2){
                        // Selection here passes two empty strings, while the newmp3 menu passes
                        // "select" for both extra arguments.
                        activity.selected(item,"","");
                    }
                    dialogInterface.dismiss();
                }
            });
            buider.show();
        }else if ("newmp3".equalsIgnoreCase(activity.function)){
            String[] items = {"试听播放","选中录音","导出录音"};
            AlertDialog.Builder buider = new AlertDialog.Builder(activity);
            buider.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == 0){
                        activity.playMusic(item);
                    }else if (i == 1) {
                        activity.selected(item,"select","select");
                    }else if (i == 2){
                        MediaUtils.exportMP3(item.optString("url"), item.optString("name"), activity);
                    }
                    dialogInterface.dismiss();
                }
            });
            buider.show();
        }else if("newrec".equalsIgnoreCase(activity.function)){
            // An http or https url is downloaded first and the local path is returned; any other
            // url is treated as already local and returned as is. If the download fails, only a
            // toast is shown and the activity stays open.
            final String url = item.optString("url");
            if (url.startsWith("http://") || url.startsWith("https://")){
                MediaUtils.downloadMP3(url, new IProcessCallback() {
                    @Override
                    public void onSuccess(String path) {
                        move2Compose(path,item.optInt("len"));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        DialogUtils.showToast(activity, "音乐本地下载失败");
                    }
                }, null, activity,false);
            }else {
                move2Compose(url,item.optInt("len"));
            }
        }else if ("selrec".equalsIgnoreCase(activity.function)){
            // Unlike newrec, the url is returned without checking whether it is remote.
            move2Compose(item.optString("url"),item.optInt("len"));
        } else if("10".equalsIgnoreCase(item.optString("status"))){
            // There are ten options, and the branch with index i below handles items[i].
            String[] items = {"关联享播","试听播放","录音美化","快速分享","导出录音","发到聊天","发送文友","原始录音","名称修改","删除录音"};
            AlertDialog.Builder buider = new AlertDialog.Builder(activity);
            buider.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == 0){
                        activity.relativeXB(item);
                    }else if (i == 1) {
                        activity.playMusic(item);
                    }else if (i == 2){
                        Intent intent = new Intent(activity, ComposeActivity.class);
                        intent.putExtra("original", item.optString("original"));
                        intent.putExtra("url", item.optString("url"));
                        intent.putExtra("muid",item.optString("muid"));
                        activity.startActivityForResult(intent, ResourceAudioActivity.RESULT_MEIHUA);
                    }else if (i == 3){
                        Intent intent = new Intent(activity, QuickPublishActivity.class);
                        intent.putExtra("musicinfo", item.optString("name"));
                        intent.putExtra("original", item.optString("original"));
                        intent.putExtra("url", item.optString("url"));
                        intent.putExtra("name", item.optString("name"));
                        intent.putExtra("singer", item.optString("singer"));
                        intent.putExtra("len", item.optInt("len"));
                        intent.putExtra("muid",item.optString("muid"));
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }else if (i == 4){
                        MediaUtils.exportMP3(item.optString("url"), item.optString("name"), activity);
                    }else if (i == 5){
                        activity.sendChat(item);
                    }else if(i == 6){
                        activity.sendWY(item);
                    }else if (i == 7){
                        Intent intent = new Intent();
                        intent.putExtra("original", item.optString("original"));
                        // Unlike option 2, both the original and url extras carry the record's
                        // original value, so ComposeActivity works from the unprocessed recording.
                        intent.putExtra("url", item.optString("original"));
                        intent.putExtra("muid",item.optString("muid"));
                        intent.setClass(activity, ComposeActivity.class);
                        activity.startActivityForResult(intent, ResourceAudioActivity.RESULT_MEIHUA);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }else if (i == 8){
                        activity.editInfo(item);
                    }else if (i == 9){
                        // Deletion goes through a second confirmation dialog. The outer menu is
                        // dismissed right after this dialog is shown, and deleteRecording runs
                        // only on the positive button.
                        androidx.appcompat.app.AlertDialog.Builder dbuilder = new
                                androidx.appcompat.app.AlertDialog.Builder(activity);
                        dbuilder.setTitle(R.string.save_setting_hint);
                        dbuilder.setMessage(R.string.conform_delete);
                        dbuilder.setPositiveButton(activity.getResources().getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteRecording(item);
                                    }
                                });
                        dbuilder.setNegativeButton(activity.getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dbuilder.create().show();
                    }
                    dialogInterface.dismiss();
                }
            });
            buider.show();
        }else{
            final String url = item.optString("url");
            // A url that ends in neither .wav nor .pcm is taken as converted but not yet uploaded.
            // A .wav or .pcm file still needs conversion to mp3 first.
            if(!url.endsWith(".wav") && !url.endsWith(".pcm")){
                androidx.appcompat.app.AlertDialog.Builder dialog2 = new
                        androidx.appcompat.app.AlertDialog.Builder(activity);
                dialog2.setTitle("提示");
                dialog2.setMessage("该朗诵录音还未上传");
                dialog2.setPositiveButton("立即上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setDraftItem runs before uploadAudio so the activity holds the record
                        // the upload belongs to.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setDraftItem(item);
                                activity.uploadAudio(url,QiniuUtils.getInstance().getReciteToken());
                            }
                        });
                    }
                });
                dialog2.setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog2.setNegativeButton("删除录音", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteLocalRecording(item);
                    }
                });
                dialog2.create().show();
            }else{
                androidx.appcompat.app.AlertDialog.Builder dialog2 = new
                        androidx.appcompat.app.AlertDialog.Builder(activity);
                dialog2.setTitle("提示");
                dialog2.setMessage("该朗诵录音格式还未转换");
                dialog2.setPositiveButton("继续转换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        covertMP3(item,url,item.optString("name"));
                    }
                });
                dialog2.setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog2.setNegativeButton("删除录音", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteLocalRecording(item);
                    }
                });
                dialog2.create().show();
            }
        }
    }

    /**
     * Ends the picker by returning the url under "music" and the length under "duration". Because
     * duration is a long parameter, the int from optInt is widened and stored as a long extra, so
     * the receiver must read it as a long.
     */
    private void move2Compose(String url,long duration){
        Intent intent = new Intent();
        intent.putExtra("music",url);
        intent.putExtra("duration",duration);
        activity.setResult(Activity.RESULT_OK,intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        activity.finish();
    }

    /**
     * Removes a recording that has not been uploaded from the local bucket. The record's fileid
     * must match a key in that bucket; an empty fileid or an empty bucket ends with the not-found
     * toast.
     */
    private void deleteLocalRecording(JSONObject item){
        String datetime = item.optString("fileid");
        if (StringUtils.isEmpty(datetime)){
            DialogUtils.showToast(activity, "未找到录音记录数据");
            return;
        }
        SharedPreferences bucket = activity.getBucket("wavrecording");
        if (bucket == null || bucket.getAll().isEmpty()){
            DialogUtils.showToast(activity, "未找到录音记录数据");
            return;
        }

        // Every key in the bucket is parsed as a long, so a single non-numeric key makes parseLong
        // throw NumberFormatException.
        Object[] mobileKey = bucket.getAll().keySet().toArray();
        List<Long> datetimeList = new ArrayList<Long>();
        for (int i = 0; i < mobileKey.length; i++) {
            datetimeList.add(Long.parseLong(mobileKey[i] + ""));
        }

        // Sorts in descending order, largest key first.
        Collections.sort(datetimeList, new Comparator<Long>() {
            @Override
            public int compare(Long obj1, Long obj2) {
                if (obj1 < obj2) {
                    return 1;
                } else if (obj1 > obj2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        boolean isFound = false;
        for (int i=0;i<datetimeList.size();i++){
            // The fileid is compared, ignoring case, with each key printed back from its parsed
            // long. The first match removes the fileid from the bucket, and commit writes the
            // change synchronously before the toast.
            if (datetime.equalsIgnoreCase(datetimeList.get(i)+"")){
                SharedPreferences.Editor editor = bucket.edit();
                editor.remove(datetime);
                editor.commit();
                isFound = true;
                break;
            }
        }

        if (isFound){
            DialogUtils.showToast(activity,"已为你成功删除该录音");
            if (activity instanceof ResourceAudioActivity) {
                // Reloads the list so the removed row disappears.
                activity.loadAudio();
            }
        }else{
            DialogUtils.showToast(activity, "未找到录音记录数据");
        }
    }

    /**
     * The draft is set before conversion starts, so the activity holds the record while
     * FFMpegHelper works and reports through the activity's handler.
     */
    private void covertMP3(final JSONObject item,final String original, String name) {
        activity.setDraftItem(item);
        FFMpegHelper.convert2mp3(original,name,activity.getHandler(),activity);
    }

    /**
     * Server-side deletion is done entirely by the activity, unlike deleteLocalRecording.
     */
    private void deleteRecording(JSONObject item){
        activity.deleteRecording(item);
    }

    /**
     * Maps a row position to a digit from 0 to 9 for the icon name. Positions of 10 and up are
     * reduced by subtracting 10 repeatedly (37 becomes 7), and then 0 and 1 swap, so position 10
     * gives 1 and position 11 gives 0.
     */
    private int getIndex(int index){
        if (index >= 10) {
            while(index >= 10){
                index = index - 10;
            }
        }
        if (index == 1) index = 0;
        else if(index == 0) index = 1;
        return index;
    }
}
