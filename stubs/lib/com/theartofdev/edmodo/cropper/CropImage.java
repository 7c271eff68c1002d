// Stand-in for Android Image Cropper's CropImage: builds the request for the stand-in
// CropImageActivity and reads the cropped image's Uri from its result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Only the aspect ratio and whether it is fixed reach the crop screen; unlike the library, where
 * an unfixed ratio still sets the starting window, the ratio is passed only when fixed and both
 * parts are positive.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    /** A request to crop {@code uri}; with null the user first picks an image. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null
                : new ActivityResult((Uri) data.getParcelableExtra(CropImageActivity.EXTRA_RESULT_URI));
    }

    public static final class ActivityBuilder {

        private final Uri mSource;
        private int mAspectX;
        private int mAspectY;
        private boolean mFixAspectRatio;

        ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mFixAspectRatio = fixAspectRatio;
            return this;
        }

        /**
         * Ignored here, while the library lets the user rotate the image when allowed.
         */
        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        /**
         * Ignored here, while the library lets the user flip the image when allowed.
         */
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class)
                    .putExtra(CropImageActivity.EXTRA_SOURCE, mSource);
            if (mFixAspectRatio && mAspectX > 0 && mAspectY > 0) {
                intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, mAspectX)
                        .putExtra(CropImageActivity.EXTRA_ASPECT_Y, mAspectY);
            }
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
