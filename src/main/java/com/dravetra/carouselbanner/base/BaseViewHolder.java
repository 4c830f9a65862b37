package com.dravetra.carouselbanner.base;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetra.carouselbanner.Banner;
import com.dravetra.carouselbanner.interfaces.OnCarouselItemClickListener;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected ImageView imageView;
    protected TextView titleView;


    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * imageView and titleView are never assigned in this class, so they must be set before
     * bindData runs.
     */
    public void bindData(final String url, String title, final int position, final OnCarouselItemClickListener onClickListener) {
        Banner.factory().onLoadFactory(url, imageView);
        // A null, empty or whitespace-only title hides the title view with GONE, so it takes no
        // space.
        if (title == null || 0 >= title.trim().length()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (null != onClickListener)
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the real index already folded by the adapter, not the endless
                    // adapter position.
                    onClickListener.onItemClick(position, url);
                }
            });
    }
}
