/*
 * Binds each certificate JSON object to a list row for CertificateListActivity. It fills in the
 * name-and-code line, a relative creation time, the trimmed content and a photo. A tap on the row
 * hands that same object back to the activity's showMenu.
 */
package com.galnodor.activity.cert.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.cert.CertificateListActivity;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;

import java.util.List;

import org.json.JSONObject;

public class CertificateAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Held so that row taps can call back into the owning list screen.
     */
    CertificateListActivity activity;

    public CertificateAdapter(int layoutResId, List<JSONObject> data, CertificateListActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        // optString yields an empty string for a missing key, so name "A" with code "B" shows
        // "A(B)", and a row with neither shows "()".
        helper.setText(R.id.name, item.optString("name") + "(" + item.optString("code") + ")");
        // The stored time must match the yyyy-MM-dd HH:mm:ss pattern before it is turned into
        // relative text.
        helper.setText(R.id.create_time, DateFormatUtils.relativeDateFormat(DateFormatUtils.parse(item.optString("create_time"), "yyyy-MM-dd HH:mm:ss")));
        helper.setText(R.id.content, item.optString("content").trim());
        ImageUtils.displayImage(item.optString("photo"), (ImageView) helper.getView(R.id.photo));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showMenu(item);
            }
        });
    }
}
