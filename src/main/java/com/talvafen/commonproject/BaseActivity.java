/*
 * Common base for the app's screens. It ties an ad handler to the activity lifecycle and adds
 * shared helpers for dialogs, animations, store links and runtime permissions. onCreate creates
 * sharedPreferences and adsHandler, so subclasses must call super.onCreate before touching either.
 * Each startActivity or startActivityForResult that goes through this class asks the handler to
 * show an interstitial. finish, back presses, resume, pause and destroy are forwarded to the
 * handler as well. askForPermission either sends a request or calls onPermissionGranted at once;
 * onRequestPermissionsResult then calls that hook or offers the settings dialog.
 */
package com.talvafen.commonproject;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class BaseActivity extends AppCompatActivity {
    protected SharedPreferences sharedPreferences;
    protected FacebookHandler adsHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = Commons.getDefaultSharedPreferences(this);
        adsHandler = new FacebookHandler(this);

        // Allows vector drawables to be used from resources in compat widgets.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    protected void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected String getActionBarTitle() {
        if (getSupportActionBar() != null) {
            return getSupportActionBar().getTitle().toString();
        }
        // Without an action bar, the app name stands in as the title.
        return getString(R.string.app_name);
    }

    protected int getRandomValue(int limit) {
        // Returns a value from 0 to limit - 1. limit must be positive, or nextInt throws.
        return new Random().nextInt(limit);
    }

    public String getRandomFileFromAssets(String folderName) {
        String fileName = null;
        try {
            String[] lists = getAssets().list(folderName);
            Random random = new Random();
            // Picks evenly among the folder's entries, and the folder must list at least one,
            // because nextInt needs a positive bound. For "frames" and "f1.png" the result is
            // "frames/f1.png".
            fileName = lists[random.nextInt(lists.length)];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return folderName + "/" + fileName;
    }

    protected void showAppExitDialog() {
        // The ad handler is notified before the dialog opens, the same way as on a back press.
        adsHandler.onBackPressed();
        SmartAdAlert.select(this, "Are you sure you want to close?", "Review", "Yes", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(SmartAdAlert dialog, int id) {
                // Result 1 opens this app's store page, 2 clears the cache directory and closes,
                // and 3 only dismisses the dialog.
                switch (id) {
                    case 1: {
                        promotionalAppView();
                        break;
                    }
                    case 2: {
                        FileUtils.deleteQuietly(getCacheDir());
                        finish();
                        break;
                    }
                    case 3: {
                        dialog.dismiss();
                        break;
                    }
                }
            }

        });
    }

    protected void showExitConfirmation() {
        SmartAdAlert.select(this, "Are you sure you want to close?", "No", "Yes", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(SmartAdAlert dialog, int id) {
                // Only ids 2 and 3 are handled: 2 closes and 3 dismisses; any other id does
                // nothing.
                switch (id) {
                    case 2: {
                        finish();
                        break;
                    }
                    case 3: {
                        dialog.dismiss();
                        break;
                    }
                }
            }

        });
    }

    protected TranslateAnimation shakeEdit() {
        // Swings along Y by up to 20 px. CycleInterpolator(3) repeats the swing three times within
        // 500 ms.
        TranslateAnimation shake = new TranslateAnimation(0, 0, 0, 20);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));

        return shake;
    }

    protected ScaleAnimation scaleView(int count, long duration) {

        // Pulses up to 120% size around the view's centre (pivots 0.5 relative to self). count
        // sets the number of pulses within duration, so 2 over 1000 ms gives two pulses.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        CycleInterpolator cycleInterpolator = new CycleInterpolator(count);
        scaleAnimation.setInterpolator(cycleInterpolator);
        scaleAnimation.setDuration(duration);

        return scaleAnimation;
    }

    protected void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://policy.example/privacy-policy");
        // FLAG_ACTIVITY_NEW_TASK opens the browser in its own task.
        startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    protected void showMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void shareAppUrl() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The store link is built from this app's package name, so it matches whichever app
        // includes this class.
        String shareMessage = "https://play.google.com/store/apps/details?id=" + getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(intent, "Share App!"));
    }

    protected void promotionalAppView() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void moreApps(String devId) {
        // devId is appended unchanged to the developer-page query.
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=".concat(devId));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    // Turns off StrictMode's file:// URI exposure check through reflection
    protected void handleUriExposedException() {
        // Runs only on Android N and later. A missing method or a failed call is logged and
        // otherwise ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Method m = null;
            try {
                m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                if (m != null) {
                    m.invoke(null);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    protected void askForPermission(String permission, Integer requestCode) {

        // Runtime permissions exist only above API 22, so older devices go straight to
        // onPermissionGranted. Both rationale branches send the same request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //This is called if user has denied the permission before
                    //In this case I am just asking the permission again
                    ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

                } else {

                    ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                }
            } else {
                // An already granted permission calls the hook synchronously, before
                // askForPermission returns.
                onPermissionGranted(requestCode);
            }
        } else {
            onPermissionGranted(requestCode);

        }
    }

    /**
     * Empty hook for subclasses. requestCode identifies which askForPermission call it answers.
     */
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request comes back with empty arrays: a cancellation, neither granted
        // nor denied.
        if (permissions.length == 0) {
            return;
        }

        // Only the first permission is checked, which matches askForPermission requesting one at a
        // time.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            // Any denial leads to the dialog offering the app's settings page.
            openSettingDialog();
        }
    }

    protected void openSettingDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Permission Denied")
                .setMessage("Do you want to allow in application Setting?")
                .setIcon(R.drawable.ic_settings_black_24dp);
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();

            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialog.setNeutralButton("Privacy Policy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openPrivacyPolicy();
            }
        });

        alertDialog.create().show();
    }

    private void openAppSettings() {
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The application context is not an activity, so it needs FLAG_ACTIVITY_NEW_TASK. It also
        // bypasses this class's startActivity override, so no interstitial is shown.
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies to launches from the share, store and privacy helpers above too, since they call
        // this method.
        adsHandler.showInterstitial();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        adsHandler.showInterstitial();
    }

    @Override
    public void finish() {
        // Each finish, including the ones in the exit dialogs, notifies the handler before the
        // activity closes.
        adsHandler.onBackPressed();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        adsHandler.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsHandler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsHandler.pause();
    }

    @Override
    protected void onDestroy() {
        // The handler is released before the activity's own teardown runs.
        adsHandler.destroy();
        super.onDestroy();
    }

    protected AppCompatActivity getActivityContext() {
        return this;
    }

}
