/*
 * Shows a list of JSON text entries in a RecyclerView through BaseQuickAdapter, using the row
 * layout the caller chooses.
 */
package com.galnodor.activity.hesong.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.hesong.MaterialViewActivity;

import java.util.List;

import org.json.JSONObject;

public class MatialViewAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    MaterialViewActivity activity;
    public MatialViewAdapter(int layoutResId, List<JSONObject> data, MaterialViewActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * Fills each row's txt view from the entry's txt field, which is an empty string when the key
     * is absent.
     */
    @Override
    protected void convert(BaseViewHolder helper, JSONObject jsonObject) {
        helper.setText(R.id.txt, jsonObject.optString("txt"));
    }


}
