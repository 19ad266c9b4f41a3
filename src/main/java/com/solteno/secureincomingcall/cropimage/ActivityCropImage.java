/*
 * Lets the user crop an image and saves the result as a JPEG background file. onCreate decodes the
 * file whose path arrives in the extraImagePath extra, shrinks it to fit the maximum size read
 * from Prefs, and shows it in the crop view with that size's aspect ratio. The crop button takes
 * the cropped bitmap, scales it when it is larger than the limits in both dimensions, and writes
 * it to the background file in the SecureBackground folder on external storage. The activity then
 * closes whether or not the save worked, and failures are shown as toasts or printed.
 */
package com.solteno.secureincomingcall.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Toast;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.settings.Prefs;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityCropImage extends AppCompatActivity {

    private CropImageView cropImageView;
    private Prefs prefs;
    /**
     * Limits read from Prefs in onCreate; they bound both the preview image and the saved file and
     * set the crop aspect ratio.
     */
    private int maxWidth, maxHeight;
    private final View.OnClickListener cropClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonCrop:
                    try {
                        croppedBitmap = cropImageView.getCroppedBitmap();
                        // Scaling happens only when both sides exceed the limits, and it then
                        // resizes to exactly maxWidth by maxHeight.
                        if (croppedBitmap != null && croppedBitmap.getWidth() > maxWidth && croppedBitmap.getHeight() > maxHeight) {
                            croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, maxWidth, maxHeight, true);
                        }
                        Bitmap bitmap = croppedBitmap;
                        // Saves the cropped image as the background file on external storage
                        try {
                            File folder = new File(Environment.getExternalStorageDirectory().getPath(), "SecureBackground");
                            // Creation is tried only when the folder is missing; a failed mkdirs
                            // stops the save with a toast.
                            if (!folder.exists() && !folder.mkdirs()) {
                                Toast.makeText(prefs.context, prefs.context.getString(R.string.toast_folder_create_failed), Toast.LENGTH_SHORT).show();
                            } else {
                                File file = new File(folder, "background");
                                // Any old file is deleted before writing; if the delete fails,
                                // nothing is written.
                                if (file.exists() && !file.delete()) {
                                    Toast.makeText(prefs.context, prefs.context.getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    FileOutputStream stream = new FileOutputStream(file);
                                    try {
                                        // Quality 100 is JPEG's highest setting; the finally block
                                        // closes the stream even when compress or flush throws.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                        stream.flush();
                                    } finally {
                                        stream.close();
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // Reached by any failure while saving, including a null cropped
                            // bitmap.
                            Toast.makeText(prefs.context, prefs.context.getString(R.string.toast_saved_failed), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Runs after both catches, so the activity closes even when cropping or saving
                    // fails.
                    ActivityCropImage.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
    public Bitmap croppedBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        AppCompatButton cropButton = (AppCompatButton) findViewById(R.id.buttonCrop);
        if (cropButton != null) {
            cropButton.setOnClickListener(cropClickListener);
        }
        prefs = new Prefs(getApplicationContext());
        maxWidth = prefs.getMaxWidth();
        maxHeight = prefs.getMaxHeight();
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String path = intent.getStringExtra("extraImagePath");
                Bitmap originalBitmap = BitmapFactory.decodeFile(path);
                // When decoding yields null, no scaling is done and null is passed to the crop
                // view.
                if (originalBitmap != null) {
                    int w = originalBitmap.getWidth();
                    int h = originalBitmap.getHeight();
                    // Scale down to fit the maximum size, keeping the aspect ratio
                    if (w > maxWidth) {
                        // With limits 1080x1920 and a 2160x3000 image, h = 3000*1080/2160 = 1500
                        // and w = 1080; 1500 fits, so the height step is skipped. Integer division
                        // can round to 0, so Math.max keeps at least 1 pixel.
                        h = Math.max(1, h * maxWidth / w);
                        w = maxWidth;
                    }
                    if (h > maxHeight) {
                        // With limits 1080x1920, a 1000x4000 image skips the width step, then w =
                        // 1000*1920/4000 = 480 and h = 1920.
                        w = Math.max(1, w * maxHeight / h);
                        h = maxHeight;
                    }
                    originalBitmap = Bitmap.createScaledBitmap(originalBitmap, w, h, true);
                }
                cropImageView.setImageBitmap(originalBitmap);
                cropImageView.setAspectRatio(maxWidth, maxHeight);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
