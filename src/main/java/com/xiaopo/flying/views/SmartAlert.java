/*
 * Wraps an AppCompat alert dialog that the constructor builds and shows, so both factory methods
 * put a dialog on screen at once. Button taps and cancellation become one numeric code, which goes
 * to a single listener together with this wrapper so the listener can call dismiss.
 */
package com.xiaopo.flying.views;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with one or two buttons. The listener hears 1 for the first button, 2 for the
 * second and 3 when the dialog is cancelled.
 */
public class SmartAlert {
    /**
     * Receives the wrapper as well as the code, so a handler can close the dialog without keeping
     * its own reference.
     */
    public interface SmartAlertListener {
        void result(SmartAlert view, int btnResult);
    }

    /**
     * Held only so dismiss can close the dialog that show() returned.
     */
    private final AlertDialog dialog;

    /**
     * With a null second label only the first button shows.
     */
    private SmartAlert(Context context, String message, String first, String second, final SmartAlertListener listener) {
        // The listener must not be null, because every button and the cancel path call it
        // directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(first, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.result(SmartAlert.this, 1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        listener.result(SmartAlert.this, 3);
                    }
                });
        // The negative button is added only for a non-null label, so without it the listener hears
        // only 1 or 3.
        if (second != null) {
            builder.setNegativeButton(second, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    listener.result(SmartAlert.this, 2);
                }
            });
        }
        dialog = builder.show();
    }

    /**
     * Yes gives 1 and No gives 2, because the first label always goes on the positive button.
     */
    public static SmartAlert confirm(Context context, String message, SmartAlertListener listener) {
        return new SmartAlert(context, message, "Yes", "No", listener);
    }

    public static SmartAlert select(Context context, String message, String first, String second, SmartAlertListener listener) {
        return new SmartAlert(context, message, first, second, listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
