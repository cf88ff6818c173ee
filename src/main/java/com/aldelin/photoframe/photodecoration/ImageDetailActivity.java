/*
 * Shows one saved design full screen with Share, Delete and Done actions. The isWork extra selects
 * between two modes. With it, Done is hidden, the second button reads "Delete", and Back simply
 * leaves. Without it, as when FrameActivity opens this screen after saving, Back asks whether to
 * delete the design. Done returns to MainActivity without replaying its start-up splash.
 */
package com.aldelin.photoframe.photodecoration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvafen.commonproject.BaseActivity;
import com.talvafen.commonproject.GlideHelper;
import com.talvafen.commonproject.SmartAdAlert;

import java.io.File;

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Path of the displayed file, taken from the ImgUrl extra. It is used for loading, sharing and
     * deleting.
     */
    private String imgUrl = null;
    private boolean isWork = false;
    public static boolean deleted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_detail);
        ImageView img = findViewById(R.id.mainImageView);
        isWork = getIntent().getBooleanExtra("isWork", false);
        Button shareBtn = findViewById(R.id.shareBtn);
        Button deleteBtn = findViewById(R.id.deleteBtn);
        Button doneBtn = findViewById(R.id.doneBtn);

        // In work mode the layout's delete button is relabeled "Delete" with a delete icon.
        if (isWork) {
            findViewById(R.id.doneBtn).setVisibility(View.GONE);
            deleteBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_forever_black_24dp, 0, 0, 0);
            deleteBtn.setText("Delete");
        }

        imgUrl = getIntent().getStringExtra("ImgUrl");

        shareBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        GlideHelper.loadImageWithGlide(this, img, imgUrl);

        adsHandler.showBanner(findViewById(R.id.adContainer), getString(R.string.facebook_banner_id));

        adsHandler.initInterstitialAd(getString(R.string.facebook_interstitial_id));

    }

    @Override
    public void onClick(View v) {
        handleUriExposedException();
        switch (v.getId()) {
            case R.id.shareBtn:
                // The file path is parsed into a Uri and sent as an image/jpeg stream. The text
                // carries a store link built from this app's package name.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "via"));
                break;
            case R.id.deleteBtn:
                confirmDelete();
                break;

            case R.id.doneBtn: {
                // CLEAR_TOP pops back to an existing MainActivity instead of stacking a new one.
                // start=false makes MainActivity skip its splash and ad setup.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("start", false);
                startActivity(intent);

                break;
            }
        }
    }

    private void confirmDelete() {
        SmartAdAlert.confirm(this, "Do you want to delete this design?", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(SmartAdAlert smartAdAlert, int i) {
                // The alert returns 1 to delete, 2 to close the screen while keeping the file, and
                // 3 to dismiss the dialog and stay.
                switch (i) {
                    case 1: {
                        // The stored path goes through Uri.parse(...).getPath() before deletion. A
                        // successful delete finishes with RESULT_OK, while a failed one keeps the
                        // screen open and shows an error toast.
                        File file = new File(Uri.parse(imgUrl).getPath());
                        if (file.delete()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                        }

                        break;
                    }

                    case 2: {
                        finish();
                        break;
                    }

                    case 3: {
                        smartAdAlert.dismiss();
                        break;
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Without isWork, Back does not leave directly; it routes through the same delete
        // confirmation.
        if (isWork)
            super.onBackPressed();
        else
            confirmDelete();
    }
}
