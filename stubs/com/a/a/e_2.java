/*
 * Stand-in for the image loader under its short names: b(context) with, a(Uri)/a(String) load,
 * then a(Drawable) placeholder, a(b_2) disk cache strategy, a() centre crop, a(ImageView) into.
 * A thin adapter handing on to Glide 3.7.0.
 */
package com.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class e_2 {

    private final RequestManager manager;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    public static e_2 b(Context context) {
        return new e_2(Glide.with(context));
    }

    public Request a(Uri uri) {
        return new Request(manager.load(uri));
    }

    public Request a(String model) {
        return new Request(manager.load(model));
    }

    public static final class Request {

        private final DrawableRequestBuilder<?> builder;

        Request(DrawableRequestBuilder<?> builder) {
            this.builder = builder;
        }

        public Request a(Drawable placeholder) {
            builder.placeholder(placeholder);
            return this;
        }

        public Request a(b_2 strategy) {
            builder.diskCacheStrategy(strategy.strategy);
            return this;
        }

        public Request a() {
            builder.centerCrop();
            return this;
        }

        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
