package com.talvafen.commonproject;

import android.app.Activity;

import com.xiaopo.flying.views.SmartAlert;

/**
 * The SmartAlert dialog under the ad-library's names (the advert is left out). The listener hears
 * 1 for the first button, 2 for the second and 3 on cancel.
 */
public class SmartAdAlert {
    public interface SmartAdAlertListener {
        void result(SmartAdAlert dialog, int id);
    }

    private SmartAlert alert;

    public static SmartAdAlert select(Activity activity, String message, String first, String second, SmartAdAlertListener listener) {
        SmartAdAlert dialog = new SmartAdAlert();
        dialog.alert = SmartAlert.select(activity, message, first, second, dialog.forward(listener));
        return dialog;
    }

    /**
     * One button only.
     */
    public static SmartAdAlert alert(Activity activity, String message, String label, SmartAdAlertListener listener) {
        return select(activity, message, label, null, listener);
    }

    /**
     * Yes is 1, No is 2.
     */
    public static SmartAdAlert confirm(Activity activity, String message, SmartAdAlertListener listener) {
        SmartAdAlert dialog = new SmartAdAlert();
        dialog.alert = SmartAlert.confirm(activity, message, dialog.forward(listener));
        return dialog;
    }

    private SmartAlert.SmartAlertListener forward(final SmartAdAlertListener listener) {
        return new SmartAlert.SmartAlertListener() {
            @Override
            public void result(SmartAlert view, int btnResult) {
                listener.result(SmartAdAlert.this, btnResult);
            }
        };
    }

    public void dismiss() {
        alert.dismiss();
    }
}
