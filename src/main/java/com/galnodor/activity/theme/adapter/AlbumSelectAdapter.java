/*
 * Binds rows in which each JSONObject holds up to three child objects under "item1", "item2" and
 * "item3". A slot whose child has a non-empty "cover" loads that image into image1, image2 or
 * image3, and tapping it passes the child object to ThemeSelectActivity.selectItem. Any other slot
 * is blanked.
 */
package com.galnodor.activity.theme.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.theme.ThemeSelectActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AlbumSelectAdapter  extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Receives every selection; set once in the constructor.
     */
    ThemeSelectActivity activity;

    public AlbumSelectAdapter(int layoutResId, List<JSONObject> data, ThemeSelectActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {

        if (item.has("item1")&&!StringUtils.isEmpty(item.optJSONObject("item1").optString("cover"))) {
            ImageUtils.displayImage(item.optJSONObject("item1").optString("cover"), (ImageView) helper.getView(R.id.image1));
            helper.getView(R.id.image1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectItem(item.optJSONObject("item1"));
                }
            });
        } else {
            ((ImageView) helper.getView(R.id.image1)).setImageDrawable(null);
            helper.getView(R.id.image1).setOnClickListener(null);
        }
        if (item.has("item2")&&!StringUtils.isEmpty(item.optJSONObject("item2").optString("cover"))) {
            ImageUtils.displayImage(item.optJSONObject("item2").optString("cover"), (ImageView) helper.getView(R.id.image2));
            helper.getView(R.id.image2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectItem(item.optJSONObject("item2"));
                }
            });
        } else {
            ((ImageView) helper.getView(R.id.image2)).setImageDrawable(null);
            helper.getView(R.id.image2).setOnClickListener(null);
        }
        if (item.has("item3")&&!StringUtils.isEmpty(item.optJSONObject("item3").optString("cover"))) {
            ImageUtils.displayImage(item.optJSONObject("item3").optString("cover"), (ImageView) helper.getView(R.id.image3));
            helper.getView(R.id.image3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectItem(item.optJSONObject("item3"));
                }
            });
        } else {
            ((ImageView) helper.getView(R.id.image3)).setImageDrawable(null);
            // Unlike the first two slots, an empty third slot stays clickable and passes null to
            // selectItem.
            helper.getView(R.id.image3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectItem(null);
                }
            });
        }


    }

}
