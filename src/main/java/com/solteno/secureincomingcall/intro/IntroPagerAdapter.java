/*
 * Supplies the intro pager with one page per entry of introImages. Each page is inflated from
 * intro_item and shows a picture and a caption taken from the same index of two parallel arrays.
 * The pager calls instantiateItem to build and attach a page, and destroyItem to detach it; the
 * page view itself is the key object that links the two calls.
 */
package com.solteno.secureincomingcall.intro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solteno.secureincomingcall.R;

public final class IntroPagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * introTexts must hold at least as many entries as this array, because getCount uses this
     * length and both arrays are read at the same position.
     */
    public int[] introImages = new int[] {
            R.mipmap.intro_1, R.mipmap.intro_2, R.mipmap.intro_3, R.mipmap.intro_4, R.mipmap.intro_5
    };

    private int[] introTexts = new int[] {
            R.string.intro_1, R.string.intro_2, R.string.intro_3, R.string.intro_4, R.string.intro_5
    };

    public IntroPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return introImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so the page is added exactly once, by addView below, and
        // destroyItem later removes that same view.
        View item = inflater.inflate(R.layout.intro_item, container, false);
        ImageView img = (ImageView) item.findViewById(R.id.image_item);
        AppCompatTextView txt = (AppCompatTextView) item.findViewById(R.id.text_item);

        img.setImageResource(introImages[position]);
        txt.setText(introTexts[position]);
        container.addView(item);

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, Object object) {
        // The cast requires the root view of intro_item to be a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }

}
