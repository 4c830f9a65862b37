/*
 * Base RecyclerView adapter that holds a whole list of items and returns them by position.
 * Subclasses create and bind the views, and they call this onBindViewHolder first. setData
 * replaces the list and refreshes every row.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CardAdapter<T> extends  RecyclerView.Adapter  {

    public List<T>  list  = null;

    public void setData(List<T>  list){

        this.list = list;
        this.notifyDataSetChanged();
    }

    public List<T>  getData(){

        return list;
    }

    public T getItemData(int pos ){

        // With no list set, this returns null instead of throwing, so callers must check. A
        // non-null list still throws for an out-of-range position.
        if( list == null ) return null ;
        return list.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if( position != 0){

            // Both branches restore full opacity, so a reused item view starts opaque.
            holder.itemView.setAlpha(1.0f);
        }else{

            holder.itemView.setAlpha(1.0f);
        }
    }

    @Override
    public int getItemCount() {
        if( list == null )  return 0 ;
        return list.size();
    }

    protected OnItemClickListener mClickListener;

    public interface OnItemClickListener {

        void onItemClick(View v, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        mClickListener = listener;
    }
}
