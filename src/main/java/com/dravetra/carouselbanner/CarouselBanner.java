/*
 * A horizontal looping image banner that uses BannerLayoutManager and CarouselAdapter and keeps
 * the page indicator in step with scrolling. While the banner moves, onBannerScrolled picks the
 * current page from how much of the first visible item is still on screen. When the scroll state
 * changes, onBannerScrollStateChanged settles the page once a single item fills the view. Both
 * paths write the shared currentIndex and call refreshIndicator only when the index really
 * changes.
 */
package com.dravetra.carouselbanner;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dravetra.carouselbanner.adapter.CarouselAdapter;
import com.dravetra.carouselbanner.base.CarouselBannerBase;
import com.dravetra.carouselbanner.interfaces.OnCarouselItemClickListener;
import com.dravetra.carouselbanner.layoutmanager.BannerLayoutManager;

import java.util.List;

public class CarouselBanner extends CarouselBannerBase<BannerLayoutManager, CarouselAdapter> {

    public CarouselBanner(Context context) {
        this(context, null);
    }

    public CarouselBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBannerScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With fewer than two images there is nothing to page through, so the indicator is left
        // alone.
        if (bannerSize < 2) return;
        int first = mLayoutManager.findFirstVisibleItemPosition();
        View firstView = mLayoutManager.findViewByPosition(first);
        float width = getWidth();
        if(width!=0&&firstView != null){
        // share of the first visible item still on screen decides the current page
        double over = firstView.getRight() / width;
       
        // With a width of 1000 and a right edge at 900, over is 0.9, so the first item stays
        // current. With the edge at 150, over is 0.15 and the next item becomes current. Between
        // 0.2 and 0.8 nothing changes, which stops the indicator from flickering mid-swipe.
        if (over > 0.8) {
            if (currentIndex != first)
            {
                currentIndex = first;
                refreshIndicator();
            }
        } else if (over < 0.2) {
            int index = first + 1;
            if (currentIndex != index)
            {
                currentIndex = index;
                refreshIndicator();
            }
        }
    }
}

    @Override
    protected void onBannerScrollStateChanged(RecyclerView recyclerView, int newState) {
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        // first equals last only when one item fills the viewport, that is, once a page has fully
        // settled.
        if (currentIndex != first && first == last) {
            currentIndex = first;
            refreshIndicator();
        }
    }

    @Override
    protected BannerLayoutManager getLayoutManager(Context context, int mOrientation) {
        return new BannerLayoutManager(context, mOrientation, false, speedPerPixelMillisecond);
    }

    @Override
    protected CarouselAdapter getAdapter(List<String> images, List<String> titles, OnCarouselItemClickListener listener) {
        return new CarouselAdapter(images, titles, listener);
    }

}
