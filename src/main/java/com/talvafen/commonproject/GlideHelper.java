package com.talvafen.commonproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideHelper {
    /**
     * "assets://x/y.png" loads the asset x/y.png; anything else is a file path.
     */
    public static void loadImageWithGlide(Context context, ImageView imageView, String path) {
        if (path.startsWith("assets://")) {
            path = "file:///android_asset/" + path.substring("assets://".length());
        }
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Decodes the image file synchronously, so it is safe on the main thread.
     */
    public static Bitmap decodePNGImage(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
