// Stand-in for Android Image Cropper's CropImageView: only its Guidelines setting is used (the
// stand-in CropImageActivity crops without an editing view, so guidelines are never drawn).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
