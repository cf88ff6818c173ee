/*
 * Serves as the start screen. Each of its four actions first requests WRITE_EXTERNAL_STORAGE under
 * its own request code, and onPermissionGranted then routes that code onward: to a blank editor,
 * the frame picker, WorkActivity, or the image chooser. A picked frame comes back as request 4 and
 * opens FrameActivity with assetImagePath. A cropped picture opens FrameActivity with personImage,
 * so the editor starts with either a chosen frame or a chosen photo.
 */
package com.aldelin.photoframe.photodecoration;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.talvafen.commonproject.BaseActivity;

public class MainActivity extends BaseActivity {

    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start extra defaults to true, so a normal launch shows the splash and initialises
        // ads. ImageDetailActivity's Done sends false to skip both.
        if (getIntent().getBooleanExtra("start", true)) {
            adsHandler.showSplash(R.layout.layout_splash);
            adsHandler.init();
        }
        setContentView(R.layout.activity_main);
        imagePicker = new ImagePicker();

        adsHandler.initInterstitialAd(getString(R.string.facebook_interstitial_id));
    }


    public void onButtonClicked(View view) {

        switch (view.getId()) {

            case R.id.select_image:
                // The request codes 101 to 104 only link each button to its branch in
                // onPermissionGranted.
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);
                break;

            case R.id.select_frame:
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 102);
                break;

            case R.id.my_album:
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
                break;

            case R.id.create_new:
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101);
                break;

            case R.id.app_privacy:
                openPrivacyPolicy();
                break;


        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);

        switch (requestCode) {

            case 101:
                // Starts the editor with no extras, so FrameActivity falls back to its default
                // frame from frames/Simple.
                startActivity(new Intent(this, FrameActivity.class));
                break;

            case 102:
                Intent i = new Intent(getActivityContext(), ThumbnailActivity.class);
                i.putExtra(ThumbnailActivity.FOLDER_NAME, "frames");
                i.putExtra("title", "Select Frame");
                // Request code 4 is picked up in onActivityResult below.
                startActivityForResult(i, 4);
                break;

            case 103:
                startActivity(new Intent(this, WorkActivity.class));
                break;

            case 104:
                imagePicker.startChooser(getActivityContext(), callback);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also reaches the picker, so the chooser and crop started for code 104 can
        // finish and call back into callback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                String assetUrl = data.getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH);
                Intent intent = new Intent(getActivityContext(), FrameActivity.class);
                intent.putExtra("assetImagePath", assetUrl);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        showAppExitDialog();
    }

    ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void onCropImage(Uri uri) {
            // A null Uri means no crop result, so nothing opens. Otherwise the cropped file's path
            // becomes the editor's person photo.
            if (uri != null) {
                Intent intent = new Intent(getActivityContext(), FrameActivity.class);
                intent.putExtra("personImage", uri.getPath());
                startActivity(intent);
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // Unlike FrameActivity's sticker crops, no requested size is set here, so the person
            // photo keeps its cropped size.
            builder
                    .setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE);

        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            super.onPermissionDenied(requestCode, permissions, grantResults);
        }

        @Override
        public void onPickImage(Uri uri) { }

    };
}
