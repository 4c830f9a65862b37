package com.dravetra.carouselbanner;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.dravetra.carouselbanner.adapter.CoolCarouselAdapter;
import com.dravetra.carouselbanner.base.CarouselBannerBase;
import com.dravetra.carouselbanner.interfaces.OnCarouselItemClickListener;
import com.dravetra.carouselbanner.layoutmanager.CoolBannerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CoolCarouselBanner extends CarouselBannerBase<CoolBannerLayoutManager, CoolCarouselAdapter> {

    public CoolCarouselBanner(Context context) {
        this(context, null);
    }

    public CoolCarouselBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoolCarouselBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBannerScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    protected void onBannerScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The layout manager itself tracks the current page, so no visible-item arithmetic is
        // needed here.
        int current = mLayoutManager.getCurrentPosition();
        if (currentIndex != current) {
            currentIndex = current;
            refreshIndicator();
        }
    }

    @Override
    protected CoolBannerLayoutManager getLayoutManager(Context context, int mOrientation) {
        return new CoolBannerLayoutManager(mOrientation, dp2px(10), speedPerPixelMillisecond);
    }

    @Override
    protected CoolCarouselAdapter getAdapter(List<String> images, List<String> titles, OnCarouselItemClickListener listener) {
        // Pads with empty strings, which the holder hides. With 3 images and 1 title, two "" are
        // added. A non-null caller list is extended in place. A longer title list is left as it
        // is.
        if (titles == null || titles.size() != images.size()) {
            if (titles == null) {
                titles = new ArrayList<>();
            }
            for (int i = titles.size(); i < images.size(); i++) {
                titles.add("");
            }
        }
        return new CoolCarouselAdapter(images, titles, listener);
    }

}
