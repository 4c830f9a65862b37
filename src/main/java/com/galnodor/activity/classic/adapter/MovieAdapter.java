/*
 * Binds each grid row, a JSONObject holding a required "item1" and an optional "item2", into two
 * cells. Each cell shows its entry's "cover" image and a label of the "counts" number followed by
 * the "func" text. A tap on a cell hands that entry's own JSONObject to MovieActivity.onClick.
 */
package com.galnodor.activity.classic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.classic.media.MovieActivity;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class MovieAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    MovieActivity activity;

    public MovieAdapter(int layoutResId, List<JSONObject> data, MovieActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ImageUtils.displayImage(item.optJSONObject("item1").optString("cover"), (ImageView) helper.getView(R.id.cover1));
        // Every row needs an item1 object, because optJSONObject returns null when the key is
        // absent and the chained calls depend on it; optInt gives 0 for a missing count.
        helper.setText(R.id.info1,item.optJSONObject("item1").optInt("counts") + "次转发（"+item.optJSONObject("item1").optString("func")+"）");
        helper.getView(R.id.layout_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onClick(item.optJSONObject("item1"));
            }
        });
        // Both branches set visibility because row views are reused: a row with only item1, drawn
        // into a view that last showed two items, must hide layout_item2 again.
        if (item.has("item2")){
            helper.getView(R.id.layout_item2).setVisibility(View.VISIBLE);
            ImageUtils.displayImage(item.optJSONObject("item2").optString("cover"), (ImageView) helper.getView(R.id.cover2));
            helper.setText(R.id.info2,item.optJSONObject("item2").optInt("counts") + "次转发（"+item.optJSONObject("item2").optString("func")+"）");
            helper.getView(R.id.layout_item2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onClick(item.optJSONObject("item2"));
                }
            });
        }else {
            helper.getView(R.id.layout_item2).setVisibility(View.GONE);
        }
    }
}
