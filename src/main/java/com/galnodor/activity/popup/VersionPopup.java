/*
 * Lists the recordings stored in a SharedPreferences file, newest first, and plays one of them at
 * a time. The constructor inflates the list and adapter, calls initBase, and then runs
 * searchVersions. searchVersions turns each preference entry into a date, title and file map,
 * refreshes the adapter, fixes the list height, and installs the dismiss listener, title and help
 * menu. Row clicks go to the activity's showMenu. playOrPause, playMusic, pauseMusic and stopMusic
 * share the mediaPlayer field and the status values kept in the row holders. Dismissing the popup
 * or pressing back releases the player.
 */
package com.galnodor.activity.popup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.widget.view.zlistview.ZListView;
import com.galnodor.R;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.recite.ComposeActivity;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionPopup extends BasePopup {

    ComposeActivity activity;
    /**
     * The player started by playMusic; stopMusic or the completion listener releases it and sets
     * this back to null.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Each key must be a timestamp in milliseconds written as a long, and each value a
     * comma-separated title and file.
     */
    SharedPreferences preferences;

    List<Map<String, String>> verList = new ArrayList<Map<String, String>>();
    /**
     * Every ViewHolder the adapter creates is appended here and never removed, so playOrPause can
     * reset the icon and status of every inflated row.
     */
    List<VersionAdapter.ViewHolder> holders = new ArrayList<VersionAdapter.ViewHolder>();
    ZListView listview;
    VersionAdapter mAdapter;
    /**
     * The last item passed to playOrPause.
     */
    Map<String, String> selected = null;

    public VersionPopup(ComposeActivity activity, SharedPreferences preferences) {
        super(activity);
        this.activity = activity;
        this.preferences = preferences;
        inflateView();
        initBase();
        // Must run after inflateView, because it uses mAdapter and listview.
        searchVersions();
    }

    private void searchVersions() {
        // A null or empty preferences object leaves verList empty, but the adapter refresh, height
        // fix and listeners below still run.
        if (preferences != null && !preferences.getAll().isEmpty()) {
            Object[] keys = preferences.getAll().keySet().toArray();
            List<Long> datas = new ArrayList<Long>();
            for (int i = 0; i < keys.length; i++) {
                // A key that is not a decimal long throws NumberFormatException out of the
                // constructor.
                datas.add(Long.parseLong(keys[i] + ""));
            }
            // Sorts in descending order, so keys 5, 12 and 9 are listed as 12, 9 and 5, newest
            // first.
            Collections.sort(datas, new Comparator<Long>() {

                @Override
                public int compare(Long lhs, Long rhs) {
                    if (lhs < rhs) {
                        return 1;
                    } else if (lhs > rhs) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            for (int i = 0; i < datas.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                String date = datas.get(i) + "";
                // The value is looked up again by the printed long, so a key must match Long's own
                // decimal text, with no leading zeros; otherwise get returns null and info becomes
                // "null".
                String info = preferences.getAll().get(date) + "";
                map.put("date", date);
                // The value is split at its commas into a title and a file. A value without a
                // comma throws at index 1, and any text after a second comma is dropped.
                map.put("title", info.split(",")[0]);
                map.put("file", info.split(",")[1]);
                verList.add(map);
            }
        }
        // The adapter was built around this same list in inflateView, so setDataChanged assigns
        // the identical reference, and notifyDataSetChanged then redraws the rows.
        mAdapter.setDataChanged(verList);
        mAdapter.notifyDataSetChanged();
        // Heights are measured after the data is in place, so the list is sized to show all rows
        // at once.
        setListViewHeight(listview);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                stopMusic();
            }
        });
        setTitle("历史记录");
        setMenu("帮助", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, HelpActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    /**
     * Gives the list an explicit height equal to the sum of the unconstrained measured heights of
     * its rows plus one divider between each pair. A missing adapter changes nothing, and any
     * exception only shows a toast.
     */
    public void setListViewHeight(ListView listView) {
        try {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int h = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                h += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // For example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184. With
            // zero rows the result is the negative divider height.
            params.height = h + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        } catch (Exception ex) {
            DialogUtils.showToast(activity, "列表高度计算异常");
        }
    }

    public void playOrPause(Map<String, String> item, VersionAdapter.ViewHolder holder) {
        this.selected = item;
        // Status 0 means idle with the play icon, 1 means playing with the pause icon, and 2 means
        // paused with the play icon. A click on an idle row first resets all known rows and
        // releases the player if any row was busy, then starts this row.
        if (holder.status == 0) {
            for (int i = 0; i < holders.size(); i++) {
                VersionAdapter.ViewHolder tmp = holders.get(i);
                if (tmp.status != 0) {
                    stopMusic();
                }
                tmp.play.setImageResource(R.drawable.galnodor_music_play);
                tmp.status = 0;
            }
            holder.status = 1;
            holder.play.setImageResource(R.drawable.galnodor_music_pause);
            playMusic(holder);
        } else if (holder.status == 1) {
            holder.status = 2;
            holder.play.setImageResource(R.drawable.galnodor_music_play);
            pauseMusic(holder);
        } else if (holder.status == 2) {
            holder.status = 1;
            holder.play.setImageResource(R.drawable.galnodor_music_pause);
            // Resuming reuses the paused player when one is still held, and otherwise starts a new
            // one from holder.file.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            } else {
                playMusic(holder);
            }
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * If pausing throws, the row is set back to playing and a new player is started through
     * playMusic.
     */
    public void pauseMusic(final VersionAdapter.ViewHolder holder) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Exception ex) {
            holder.status = 1;
            holder.play.setImageResource(R.drawable.galnodor_music_pause);
            playMusic(holder);
        }
    }

    public void playMusic(final VersionAdapter.ViewHolder holder) {
        try {
            mediaPlayer = activity.getMediaPlayer(holder.file);
            // The completion listener releases the finished player and returns its row to idle.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // The field is cleared only if it still points at this player, so a newer
                    // player started in the meantime is not lost.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                    holder.status = 0;
                    holder.play.setImageResource(R.drawable.galnodor_music_play);
                }
            });
            // prepare runs on the calling thread before start, and the toast then reports the
            // duration formatted by msToTime.
            mediaPlayer.prepare();
            mediaPlayer.start();
            DialogUtils.showToast(activity, "音乐长度" + FormatDataUtils.msToTime(mediaPlayer.getDuration()));
        } catch (Exception e) {
            // Any failure, including a null player from getMediaPlayer, releases whatever is held
            // and returns the row to idle.
            LogUtils.e(null, "play mp3 failed", e);
            stopMusic();
            holder.status = 0;
            holder.play.setImageResource(R.drawable.galnodor_music_play);
        }
    }

    protected void inflateView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_version, null);
        setContentView(contentView);// 设置 View
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);
        listview = (ZListView) contentView.findViewById(R.id.listview);
        mAdapter = new VersionAdapter(activity, verList);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(new ZListView.IZEventListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        // The adapter is attached here, while searchVersions fills and refreshes it later.
        listview.setAdapter(mAdapter);
        listview.setPullLoadEnable(false);
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    public class VersionAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ComposeActivity activity;
        List<Map<String, String>> xList;

        public VersionAdapter(ComposeActivity activity, List<Map<String, String>> datas) {
            this.activity = activity;
            this.xList = datas;
            this.inflater = LayoutInflater.from(activity);
        }

        /**
         * Only replaces the list reference, so a separate notifyDataSetChanged call is needed to
         * redraw.
         */
        public void setDataChanged(List<Map<String, String>> datas) {
            this.xList = datas;
        }

        @Override
        public int getCount() {
            return xList.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return xList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public class ViewHolder {

            TextView date;
            TextView title;
            ImageView play;
            int status = 0;
            String file;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            final ViewHolder holder;
            // A holder is created and registered in holders only when a new row view is inflated;
            // recycled views reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.version_item, null);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.play = (ImageView) view.findViewById(R.id.play);
                view.setTag(holder);
                holders.add(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final Map<String, String> item = xList.get(position);
            // file is rebound on each call because a recycled holder can now represent a different
            // item.
            holder.file = item.get("file");
            holder.title.setText(item.get("title"));
            // The "date" string is parsed back to milliseconds and shown as month-day hour:minute.
            holder.date.setText(FormatDataUtils.dateFormat(new Date(Long.parseLong(item.get("date"))), "MM-dd HH:mm"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click passes both the row's item and its holder, so a later playOrPause
                    // call can act on this row's status and icon.
                    activity.showMenu(item, holder);
                }
            });
            return view;
        }
    }

    @Override
    public void backClick() {
        stopMusic();
        dismiss();
    }
}
