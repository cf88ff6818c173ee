// Stand-in for the linchaolong ImagePicker cropper view: only its option enums.
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    public enum Guidelines { OFF }

    public enum CropShape { RECTANGLE }

    public enum RequestSizeOptions { RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }
}
