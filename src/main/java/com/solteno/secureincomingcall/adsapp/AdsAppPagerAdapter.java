/*
 * Supplies the pages of a promotional pager: each position shows one image and one string
 * resource, and tapping a page opens a store listing for a package name built from the matching
 * entry in titles. The three arrays are parallel and read by the same index, so they must keep the
 * same length and order, while getCount takes its size from images alone. instantiateItem inflates
 * each page, adds it to the container and returns the page view itself as the key object, which
 * isViewFromObject compares by identity and destroyItem removes.
 */
package com.solteno.secureincomingcall.adsapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solteno.secureincomingcall.R;

final class AdsAppPagerAdapter extends PagerAdapter {

    /**
     * Package suffixes appended to the store URL prefix; entry i pairs with images[i] and
     * titleIds[i].
     */
    String[] titles = new String[]{"doubletapscreenoff", "secureincomingcall", "smartscreenonoff", "livewallpaper", "bluelightfilter"};
    int[] images = new int[]{R.mipmap.double_tap, R.mipmap.secure_incoming, R.mipmap.smart_screen, R.mipmap.dream_live, R.mipmap.blue_light};
    Context context;
    private String tag = "AdsAppPagerAdapter";
    private int[] titleIds = new int[]{R.string.double_tap, R.string.secure_incoming, R.string.smart_screen, R.string.dream_live, R.string.blue_light_filter};

    AdsAppPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return images.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup view, final int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ads_app, view, false);
        ImageView itemImage = (ImageView) itemView.findViewById(R.id.image_item);
        AppCompatTextView textView = (AppCompatTextView) itemView.findViewById(R.id.text_item);
        itemImage.setImageResource(images[position]);
        textView.setText(titleIds[position]);
        itemView.setOnClickListener(new View.OnClickListener() {
            // Opens the app's store page, falling back to the web page when no store app is installed
            @Override
            public final void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // For position 1 the id becomes com.exampledev.secureincomingcall.
                    i.setData(Uri.parse("market://details?id=com.exampledev." + titles[position]));
                    // NEW_TASK lets the activity start even when context is not an Activity
                    // context.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.exampledev." + titles[position]));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        });
        view.addView(itemView);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup view, Object object) {
        // The cast requires the item layout's root to be a RelativeLayout; any other root type
        // makes this throw ClassCastException.
        view.removeView((RelativeLayout) object);
    }
}
