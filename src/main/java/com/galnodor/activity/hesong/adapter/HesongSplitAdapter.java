/*
 * Backs a list of text segments held as JSON objects, each row showing who is assigned to read the
 * segment and its text. getView binds each row to the segment at that position and sends taps back
 * to HesongSplitActivity through selectJoiner and editText. The list is held by reference and
 * changed in place by remove and insert, which send no change notice, so the caller must refresh
 * the view after any edit.
 */
package com.galnodor.activity.hesong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.hesong.HesongSplitActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HesongSplitAdapter extends BaseAdapter {

    List<JSONObject> items;
    HesongSplitActivity activity;

    public HesongSplitAdapter(List<JSONObject> items, HesongSplitActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row layout is inflated on each call, so the holder below is built for that new
        // view and then read back from its tag.
        View view = LayoutInflater.from(activity).inflate(R.layout.hesong_edit_item, null);
        if(view != convertView && view != null){
            ViewHolder holder = new ViewHolder();
            holder.joiner = (TextView) view.findViewById(R.id.joiner);
            holder.txt = (TextView) view.findViewById(R.id.txt);
            holder.drag_handle = (TextView) view.findViewById(R.id.drag_handle);
            view.setTag(holder);
        }
        // page and position are captured as final so the click handlers report the segment this
        // row was bound to.
        final JSONObject page = getItem(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Only a present, non-empty joiners array counts as assigned. A missing, null or empty one
        // shows the unassigned label. Tapping either label opens joiner selection.
        if(page.has("joiners") && page.optJSONArray("joiners") != null && page.optJSONArray("joiners").length() > 0){
            holder.joiner.setText(getJoiner(page.optJSONArray("joiners")) + "（点这变更）");
            holder.joiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.selectJoiner(page, position);
                }
            });
        }else{
            holder.joiner.setText("未分配朗诵者（点这指定）");
            holder.joiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.selectJoiner(page, position);
                }
            });
        }
        // optString gives an empty string when the segment has no txt key, so the row shows blank
        // text instead of failing.
        holder.txt.setText(page.optString("txt"));
        holder.txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.editText(page, position);
            }
        });
        return view;
    }

    private class ViewHolder{
        public TextView joiner;
        public TextView txt;
        public TextView drag_handle;
    }

    /**
     * Joins the nick of each assigned entry with a full-width comma, so nicks A and B give "A，B".
     * A separator is added only once the buffer is non-empty, so an entry with an empty nick adds
     * no stray comma: nicks "" and B give "B".
     */
    private String getJoiner(JSONArray joiners){
        StringBuffer joinersstr = new StringBuffer();
        for(int i = 0;i<joiners.length();i++){
            if(joinersstr.length() == 0){
                joinersstr.append(joiners.optJSONObject(i).optString("nick"));
            }else{
                joinersstr.append("，").append(joiners.optJSONObject(i).optString("nick"));
            }
        }
        return joinersstr.toString();
    }

    public List<JSONObject> getItems(){
        return items;
    }

    public void setItems(List<JSONObject> items){
        this.items = items;
    }

    /**
     * Used with insert, this moves a segment: remove(2) then insert(obj, 0) puts the third segment
     * first and shifts the others down by one.
     */
    public JSONObject remove(int index){
        return items.remove(index);
    }

    public void insert(JSONObject object, int index){
        items.add(index, object);
    }
}
