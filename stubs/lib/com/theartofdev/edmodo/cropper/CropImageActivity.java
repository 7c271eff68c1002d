// Stand-in for Android Image Cropper's crop screen: lets the user pick an image (when no source
// is given), crops the largest centred rectangle of the requested aspect ratio, saves it as a JPEG
// in the cache dir and returns its file Uri (EXTRA_RESULT_URI) with RESULT_OK.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the library, where the user moves and resizes the crop window, the crop here is fixed and
 * made with no user step, and without a fixed ratio the whole (possibly downsampled) image is
 * kept.
 */
public class CropImageActivity extends Activity {

    public static final String EXTRA_SOURCE = "cropper.source";
    public static final String EXTRA_ASPECT_X = "cropper.aspect_x";
    public static final String EXTRA_ASPECT_Y = "cropper.aspect_y";
    public static final String EXTRA_RESULT_URI = "cropper.result_uri";
    private static final int PICK_IMAGE = 1;
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE);
        if (source != null) {
            crop(source);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        try {
            Bitmap image = decode(source);
            int w = image.getWidth();
            int h = image.getHeight();
            int ax = getIntent().getIntExtra(EXTRA_ASPECT_X, 0);
            int ay = getIntent().getIntExtra(EXTRA_ASPECT_Y, 0);
            if (ax > 0 && ay > 0) {
                if ((long) w * ay > (long) h * ax) {
                    w = Math.max(1, (int) ((long) h * ax / ay));
                } else {
                    h = Math.max(1, (int) ((long) w * ay / ax));
                }
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_URI, Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            // Unlike the library, which reports a failure with its own error result code and the
            // exception, a failure here looks the same as a cancel to the caller.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(source, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap image = read(source, options);
        if (image == null) {
            throw new IOException("Not an image: " + source);
        }
        return image;
    }

    private Bitmap read(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Can't open " + source);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
