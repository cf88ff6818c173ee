// Stand-in for the linchaolong ImagePicker library: picks an image through a chooser and, with no
// crop screen, fits it to the requested size into a cache file.
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    private static final int PICK_REQUEST = 201;
    private static final int PERMISSION_REQUEST = 202;
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    private Callback callback;

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, PERMISSION_REQUEST);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_REQUEST);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // onCropImage is called in this same call, straight after onPickImage, with a PNG written
        // to the cache folder, whereas the library calls it only once the user leaves its crop
        // screen.
        callback.onPickImage(uri);
        CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
        callback.cropConfig(builder);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = builder.resize(BitmapFactory.decodeStream(in));
            File file = File.createTempFile("crop", ".png", activity.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            callback.onCropImage(Uri.fromFile(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startChooser(activity, callback);
        } else {
            callback.onPermissionDenied(requestCode, permissions, grantResults);
        }
    }

    public static abstract class Callback {
        public abstract void onPickImage(Uri imageUri);

        public abstract void onCropImage(Uri imageUri);

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }

        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    }
}
