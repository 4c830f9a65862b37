/*
 * Shows a list of ReciteBean entries as rows of title, author and likes, and reports each row tap
 * with its position to a listener. The data lives in the adapter's own list, which
 * setReciteBeanList replaces. Each ViewHolder gets its views through ButterKnife and forwards
 * clicks to the adapter's current listener.
 */
package com.galnodor.activity.recite.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.beans.ReciteBean;

import java.util.ArrayList;
import java.util.List;

public class RecitesAdapter extends RecyclerView.Adapter {

    private List<ReciteBean> reciteBeanList = new ArrayList<>();

    /**
     * Holders read this value when a row is tapped, so the listener may be set at any time.
     */
    private OnItemClickListener mClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, whatever the viewType is.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_recite_header, viewGroup, false);
        return new ViewHolder(v, viewType , mClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReciteBean reciteBean = reciteBeanList.get(position);
        // A null entry leaves the holder showing whatever text it was last bound with.
        if (reciteBean == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) viewHolder;
        holder.title.setText(reciteBean.getTitle());
        holder.author.setText(reciteBean.getName());
        holder.likes.setText(reciteBean.getLikes());

    }

    @Override
    public int getItemCount() {
        return reciteBeanList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect what the adapter shows.
     */
    public List<ReciteBean> getReciteBeanList() {
        return reciteBeanList;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not show, and the RecyclerView
     * is not notified here. Passing in the list from getReciteBeanList leaves it empty, because
     * clear runs before addAll.
     */
    public void setReciteBeanList(List<ReciteBean> reciteBeanList) {
        this.reciteBeanList.clear();
        this.reciteBeanList.addAll(reciteBeanList);
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.author)
        TextView author;
        @BindView(R.id.likes)
        TextView likes;

        private OnItemClickListener mListener;

        ViewHolder(View itemView, final int viewType, final OnItemClickListener mListener) {
            super(itemView);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
            // ButterKnife.bind fills title, author and likes through the generated binding class;
            // they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View view) {
            // Uses the adapter's current listener; taps are ignored when none is set.
            OnItemClickListener listener = RecitesAdapter.this.mClickListener;
            if (listener != null) {
                listener.onItemClick(view, getPosition());
            }
        }
    }
}
