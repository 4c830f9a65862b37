/*
 * Lists Linker entries for a LinkerActivity. Each row shows a round cover, a title and a delete
 * button that hands the entry back to the activity's delete method. The list is null until setData
 * is called, and every accessor allows for that: count is 0, getItem and delete return null, and
 * insert does nothing. The list given to setData is kept as is, so delete and insert change the
 * caller's list and leave refreshing to the caller.
 */
package com.galnodor.activity.classic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.classic.other.LinkerActivity;
import com.galnodor.beans.magazine.classic.Linker;
import com.galnodor.utils.ImageUtils;

import java.util.List;

public class LinkerAdapter extends BaseAdapter {


    /**
     * Null until setData is called. Every method here checks for null before touching it.
     */
    List<Linker> data;
    LinkerActivity activity;

    public LinkerAdapter(LinkerActivity act) {
        activity = act;
    }

    /**
     * Removes by index and returns the removed entry; an index outside the list throws from
     * List.remove.
     */
    public Linker delete(int index) {
        if (data == null) {
            return null;
        }
        return data.remove(index);
    }

    public void insert(Linker linker, int index) {
        if (data == null) {
            return;
        }
        // Inserts before the entry now at index. Index may equal the size, which appends to the
        // end.
        data.add(index, linker);
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Linker getItem(int position) {
        if (data == null) {
            return null;
        }
        return data.get(position);
    }

    public List<Linker> getData() {
        return data;
    }

    public void setData(List<Linker> data) {
        this.data = data;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is never reused, so each row gets
        // a new holder below.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_linker_item, null);

        if (view != convertView && view != null) {
            ViewHolder holder = new ViewHolder();
            holder.cover = (RoundImageView) view.findViewById(R.id.cover);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.delete = (ImageView) view.findViewById(R.id.delete);
            view.setTag(holder);
        }

        final Linker item = getItem(position);

        ViewHolder holder = (ViewHolder) view.getTag();


        // Loads through ImageUtils.displayImage into the RoundImageView.
        ImageUtils.displayImage(item.getCover(), holder.cover);

        holder.title.setText(item.getTitle());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the Linker object rather than its position. The activity receives the
                // right entry even if positions have shifted since this row was bound.
                activity.delete(item);
            }
        });

        return view;
    }

    /**
     * Holds the row's cover, title and delete views. They are looked up once per inflated row and
     * kept in that row's tag.
     */
    private class ViewHolder {
        public RoundImageView cover;
        public TextView title;
        public ImageView delete;


    }
}
