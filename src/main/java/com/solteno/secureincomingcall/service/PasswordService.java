/*
 * Shows a full-screen password screen above the lock screen for as long as the service runs, and
 * removes it when the service stops. onCreate reads the default shared preferences and does the
 * rest only when "switchEnable" is true. It then loads the stored password, adds the inflated
 * layout to the WindowManager, hands the OK button and text field to listener objects that receive
 * this service, picks a background, and starts the background and text animations. Each
 * onStartCommand re-arms a 60-second handler message whose arrival calls stopSelf, and onDestroy
 * stops the animation, removes the overlay and drops the pending message. Optional background
 * blurring runs in AsyncTasks that pass their result back to the main thread for Glide.
 */
package com.solteno.secureincomingcall.service;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.settings.BitmapBlurrer;

import java.io.File;

public class PasswordService extends Service {

    private String logTag = "PasswordService";
    /**
     * Application context, used for the WallpaperManager lookup so the service itself is not
     * handed to it.
     */
    private Context context;
    /**
     * windowManager and view stay null when the switch is off or setup fails before they are
     * assigned; onDestroy checks both before removing anything.
     */
    private WindowManager windowManager;
    private View view;

    // get preferences
    private SharedPreferences preferences;
    /**
     * Returns the stored boolean, or false when the key is absent or reading fails, for example a
     * ClassCastException when the key holds another type; a missing "switchEnable" therefore
     * leaves the service showing nothing.
     */
    private boolean getBooleanPreference(String key) {
        boolean value = false;
        try {
            value = preferences.getBoolean(key, false);
        } catch (Exception e) {
            // the default value is returned
        }
        return value;
    }
    /**
     * Same fallback for strings: an absent or unreadable key gives "", so correctPassword is ""
     * when none was saved.
     */
    private String getStringPreference(String key) {
        String value = "";
        try {
            value = preferences.getString(key, "");
        } catch (Exception e) {
            // the default value is returned
        }
        return value;
    }

    // password
    String correctPassword = "";
    private RelativeLayout rootLayout;
    /**
     * Target of every Glide load, both the direct loads in onCreate and the ones made when a blur
     * task finishes.
     */
    private AppCompatImageView backgroundImage;
    /**
     * Kept as a field so onDestroy can stop the running animation before the view is removed.
     */
    private AnimationDrawable backgroundAnimation;
    /**
     * These views, like correctPassword, are package-private, so classes in this package that
     * receive the service, such as the listeners built in onCreate, can reach them directly.
     */
    TextView incomingText, enterPasswordText;
    EditText passwordInput;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: a bind request reaches this line and throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the superclass; the overlay keeps the portrait orientation fixed in its
        // layout params and is not rebuilt.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // check if enable password service
        boolean mIsEnable = getBooleanPreference("switchEnable");
        // When the switch is off nothing is added to the window, and the service only waits for
        // its stop message.
        if (mIsEnable) {
            correctPassword = getStringPreference("correctPassword");
            // The whole setup sits in one try: any failure, such as a missing view id or a root
            // background of another type, silently skips every later step, while a view already
            // added stays on screen until onDestroy.
            try {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                // A system-error window type layers the view above ordinary app windows, which
                // together with the keyguard flags below keeps it visible while locked.
                int layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

                // The navigation bar is hidden on every level; on API 16 to 18 the four JELLY_BEAN
                // flags are added, and from API 19 immersive sticky too, so a swipe brings the
                // bars back only briefly.
                int visibilityFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    visibilityFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    visibilityFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                // Match-parent in both directions, with DISMISS_KEYGUARD and SHOW_WHEN_LOCKED, so
                // the overlay covers the whole screen even on a locked device; TRANSPARENT lets
                // uncovered parts of the layout show through.
                WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        layoutFlag,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSPARENT);
                mLayoutParams.gravity = Gravity.TOP | Gravity.START;
                mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                mLayoutParams.systemUiVisibility = visibilityFlag;
                // The system fade-out animation is used as the window animation for this overlay.
                mLayoutParams.windowAnimations = android.R.anim.fade_out;
                // Inflated without a parent because the WindowManager becomes its container; view
                // is assigned before addView, so onDestroy can still find it if addView fails.
                view = inflater.inflate(R.layout.password_service, null);
                windowManager.addView(view, mLayoutParams);

                rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
                backgroundImage = (AppCompatImageView) view.findViewById(R.id.passwordBackground);
                incomingText = (TextView) view.findViewById(R.id.passwordIncoming);
                enterPasswordText = (TextView) view.findViewById(R.id.textViewEnterPassword);
                passwordInput = (EditText) view.findViewById(R.id.editPassword);

                Button buttonOk = (Button) view.findViewById(R.id.passwordOk);
                // Both listeners receive the service itself, which gives them its package-private
                // fields and lifecycle methods.
                buttonOk.setOnClickListener(new PasswordCheckListener(this));

                // Password
                passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

                // Set Background
                if (getBooleanPreference("changeBackground")) {

                    // The custom image file is used when present, otherwise the system wallpaper;
                    // either one is blurred in a background task when "blurBackground" is set.
                    try {
                        // The path is fixed, below the external storage root.
                        File mImageBackground = new File(Environment.getExternalStorageDirectory().getPath(), "SecureBackground/background");
                        if (mImageBackground.exists()) {
                            if (getBooleanPreference("blurBackground")) {
                                FileBlurTask fileBlurTask = new FileBlurTask();
                                fileBlurTask.execute(mImageBackground);
                            } else {        // not need to blur
                                Glide.with(this).load(Uri.fromFile(mImageBackground))
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .into(backgroundImage);
                            }
                        } else {
                            // No custom file, so the current system wallpaper drawable is used
                            // instead.
                            Drawable wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();
                            if (getBooleanPreference("blurBackground")) {
                                DrawableBlurTask drawableBlurTask = new DrawableBlurTask();
                                drawableBlurTask.execute(wallpaperDrawable);
                            } else {    // not need to blur
                                // The wallpaper is passed as Glide's placeholder with an empty
                                // model and center-cropped into the image view.
                                Glide.with(this).load("").placeholder(wallpaperDrawable)
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .centerCrop()
                                        .into(backgroundImage);
                            }
                        }
                    } catch (Throwable t) {
                        // keep the default background
                    }
                }

                // The cast requires the root layout's background to be an AnimationDrawable;
                // otherwise the exception ends setup here and the text animation never starts.
                backgroundAnimation = (AnimationDrawable) rootLayout.getBackground();
                // 3000 ms enter and exit fades make each frame change a slow cross-fade.
                backgroundAnimation.setEnterFadeDuration(3000);
                backgroundAnimation.setExitFadeDuration(3000);

                if (!backgroundAnimation.isRunning()) {
                    backgroundAnimation.start();
                }

                /*animate text fade in - out*/
                Animation in = new AlphaAnimation(0.0f, 1.0f);
                in.setDuration(600);
                final Animation out = new AlphaAnimation(1.0f, 0.0f);
                out.setDuration(600);

                // Each listener receives the service and the opposite animation, so the pair can
                // alternate; starting with the fade-out means the text begins fully visible and
                // dims over 600 ms.
                in.setAnimationListener(new PasswordFadeInListener(this, out));
                out.setAnimationListener(new PasswordFadeOutListener(this, in));
                incomingText.startAnimation(out);
            } catch (Throwable t) {
                // lock screen could not be shown
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // handler is null only after onDestroy. Example: starts at 0 s and at 40 s remove the
        // first message, so the service stops at 100 s, not at 60 s.
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 60000);
        }
        // NOT_STICKY: if the process is killed the service is not recreated, and its timer goes
        // with it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            if (windowManager!=null && view!=null) {
                if (backgroundAnimation!=null && backgroundAnimation.isRunning()) {
                    // The animation is stopped before its view leaves the window.
                    backgroundAnimation.stop();
                }
                // removeViewImmediate detaches the overlay synchronously, before onDestroy
                // returns.
                windowManager.removeViewImmediate(view);
                synchronized (windowManager){}
            }
            // Dropping message 1 and nulling the handler stops a late message from calling
            // stopSelf again, and later onStartCommand calls skip scheduling.
            if (handler!=null) {
                handler.removeMessages(1);
                handler = null;
            }
        } catch (Throwable t) {
            // overlay already removed
        }
        // Reached even when removal throws, because the catch above swallows the error.
        super.onDestroy();
    }

    // Set background
    private final class DrawableBlurTask extends AsyncTask<Drawable, Void, Drawable> {

        /**
         * Blurs the wallpaper drawable off the main thread; scale and radius are passed as they
         * stand to BitmapBlurrer.blur.
         */
        private float scale = 0.1f;
        private int radius = 10;
        private Resources resources;

        DrawableBlurTask() {
            // Resources are captured when the task is created, on the thread running onCreate, and
            // later wrap the blurred bitmap.
            resources = getResources();
        }

        @Override
        protected Drawable doInBackground(Drawable... params) {

            // Starts from the input, so the unblurred wallpaper comes back when it is null, not a
            // BitmapDrawable (the cast throws and is caught), has no bitmap, or blur yields null
            // or throws.
            Drawable blurredDrawable = params[0];
            try {
                if (blurredDrawable!=null) {

                    BitmapDrawable drawable = (BitmapDrawable) blurredDrawable;
                    Bitmap input = drawable.getBitmap();
                    if (input != null) {

                        Bitmap blurred = BitmapBlurrer.blur(input, scale, radius);
                        if (blurred!=null) {
                            blurredDrawable = new BitmapDrawable(resources, blurred);
                        }
                    }
                }

            } catch (Throwable t) {
                // keep the unblurred drawable
            }

            return blurredDrawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {

            // Runs on the main thread, the only place this task touches backgroundImage; a null
            // result leaves the default background.
            if (drawable!=null) {
                Glide.with(PasswordService.this)
                        .load("")
                        .placeholder(drawable)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .into(backgroundImage);
            }

            super.onPostExecute(drawable);
        }
    }

    /**
     * Decodes and blurs the custom background file off the main thread, with the same 0.1 scale
     * and a radius of 5.
     */
    private final class FileBlurTask extends AsyncTask<File, Void, Bitmap> {

        private float scale = 0.1f;
        private int radius = 5;
        private Resources resources;

        FileBlurTask() {
            resources = getResources();
        }

        @Override
        protected Bitmap doInBackground(File... params) {

            Bitmap blurred = null;
            Bitmap bitmap = null;
            try {
                File image = params[0];
                if (image!=null) {
                    // decodeFile returns null for an unreadable file; the exception then comes at
                    // bitmap.recycle() at the latest, and the catch returns that null, so nothing
                    // is loaded.
                    bitmap = BitmapFactory.decodeFile(image.getPath());
                    // If blur throws after a good decode, the catch returns the decoded picture,
                    // so an unblurred background is still shown.
                    blurred = BitmapBlurrer.blur(bitmap, scale, radius);
                    bitmap.recycle();
                }
            } catch (Throwable t) {
                // fall back to the decoded image without blur
                blurred = bitmap;
            }

            return blurred;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // A null bitmap leaves the default background; this path does not center-crop, unlike
            // the wallpaper path.
            if (bitmap!=null) {
                BitmapDrawable blurredDrawable = new BitmapDrawable(resources, bitmap);
                Glide.with(PasswordService.this)
                        .load("")
                        .placeholder(blurredDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(backgroundImage);
            }

            super.onPostExecute(bitmap);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    // Handler
    private Handler handler = new Handler(new Handler.Callback() {

        // The handler is built while the service is constructed, so its messages arrive on that
        // thread's looper, where stopSelf and the teardown then run.
        @Override
        public boolean handleMessage(Message msg) {

            if (msg!=null) {
                // Only code 1, the timeout scheduled by onStartCommand, is handled; stopSelf leads
                // to onDestroy removing the overlay, and other codes are ignored.
                switch (msg.what) {
                    case 1:
                        PasswordService.this.stopSelf();
                        break;
                }
            }
            // Returning false lets Handler's own handleMessage run as well, which is not
            // overridden here.
            return false;
        }
    });
}
