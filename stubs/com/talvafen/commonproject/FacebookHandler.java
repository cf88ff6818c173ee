// Stand-in for the Facebook Audience Network ads handler: loads and shows no advert; the launch
// splash shows and closes after 2 seconds, as when no advert arrives.
package com.talvafen.commonproject;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

public class FacebookHandler {
    private final Activity activity;
    private Dialog splash;

    public FacebookHandler(Activity activity) {
        this.activity = activity;
    }

    public void showSplash(int layoutRes) {
        splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splash.setContentView(layoutRes);
        splash.setCancelable(false);
        splash.show();
        new Handler(Looper.getMainLooper()).postDelayed(splash::dismiss, 2000);
    }

    public void init() {
    }

    public void initInterstitialAd(String id) {
    }

    public void showInterstitial() {
    }

    public void showBanner(LinearLayout layout, String id) {
    }

    public void onBackPressed() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        if (splash != null) {
            splash.dismiss();
        }
    }
}
