/*
 * Keeps a crop frame in bitmap pixel coordinates and converts it to view coordinates only to draw
 * it and to scale drags. setImageBitmap and setAspectRatio both recompute the frame through
 * resetFrame, so whichever is called last decides the frame, and each call recentres it. onDraw
 * maps the frame and the bitmap through the image matrix. onTouchEvent turns finger movement back
 * into bitmap pixels and clamps the frame inside the bitmap. getCroppedBitmap copies the pixels
 * under the frame.
 */
package com.solteno.secureincomingcall.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop frame of a fixed aspect ratio that the user drags to move. The frame
 * is kept in the bitmap's pixels, so the crop has the bitmap's resolution.
 */
public class CropImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shade = new Path();
    private Bitmap bitmap;
    private int aspectWidth, aspectHeight;
    // frame in bitmap pixels: its size is whole, its position moves by the drag
    private float frameLeft, frameTop;
    private int frameWidth, frameHeight;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2 dp expressed in pixels, e.g. 5.25 px at density 2.625; only the STROKE pass in onDraw
        // uses it.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    /** Sets the crop frame's aspect ratio. */
    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        resetFrame();
    }

    /** The largest frame of the aspect ratio inside the bitmap (all of it without one), centred. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        frameWidth = w;
        frameHeight = h;
        if (aspectWidth > 0 && aspectHeight > 0) {
            // Cross-multiplied in long so large sizes cannot overflow. For a 4000x3000 bitmap at
            // 1:1, 4000 > 3000, so the bitmap is too wide and the width shrinks to 3000, giving a
            // 3000x3000 frame with left 500 and top 0. Math.max keeps at least one pixel for
            // extreme ratios.
            if ((long) w * aspectHeight > (long) h * aspectWidth) {
                frameWidth = Math.max(1, (int) ((long) h * aspectWidth / aspectHeight));
            } else {
                frameHeight = Math.max(1, (int) ((long) w * aspectHeight / aspectWidth));
            }
        }
        // The integer division happens before the float assignment, so the initial position is in
        // whole pixels.
        frameLeft = (w - frameWidth) / 2;
        frameTop = (h - frameHeight) / 2;
        invalidate();
    }

    /** Maps a rectangle in bitmap pixels to this view's coordinates. */
    private RectF toView(float left, float top, float width, float height) {
        RectF rect = new RectF(left, top, left + width, top + height);
        // The image matrix maps drawable pixels into the content area; padding is added separately
        // because the matrix does not include it.
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF frame = toView(frameLeft, frameTop, frameWidth, frameHeight);
        // dim the image outside the frame, then outline the frame
        shade.reset();
        shade.setFillType(Path.FillType.EVEN_ODD);
        // With EVEN_ODD the area inside both rectangles is left unfilled, so only the image
        // outside the frame is dimmed.
        shade.addRect(toView(0, 0, bitmap.getWidth(), bitmap.getHeight()), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // view pixels per bitmap pixel
            float scale = toView(0, 0, bitmap.getWidth(), 0).width() / bitmap.getWidth();
            float dx = (event.getX() - lastX) / scale;
            float dy = (event.getY() - lastY) / scale;
            // Clamped so the frame never leaves the bitmap; the upper bound is a whole number,
            // which the rounding in getCroppedBitmap cannot exceed.
            frameLeft = Math.max(0, Math.min(bitmap.getWidth() - frameWidth, frameLeft + dx));
            frameTop = Math.max(0, Math.min(bitmap.getHeight() - frameHeight, frameTop + dy));
            invalidate();
        }
        // Updated for every action, including ACTION_DOWN, so the first move is measured from
        // where the finger went down; returning true keeps the gesture's later events coming here.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** The bitmap's pixels under the frame, or null without a bitmap. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Because of the clamp in onTouchEvent, the rounded left and top plus the whole frame size
        // stay within the bitmap.
        return Bitmap.createBitmap(bitmap, Math.round(frameLeft), Math.round(frameTop), frameWidth, frameHeight);
    }
}
