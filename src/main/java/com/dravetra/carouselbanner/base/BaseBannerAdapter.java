package com.dravetra.carouselbanner.base;

import androidx.recyclerview.widget.RecyclerView;

import com.dravetra.carouselbanner.interfaces.OnCarouselItemClickListener;

import java.util.List;

public abstract class BaseBannerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<String> urlList;
    protected List<String> titleList;
    protected OnCarouselItemClickListener onClickListener;

    public BaseBannerAdapter(List<String> urlList, List<String> titleList, OnCarouselItemClickListener onClickListener) {
        this.urlList = urlList;
        this.titleList = titleList;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Each position is folded into the list range. With 3 images, position 7 becomes index 1.
        // That real index, not the adapter position, is what reaches the click listener.
        holder.bindData(urlList.get(position % urlList.size()), titleList.get(position % titleList.size()),position % urlList.size(), onClickListener);
    }

    // effectively endless when there is more than one item, so the banner can loop
    @Override
    public int getItemCount() {
        return urlList.size() < 2 ? 1 : Integer.MAX_VALUE;
    }
}
