package com.dravetra.carouselbanner.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetra.carouselbanner.R;
import com.dravetra.carouselbanner.base.BaseViewHolder;

/**
 * Page of a CoolCarouselBanner: the image and title views of item_image.
 */
public class CoolCarouselViewHolder extends BaseViewHolder {

    public CoolCarouselViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
    }
}
