/*
 * A popup for choosing one page effect from two groups: a "tumo" list (group 0) and a "foot" group
 * (group 1), which has a foreground list and a background list. Three EffectAdapters show the
 * PageUtil lists. The shared currentGroup together with each adapter's current index decides which
 * row is highlighted. Tab clicks only switch the visible panel, while item clicks change the
 * selection and keep the two groups exclusive. setEffect preloads a Page's values, and OK sends a
 * Bundle with keys tumo, footfg and footbg to the listener, then dismisses.
 */
package com.galnodor.activity.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.widget.view.CheckedViewLayout;
import com.galnodor.R;
import com.galnodor.beans.magazine.album.Page;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.PageUtil;

import java.util.ArrayList;
import java.util.List;

public class AddEffectPopup extends PopupWindow {
    private Activity context;
    private View contentView;
    private Button btn_cancel;
    private Button btn_ok;
    private CheckedViewLayout cly_tumo;
    private CheckedViewLayout cly_foot;
    private LinearLayout lly_tumo;
    private LinearLayout lly_foot;
    private ListView lv_tumo;
    private ListView lv_foot;
    private ListView lv_footbg;

    private EffectAdapter tumoAdapter;
    private EffectAdapter footAdapter;
    private EffectAdapter footbgAdapter;

    /**
     * Receives the result Bundle. When it is null, OK only dismisses.
     */
    private MagazineMenuPopup.MyCompleteListener completeListener;

    public AddEffectPopup(Activity context) {
        super(context);
        this.context = context;
        inflateView();
    }

    protected void inflateView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_magazine_add_effect, null);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());//设置弹出窗体的背景
        setOutsideTouchable(false);
        setFocusable(true);//设置弹出窗体可获得焦点
        initView();
        initListView();
    }

    private void initView() {
        btn_cancel = (Button) contentView.findViewById(R.id.magazine_effect_cancel);
        btn_ok = (Button) contentView.findViewById(R.id.magazine_effect_ok);
        cly_tumo = (CheckedViewLayout) contentView.findViewById(R.id.magazine_effect_tumo);
        cly_foot = (CheckedViewLayout) contentView.findViewById(R.id.magazine_effect_foot);

        lly_tumo = (LinearLayout) contentView.findViewById(R.id.magazine_effect_tumo_layout);
        lly_foot = (LinearLayout) contentView.findViewById(R.id.magazine_effect_foot_layout);
        lv_tumo = (ListView) contentView.findViewById(R.id.magazine_effect_tumo_list);
        lv_foot = (ListView) contentView.findViewById(R.id.magazine_effect_foot_list);
        lv_footbg = (ListView) contentView.findViewById(R.id.magazine_effect_footbg_list);

        // Only the foot tab is unchecked here; initListView then checks the tumo tab.
        cly_foot.setOnChecked(false);
        btn_cancel.setOnClickListener(clickListener);
        btn_ok.setOnClickListener(clickListener);
        cly_tumo.setOnClickListener(clickListener);
        cly_foot.setOnClickListener(clickListener);
    }

    private void initListView() {
        // The second argument is the group id that getView compares with currentGroup. Both foot
        // lists use 1, so they highlight together while group 1 is active.
        tumoAdapter = new EffectAdapter(PageUtil.tumoItems,0);
        footAdapter = new EffectAdapter(PageUtil.footItems,1);
        footbgAdapter = new EffectAdapter(PageUtil.footBgItems,1);

        lv_tumo.setAdapter(tumoAdapter);
        lv_foot.setAdapter(footAdapter);
        lv_footbg.setAdapter(footbgAdapter);

        cly_tumo.setOnChecked(true);
        lv_tumo.setVisibility(View.VISIBLE);

        lv_tumo.setOnItemClickListener(itemClickListener);
        lv_foot.setOnItemClickListener(itemClickListener);
        lv_footbg.setOnItemClickListener(itemClickListener);
    }

    /**
     * -1 means nothing has been picked: no row highlights, and complete sends three empty strings.
     * Only item clicks and setEffect change this value; tab clicks do not.
     */
    private int currentGroup = -1;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.magazine_effect_tumo_list:
                    // Picking a tumo row clears both foot lists, so only one group's choice
                    // survives.
                    currentGroup = 0;
                    tumoAdapter.setCurrent(position);
                    footAdapter.setCurrent(-1);
                    footbgAdapter.setCurrent(-1);
                    break;
                case R.id.magazine_effect_foot_list:
                    currentGroup = 1;
                    footAdapter.setCurrent(position);
                    // Picking foreground row 2 with no background chosen also selects background
                    // row 0, so complete has a background index to read. Foreground row 0 leaves
                    // the background unset.
                    if(footAdapter.current != 0 && footbgAdapter.current == -1){
                        footbgAdapter.setCurrent(0);
                    }
                    tumoAdapter.setCurrent(-1);
                    break;
                case R.id.magazine_effect_footbg_list:
                    currentGroup = 1;
                    footbgAdapter.setCurrent(position);
                    // Picking a background with no foreground selects foreground row 1, because
                    // complete reads the background only when the foreground index is above 0.
                    if(footAdapter.current == -1){
                        footAdapter.setCurrent(1);
                    }
                    tumoAdapter.setCurrent(-1);
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.magazine_effect_tumo:
                    // Clicking the tab that is already checked does nothing.
                    if (cly_tumo.isChecked()) return;
                    tumoSelected();
                    break;
                case R.id.magazine_effect_foot:
                    if (cly_foot.isChecked()) return;
                    footSelected();
                    break;
                case R.id.magazine_effect_cancel:
                    dismiss();
                    break;
                case R.id.magazine_effect_ok:
                    complete();
                    break;
            }
        }
    };

    /**
     * Only the tab states and panels change. The selections and currentGroup stay as they were, so
     * OK still returns the last picked group even when its panel is hidden.
     */
    private void tumoSelected() {
        cly_tumo.setOnChecked(true);
        cly_foot.setOnChecked(false);
        lly_tumo.setVisibility(View.VISIBLE);
        lly_foot.setVisibility(View.INVISIBLE);
    }

    private void footSelected() {
        cly_foot.setOnChecked(true);
        cly_tumo.setOnChecked(false);
        lly_foot.setVisibility(View.VISIBLE);
        lly_tumo.setVisibility(View.INVISIBLE);
    }

    /**
     * Tumo takes precedence: the foot values are read only when tumo is empty. Values are matched
     * by exact string against the PageUtil lists. When nothing matches, that adapter keeps its
     * earlier index, which starts at -1.
     */
    public void setEffect(Page page) {
        if (!AppUtil.isStrEmpty(page.getTumo())) {
            currentGroup = 0;
            tumoSelected();
            for (int i = 0; i < PageUtil.tumoItems.size(); i++) {
                if(PageUtil.tumoItems.get(i).value.equals(page.getTumo())){
                    if (tumoAdapter != null) {
                        tumoAdapter.current = i;
                        tumoAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } else if (!AppUtil.isStrEmpty(page.getFootfg())) {
            currentGroup = 1;
            footSelected();
            for (int i = 0; i < PageUtil.footItems.size(); i++) {
                if(PageUtil.footItems.get(i).value.equals(page.getFootfg())) {
                    if (footAdapter != null) {
                        footAdapter.current = i;
                        footAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
            for (int i = 0; i < PageUtil.footBgItems.size(); i++) {
                if(PageUtil.footBgItems.get(i).value.equals(page.getFootbg())) {
                    if (footbgAdapter != null) {
                        footbgAdapter.current = i;
                        footbgAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
            // As with a foot click, a foot above row 0 with no background selects background row 0.
            if (footAdapter != null && footbgAdapter != null
                    && footAdapter.current > 0 && footbgAdapter.current == -1) {
                footbgAdapter.setCurrent(0);
            }
        }else {
            // Neither effect is set, so the tumo panel is shown. Unless an earlier pick set a row,
            // nothing is highlighted.
            currentGroup = 0;
            tumoSelected();
        }
    }

    /**
     * Row 0 of each main list counts as "no effect". For example, group 1 with foreground 3 and
     * background 0 gives footfg = footItems[3].value, footbg = footBgItems[0].value and an empty
     * tumo. All three keys are always put into the Bundle.
     */
    private void complete() {
        if (completeListener != null) {
            Bundle data = new Bundle();
            String tumo = "";
            String foot = "";
            String footbg = "";
            switch (currentGroup){
                case 0:
                    if(tumoAdapter.current > 0){
                        tumo = PageUtil.tumoItems.get(tumoAdapter.current).value;
                    }
                    break;
                case 1:
                    if(footAdapter.current > 0){
                        foot = PageUtil.footItems.get(footAdapter.current).value;
                        // The background index read here is kept at 0 or above by the click rules
                        // and by setEffect whenever the foreground is above 0.
                        footbg = PageUtil.footBgItems.get(footbgAdapter.current).value;
                    }
                    break;
                default:
                    break;

            }

            data.putString("tumo", tumo);
            data.putString("footfg",foot);
            data.putString("footbg",footbg);
            completeListener.onComplete(data);
        }
        // The popup closes whether or not a listener was set.
        dismiss();
    }

    public void setCompleteListener(MagazineMenuPopup.MyCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Copies the given list into its own ArrayList at construction, so the rows it shows are fixed
     * from then on.
     */
    class EffectAdapter extends BaseAdapter{
        List<PageUtil.EffectItem> items = new ArrayList<PageUtil.EffectItem>();
        public EffectAdapter(List<PageUtil.EffectItem> efeList,int index){
            items.addAll(efeList);
            groupId = index;
        }
        int groupId = 0;
        /**
         * -1 means no row is selected in this list.
         */
        int current = -1;
        public void setCurrent(int index){
            current = index;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when there is one, otherwise inflates a new one without
            // a parent.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.pop_magazine_add_effect_item,null);
            }
            TextView item_text = (TextView)convertView.findViewById(R.id.magazine_effect_item_name);
            item_text.setText(items.get(position).name);
            // A row highlights only if its group is the active group and its index matches. A
            // stale index left in an inactive group is therefore not shown. Otherwise the
            // background is reset, because recycled views keep their old background.
            if(groupId == currentGroup && current == position){
                item_text.setBackgroundResource(R.color.ex_music_press_bg);
            }else{
                item_text.setBackground(new BitmapDrawable());
            }
            return convertView;
        }
    }
}
