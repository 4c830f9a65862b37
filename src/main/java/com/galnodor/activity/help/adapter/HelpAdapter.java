/*
 * Renders each help section, a JSON object with a "func" heading and an "items" array, as one list
 * row. The row's contact button passes the section's "func" to the activity's clickKefu. A nested
 * vertical list is rebuilt with one numbered title view per entry, and each entry passes its JSON
 * object to clickHelp. The owning HelpActivity serves both as the click target and as the context
 * used to inflate the entry views.
 */
package com.galnodor.activity.help.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.help.HelpActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Receives every click from the rows and entries, and supplies the LayoutInflater in
     * createView.
     */
    HelpActivity activity;

    public HelpAdapter(int layoutResId, List<JSONObject> data,HelpActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        ((TextView)helper.getView(R.id.func)).setText(item.optString("func"));
        helper.getView(R.id.kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickKefu(item.optString("func"));
            }
        });
        JSONArray jsonArray = item.optJSONArray("items");
        LinearLayout listLayout = (LinearLayout)helper.getView(R.id.helplist);
        // Views are recycled, so rows from an earlier item are cleared before adding this
        // item's rows, or they would pile up or stay under a section that has none.
        listLayout.removeAllViews();
        if(jsonArray != null && jsonArray.length() >0){
            // Loops only when "items" is present and non-empty, so a section without entries keeps
            // an empty nested list after the clear above.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Numbering starts at 1, so the entry at index 2 is shown as "3、<title>？".
                listLayout.addView(createView(jsonObject,i+1));
            }

        }
    }

    private View createView(final JSONObject item,int idx){
        View view = LayoutInflater.from(activity).inflate(R.layout.help_item,null);
        ((TextView)view.findViewById(R.id.title)).setText(idx+"、"+item.optString("title")+"？");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickHelp(item);
            }
        });
        return view;
    }
}
