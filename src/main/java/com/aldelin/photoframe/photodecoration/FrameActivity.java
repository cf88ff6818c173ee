/*
 * Drives the frame editor, where a chosen frame image fills the EditorView background and a
 * separately loaded person photo sits as a child of its sticker view. The sticker view's lock flag
 * acts as the mode switch: while locked, the frame options bar is in use, so picked photos replace
 * the person photo and touches on it are handled. The power menu, used while unlocked, adds text,
 * stickers and pictures, resets, or saves. onActivityResult routes the results of frame picking
 * (request 4) and sticker picking (request 5), and also hands each result to the image picker.
 * Saving reports back through the EditorView listener, which offers to open the saved file in
 * ImageDetailActivity.
 */
package com.aldelin.photoframe.photodecoration;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.talvafen.commonproject.BaseActivity;
import com.talvafen.commonproject.Commons;
import com.talvafen.commonproject.CustomPowerMenu;
import com.talvafen.commonproject.FileUtil;
import com.talvafen.commonproject.GlideHelper;
import com.talvafen.commonproject.MultiTouchListener;
import com.talvafen.commonproject.SmartAdAlert;
import com.xiaopo.flying.listeners.EditorViewListener;
import com.xiaopo.flying.views.EditorView;

import java.io.File;

public class FrameActivity extends BaseActivity {

    private ImageButton powerMenuButton;
    private EditorView editorView;
    private ImageView frameImage;
    private ImagePicker imagePicker;
    private CustomPowerMenu powerMenu;
    private LinearLayout photoFrameOptionsLayout;
    private ImageView personImage;

    /**
     * Callbacks from EditorView that keep this activity's two views in step with the editor's
     * lock, save and reset events.
     */
    private EditorViewListener editorViewListener = new EditorViewListener() {

        @Override
        public void onStickerViewLock(boolean locked) {
            // When the sticker view is locked, touches on the person photo go to a
            // MultiTouchListener built around frameImage. Unlocking clears the listener, so the
            // person photo stops reacting to touches.
            if (locked) {
                MultiTouchListener multiTouchListener = new MultiTouchListener(frameImage);
                personImage.setOnTouchListener(multiTouchListener);
            } else {
                personImage.setOnTouchListener(null);
            }
        }

        @Override
        public void onSave(String path) {
            showSavedFilePath(path);
        }

        @Override
        public void onReset() {
            // Reset clears both the person photo and the frame, leaving the canvas empty until a
            // new frame is picked.
            personImage.setImageDrawable(null);
            frameImage.setImageDrawable(null);
        }

        @Override
        public void onBackgroundImageLock(boolean locked) {

        }

        @Override
        public void onTouch(MotionEvent event) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();

        setContentView(R.layout.activity_frame);

        editorView = findViewById(R.id.editor_view);
        editorView.setEditorViewListener(editorViewListener);

        powerMenuButton = findViewById(R.id.btnMenu);
        powerMenu = new CustomPowerMenu(this, Commons.getCustomPowerMenuItems(), onMenuItemClickListener);

        // Must run before the intent extras are read below, because it creates personImage and
        // fetches frameImage; both are null until then.
        initFrame();

        imagePicker = new ImagePicker();
        photoFrameOptionsLayout = findViewById(R.id.photoFrameOptionsLayout);

        if (getIntent().getStringExtra("assetImagePath") != null) {

            String url = "assets://".concat(getIntent().getStringExtra("assetImagePath"));
            GlideHelper.loadImageWithGlide(this, frameImage, url);

        } else {

            String defaultPath = getRandomFileFromAssets("frames/Simple");
            String url = "assets://".concat(defaultPath);
            GlideHelper.loadImageWithGlide(this, frameImage, url);

        }

        // A person photo path is present only when MainActivity opens this screen after cropping a
        // picture.
        if (getIntent().getStringExtra("personImage") != null) {
            GlideHelper.loadImageWithGlide(this, personImage, getIntent().getStringExtra("personImage"));
            personImage.bringToFront();
        }

        // The screen starts in frame-editing mode: the menu button is hidden and the sticker view
        // locked, until Done reverses both.
        powerMenuButton.setVisibility(View.GONE);
        editorView.getStickerView().setLocked(true);

        adsHandler.initInterstitialAd(getString(R.string.facebook_interstitial_id));

    }

    private void initFrame() {

        // The person photo gets a plain WRAP_CONTENT view of its own. It is added inside the
        // sticker view, while the frame reuses the editor's background image view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        personImage = new ImageView(this);
        personImage.setLayoutParams(layoutParams);

        editorView.getStickerView().addView(personImage);

        frameImage = editorView.getBackgroundImageView();
        frameImage.bringToFront();

    }

    public void onPhotoFrameOptionsClick(View view) {

        switch (view.getId()) {

            // The crop result lands in callback.onCropImage; in this mode the lock is on, so the
            // picture becomes the person photo.
            case R.id.btnImage:
                imagePicker.startChooser(getActivityContext(), callback);
                break;

            case R.id.btnFrame:
                Intent i = new Intent(getActivityContext(), ThumbnailActivity.class);
                i.putExtra(ThumbnailActivity.FOLDER_NAME, "frames");
                i.putExtra("title", "Select Frame");
                // Request code 4 is matched in onActivityResult, which loads the chosen frame.
                startActivityForResult(i, 4);
                break;

            case R.id.btnFrameScale:
                // EditorView derives the next scale type from the current one, so each tap changes
                // how the frame fits.
                ImageView.ScaleType scaleType = editorView.getImageScaleType(frameImage.getScaleType());
                frameImage.setScaleType(scaleType);
                break;

            // Leaves frame mode: it hides the options bar and scale button, unlocks the sticker
            // view so stickers can be edited, and shows the power menu. The frame view is then
            // brought to the front of its parent.
            case R.id.btnDone:
                photoFrameOptionsLayout.setVisibility(View.GONE);
                findViewById(R.id.btnFrameScale).setVisibility(View.GONE);
                editorView.getStickerView().setLocked(false);
                powerMenuButton.setVisibility(View.VISIBLE);
                frameImage.bringToFront();
                break;


        }

    }

    private void showSavedFilePath(final String path) {

        // Result 1 is the "View" choice. No isWork extra is sent, so ImageDetailActivity opens in
        // its non-work mode, where Back asks to delete the design.
        SmartAdAlert.alert(this, "Image saved to " + path, "View", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(SmartAdAlert smartAdAlert, int i) {
                if (i == 1) {
                    Intent intent = new Intent(getActivityContext(), ImageDetailActivity.class);
                    intent.putExtra("ImgUrl", path);
                    startActivity(intent);
                }
            }
        });

    }

    ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void onCropImage(Uri uri) {
            if (uri != null) {
                // The lock flag decides where a cropped picture goes. Locked (frame mode) replaces
                // the person photo; unlocked decodes the file as a PNG bitmap and adds it to the
                // editor as a new drawable.
                if (editorView.getStickerView().isLocked()) {
                    GlideHelper.loadImageWithGlide(getActivityContext(), personImage, uri.getPath());
                    personImage.bringToFront();
                } else {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), GlideHelper.decodePNGImage(getActivityContext(), uri.getPath()));
                    editorView.addDrawable(drawable);
                }
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            builder
                    .setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE);

            // Only pictures headed for the editor as drawables are capped at 400x400 with
            // RESIZE_FIT; a person photo keeps the size of its crop.
            if (!editorView.getStickerView().isLocked())
                builder.setRequestedSize(400, 400, CropImageView.RequestSizeOptions.RESIZE_FIT);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            super.onPermissionDenied(requestCode, permissions, grantResults);
        }

        @Override
        public void onPickImage(Uri uri) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to imagePicker, so it can finish the chooser and crop steps it
        // started; its crop result comes back through callback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String assetPath;
            switch (requestCode) {
                case 4:
                    assetPath = data.getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH);
                    // Resets any scale type chosen with the scale button, so a new frame always
                    // starts at FIT_CENTER.
                    frameImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    String url = "assets://".concat(assetPath);
                    GlideHelper.loadImageWithGlide(this, frameImage, url);
                    personImage.bringToFront();
                    break;

                case 5:
                    assetPath = data.getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH);
                    editorView.getStickerView().addStickerFromAssets(assetPath);
                    break;

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can carry on once the permission it asked for is granted or
        // denied.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void onPowerMenu(View view) {
        powerMenu.showPowerMenu(view);
    }

    private CustomPowerMenu.OnCustomMenuItemClickListener onMenuItemClickListener = new CustomPowerMenu.OnCustomMenuItemClickListener() {
        @Override
        public void onCustomMenuItemClick(int itemIndex) {

            // Item indexes follow the order of Commons.getCustomPowerMenuItems(). For example,
            // index 3 puts the screen back into frame mode, the reverse of the Done button.
            switch (itemIndex) {

                case 0:
                    editorView.inputTextWithFonts("fonts");
                    break;
                case 1:
                    Intent i = new Intent(getActivityContext(), ThumbnailActivity.class);
                    i.putExtra(ThumbnailActivity.FOLDER_NAME, "stickers");
                    i.putExtra("title", "Select Frame");
                    startActivityForResult(i, 5);
                    break;
                // The menu is visible only while unlocked, so a picture picked here goes down the
                // unlocked branch of onCropImage.
                case 2:
                    imagePicker.startChooser(getActivityContext(), callback);
                    break;
                case 3:
                    powerMenuButton.setVisibility(View.GONE);
                    findViewById(R.id.btnFrameScale).setVisibility(View.VISIBLE);
                    editorView.getStickerView().setLocked(true);
                    photoFrameOptionsLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    editorView.reset();
                    break;
                case 5:
                    // The save file name comes from the app name with spaces removed. The
                    // resulting path arrives later through the listener's onSave.
                    File file = FileUtil.getNewFile(getActivityContext(), getString(R.string.app_name).replace(" ", ""));
                    editorView.save(file);
                    break;
            }
            // The menu is dismissed after any item, including indexes that match no case.
            powerMenu.dismiss();
        }
    };

    @Override
    public void onBackPressed() {
        showExitConfirmation();
    }

}
