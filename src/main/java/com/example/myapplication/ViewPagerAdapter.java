/*
 * Feeds a ViewPager from a fixed array of image URLs, creating one ImageView for each page the
 * pager asks for and removing it when the pager discards that page.
 */
package com.example.myapplication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

/**
 * One page per image URL; each page is an ImageView loaded by Picasso.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private String[] imageUrls;

    public ViewPagerAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so pages are matched by
        // identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // The image loads asynchronously, so the page stays blank until it arrives.
        Picasso.get().load(imageUrls[position]).into(imageView);
        // The adapter adds the page view itself and must remove the same view in destroyItem.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
