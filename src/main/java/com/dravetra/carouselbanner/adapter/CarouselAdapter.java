package com.dravetra.carouselbanner.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dravetra.carouselbanner.R;
import com.dravetra.carouselbanner.base.BaseBannerAdapter;
import com.dravetra.carouselbanner.interfaces.OnCarouselItemClickListener;
import com.dravetra.carouselbanner.viewholder.CarouselViewHolder;

import java.util.List;

public class CarouselAdapter extends BaseBannerAdapter<CarouselViewHolder> {

    public CarouselAdapter(List<String> imageList, List<String> titleList, OnCarouselItemClickListener onClickListener) {
        super(imageList, titleList, onClickListener);
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_image without attaching it to the parent, because RecyclerView attaches
        // item views itself.
        return new CarouselViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }


}
