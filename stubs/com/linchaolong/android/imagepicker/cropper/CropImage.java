// Stand-in for the linchaolong ImagePicker cropper: holds the crop options; only the requested
// size has an effect, as there is no crop screen.
package com.linchaolong.android.imagepicker.cropper;

import android.graphics.Bitmap;

public class CropImage {

    public static class ActivityBuilder {
        private int width;
        private int height;
        private CropImageView.RequestSizeOptions options;

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions options) {
            this.width = width;
            this.height = height;
            this.options = options;
            return this;
        }

        /** Fits the bitmap to the requested size: RESIZE_EXACT stretches, the others keep the aspect. */
        public Bitmap resize(Bitmap bitmap) {
            if (options == null || width <= 0 || height <= 0) {
                return bitmap;
            }
            if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            if (options == CropImageView.RequestSizeOptions.RESIZE_INSIDE && scale >= 1) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
    }
}
