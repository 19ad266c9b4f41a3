/*
 * Shows a full-screen PIN lock window over other screens and removes it when the PIN input view
 * reports a correct entry or the service is destroyed. onCreate builds the overlay once, and only
 * while the "switchEnable" preference is on. It reads the stored PIN, adds the inflated layout to
 * the window manager, starts the blinking text and background animations, optionally loads a
 * custom image or the wallpaper (blurred on a background task if requested), and hands the PIN and
 * this listener to the input view. onStartCommand arms a one-minute timer on dismissHandler that
 * stops the service. onDestroy and a correct entry both go through removeOverlay, which removes
 * the window and disarms that timer.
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
import android.graphics.Typeface;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.settings.BitmapBlurrer;
import com.solteno.secureincomingcall.ui.pinpassword.BlurLockViewService;
import com.solteno.secureincomingcall.ui.pinpassword.PasswordInputMode;

import java.io.File;

/**
 * PINService is a service
 */
public class PINService extends Service implements BlurLockViewService.PasswordInputListener {

    private String TAG = PINService.class.getSimpleName();
    private Context appContext;
    private View lockView;
    private FrameLayout rootLayout;
    private AppCompatImageView backgroundView;
    private AnimationDrawable backgroundAnimation;
    private TextView titleText, incomingCallText;
    private WindowManager windowManager;
    private SharedPreferences preferences;
    /**
     * Empty until onCreate reads the stored PIN; this value is what the input view checks entries
     * against.
     */
    private String correctPassword = "";
    /**
     * Message 1 means stop the service; onStartCommand posts it with a delay. removeOverlay sets
     * this field to null, so after the overlay is gone no new timer is armed.
     */
    private Handler dismissHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            if (message != null) {
                switch (message.what) {
                    case 1:
                        stopSelf();
                        break;
                }
            }
            return false;
        }
    });

    private boolean getBooleanPreference(String key) {
        boolean value = false;
        try {
            value = preferences.getBoolean(key, false);
        } catch (Exception e) {
            value = false;
        }
        return value;
    }

    private String getStringPreference(String key) {
        String value = "";
        try {
            // A missing "correctPIN" key yields "0000", while a read failure yields the empty
            // string.
            value = preferences.getString(key, "0000");
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    private void removeOverlay() {
        try {
            // Both must be set, which only happens after onCreate reached addView, so calling this
            // before the overlay exists does nothing to the window.
            if (windowManager != null && lockView != null) {
                // The background animation is stopped before its view leaves the window.
                if (backgroundAnimation != null && backgroundAnimation.isRunning())
                    backgroundAnimation.stop();
                // Removes the window synchronously. A second call, for example a correct PIN
                // followed by onDestroy, finds the view already removed; the resulting exception
                // is caught.
                windowManager.removeViewImmediate(lockView);
                synchronized (windowManager) {
                }
            }
            if (dismissHandler != null) {
                // Pending stop messages are dropped and the handler cleared, so a later call skips
                // this block.
                dismissHandler.removeMessages(1);
                dismissHandler = null;
            }
        } catch (Throwable e) {
            // overlay already removed
        }
    }

    @Override
    public final void onPasswordCorrect() {
        removeOverlay();
    }

    @Override
    public final void onWrongPassword() {
        // Switches the title to the wrong-PIN text in the warning colour; API 23 and later resolve
        // the colour through the service theme.
        titleText.setText(R.string.wrong_pin);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            titleText.setTextColor(getResources().getColor(R.color.pattern_wrong, this.getTheme()));
        else
            titleText.setTextColor(getResources().getColor(R.color.pattern_wrong));
    }

    @Override
    public final void onPasswordReset() {
        // Restores the prompt text and white colour after the input view resets.
        titleText.setText(R.string.enter_pin);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            titleText.setTextColor(getResources().getColor(R.color.white, this.getTheme()));
        else
            titleText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // With the switch off, no window is created, but the one-minute stop timer from
        // onStartCommand still ends the service.
        if (getBooleanPreference("switchEnable")) {
            correctPassword = getStringPreference("correctPIN");
            /**
             * Init screen lock
             */
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                // The UI flags build up by API level: below 16 only the navigation bar is hidden;
                // 16 and up also hide the status bar and lay the view out behind both bars; 19 and
                // up add sticky immersive mode, so bars revealed by a swipe hide again.
                int navigationHide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    navigationHide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    navigationHide = navigationHide | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                // Full-screen window that shows over the keyguard and asks for the keyguard to be
                // dismissed.
                int windowHide = WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
                // A system window type, so the lock view is stacked above ordinary application
                // windows.
                int windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        windowType, windowHide,
                        PixelFormat.TRANSPARENT);
                // Anchored at the top-left, filling the screen, and held in portrait orientation.
                params.gravity = Gravity.START | Gravity.TOP;
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                params.systemUiVisibility = navigationHide;
                // Set windows animation
                params.windowAnimations = android.R.anim.fade_out;

                // Inflated with no parent because the window manager, not a view hierarchy, hosts
                // it.
                lockView = inflater.inflate(R.layout.pin_service, null);
                windowManager.addView(lockView, params);

                // root layout
                rootLayout = (FrameLayout) lockView.findViewById(R.id.root_layout);
                // background view
                backgroundView = (AppCompatImageView) lockView.findViewById(R.id.pin_background);
                // incoming call text animation
                incomingCallText = (TextView) lockView.findViewById(R.id.pinIncoming);

                final BlurLockViewService blurLockViewService = (BlurLockViewService) lockView.findViewById(R.id.pin_input_service);
                // Kept so onWrongPassword and onPasswordReset can change the title text and
                // colour.
                titleText = blurLockViewService.getTitle();
                // incoming call text animation
                final Animation animSlide1 = new AlphaAnimation(0.0f, 1.0f);
                animSlide1.setDuration(600);
                final Animation animSlide2 = new AlphaAnimation(1.0f, 0.0f);
                animSlide2.setDuration(600);
                animSlide1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        incomingCallText.startAnimation(animSlide2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                animSlide2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        incomingCallText.startAnimation(animSlide1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                incomingCallText.startAnimation(animSlide2);

                // set background
                backgroundAnimation = (AnimationDrawable) rootLayout.getBackground();
                backgroundAnimation.setEnterFadeDuration(3000);
                backgroundAnimation.setExitFadeDuration(3000);
                if (!backgroundAnimation.isRunning())
                    backgroundAnimation.start();
                // Background choice: a custom image file if it exists, otherwise the system
                // wallpaper, each blurred on a background task when "blurBackground" is on and
                // loaded straight into the background view otherwise.
                if (getBooleanPreference("changeBackground")) {
                    try {
                        // Fixed path "SecureBackground/background" under the external storage
                        // root.
                        File imageBackground = new File(
                                Environment.getExternalStorageDirectory().getPath(),
                                "SecureBackground/background");
                        if (imageBackground.exists()) {
                            if (getBooleanPreference("blurBackground"))
                                new BlurFileTask().execute(imageBackground);
                            else
                                Glide.with(this).load(Uri.fromFile(imageBackground)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(backgroundView);
                        } else {
                            // Current wallpaper as a drawable; BlurDrawableTask needs it to be a
                            // BitmapDrawable to blur it.
                            Drawable drawable = WallpaperManager.getInstance(appContext).getDrawable();
                            if (getBooleanPreference("blurBackground"))
                                new BlurDrawableTask().execute(drawable);
                            else
                                Glide.with(this).load("").placeholder(drawable).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(backgroundView);
                        }
                    } catch (Throwable e) {
                        // keep the default background
                    }
                }
                // correct password
                blurLockViewService.setCorrectPassword(correctPassword);
                // Loaded from the app assets; a missing font throws into the outer catch.
                blurLockViewService.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/textLight.ttf"));

                // input mode
                PasswordInputMode inputMode;
                // Sets up the numeric keypad. It resets the displayed dots and the entered digits,
                // then shows the digit rows and button 0 and hides the text field. changingMode is
                // set for the duration of the switch and cleared afterwards, and a switch already
                // in progress skips all of this.
                inputMode = PasswordInputMode.NUMBER;
                if (!blurLockViewService.changingMode) {
                    blurLockViewService.inputMode = inputMode;
                    blurLockViewService.passwordDisplay.reset();
                    blurLockViewService.enteredPassword.clear();
                    if (PasswordInputMode.NUMBER.equals(inputMode)) {
                        if (!blurLockViewService.changingMode) {
                            blurLockViewService.changingMode = true;
                            blurLockViewService.findViewById(R.id.layout_123).setVisibility(View.VISIBLE);
                            blurLockViewService.findViewById(R.id.layout_456).setVisibility(View.VISIBLE);
                            blurLockViewService.findViewById(R.id.layout_789).setVisibility(View.VISIBLE);
                            blurLockViewService.findViewById(R.id.button_0).setVisibility(View.VISIBLE);
                            blurLockViewService.findViewById(R.id.text_layout).setVisibility(View.INVISIBLE);
                            blurLockViewService.changingMode = false;
                        }
                    } else if (PasswordInputMode.TEXT.equals(inputMode)) {
                        if (!blurLockViewService.changingMode) {
                            blurLockViewService.changingMode = true;
                            blurLockViewService.findViewById(R.id.layout_123).setVisibility(View.INVISIBLE);
                            blurLockViewService.findViewById(R.id.layout_456).setVisibility(View.INVISIBLE);
                            blurLockViewService.findViewById(R.id.layout_789).setVisibility(View.INVISIBLE);
                            blurLockViewService.findViewById(R.id.button_0).setVisibility(View.INVISIBLE);
                            blurLockViewService.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
                            blurLockViewService.changingMode = false;
                        }
                    }
                }
                // Registered last, after the PIN is set, so the callbacks only come once the view
                // can check input.
                blurLockViewService.setOnPasswordInputListener(this);
            } catch (Throwable e) {
                // lock screen could not be shown
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ensures the window is gone whether the service ends by timer, by the receiver's
        // stopService or by the system.
        removeOverlay();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Auto stop after one minute
        int delayTime = 1000 * 60;
        if (dismissHandler != null) {
            dismissHandler.removeMessages(1);
            dismissHandler.sendEmptyMessageDelayed(1, delayTime);
        }
        // Not sticky: a killed service is not recreated, as its overlay would come back with no
        // call.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    // Tasks
    private final class BlurFileTask extends AsyncTask<File, Void, Bitmap> {
        /**
         * Decodes the chosen image off the main thread, then blurs it at one tenth of the size
         * with radius 5. A 1080×1920 image becomes about 108×192 before blurring. The decoded
         * original is recycled once the blurred copy exists.
         */
        private int blurRadius = 5;
        private float downscale = 0.1f;
        private Resources resources = getResources();

        private Bitmap blurFile(File... params) {
            Bitmap bitmap = null;
            Bitmap decoded = null;
            try {
                File file = params[0];
                // Returns null for a null file, so onPostExecute leaves the default background.
                if (file == null) return bitmap;
                decoded = BitmapFactory.decodeFile(file.getPath());
                bitmap = BitmapBlurrer.blur(decoded, downscale, blurRadius);
                decoded.recycle();
            } catch (Throwable e) {
                // fall back to the unblurred image
                bitmap = decoded;
            }
            // On an exception after decoding, this is the decoded, unblurred image.
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(File... params) {
            return blurFile(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; a null result keeps the animated default background.
            if (bitmap != null)
                Glide.with(PINService.this).load("")
                        .placeholder(new BitmapDrawable(resources, bitmap)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(backgroundView);
            super.onPostExecute(bitmap);
        }
    }

    private final class BlurDrawableTask extends AsyncTask<Drawable, Void, Drawable> {
        /**
         * A stronger radius than the file task (10 against 5) at the same one-tenth downscale.
         */
        private int blurRadius = 10;
        private float downscale = 0.1f;
        private Resources resources = getResources();

        private Drawable blurDrawable(Drawable... params) {
            Drawable drawable = params[0];
            try {
                if (drawable != null) {
                    // A wallpaper that is not a BitmapDrawable throws here, and the catch returns
                    // the original drawable.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        Bitmap result = BitmapBlurrer.blur(bitmap, downscale, blurRadius);
                        // A null blur result keeps the original drawable.
                        if (result != null) drawable = new BitmapDrawable(resources, result);
                    }
                }
            } catch (Throwable e) {
                // keep the unblurred drawable
            }
            return drawable;
        }

        @Override
        protected Drawable doInBackground(Drawable... drawables) {
            return blurDrawable(drawables);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // Shows the blurred or original wallpaper as a centre-cropped placeholder in the
            // background view.
            if (drawable != null)
                Glide.with(PINService.this).load("").placeholder(drawable).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(backgroundView);
            super.onPostExecute(drawable);
        }
    }

}
