/*
 * Binds system-message JSON to list rows for PlatformNotifyActivity, with no click handling. Each
 * row shows title, dtime and info. It also shows an icon whose file name is built from the row's
 * position in the adapter's data through getIndex, then resolved by QiniuUtils with the argument
 * 240.
 */
package com.galnodor.activity.home.notify.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.home.notify.PlatformNotifyActivity;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 系统消息列表适配器
 */
public class PlatformNotifyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    PlatformNotifyActivity fragment;

    public PlatformNotifyAdapter(int layoutResId, List<JSONObject> data, PlatformNotifyActivity fragment) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject object) {
        // The icon is picked from the row position. Position 12 gives 2, so the file is
        // "galnodor_audioico_002.jpg". Position 10 gives 0, which is swapped to 1. indexOf returns
        // the first matching entry.
        ImageUtils.displayImage(QiniuUtils.getInstance().getAvatar("galnodor_audioico_00" + getIndex(getData().indexOf(object))+".jpg", 240), (ImageView) helper.getView(R.id.icon));
        helper.setText(R.id.name, object.optString("title"));
        helper.setText(R.id.dtime, object.optString("dtime"));
        ((TextView) helper.getView(R.id.content)).setText(object.optString("info"));
    }

    // 取个位数，并交换 0 与 1
    private int getIndex(int index) {
        // Repeated subtraction keeps the ones digit of any non-negative input; position 37 drops
        // to 7 after three passes.
        while (index >= 10) {
            index -= 10;
        }
        // Only 0 and 1 are remapped, so results stay within 0 to 9 and digits 2 to 9 map to
        // themselves.
        if (index == 1) {
            index = 0;
        } else if (index == 0) {
            index = 1;
        }
        return index;
    }

}
