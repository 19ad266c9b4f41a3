package com.solteno.secureincomingcall.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap with a movable crop frame. (Skeleton: the frame comes with the background issue.)
 */
public class CropImageView extends ImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the crop frame's aspect ratio. */
    public void a(int width, int height) {
    }

    public Bitmap getCroppedBitmap() {
        return null;
    }
}
