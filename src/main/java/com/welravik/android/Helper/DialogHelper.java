/*
 * Shows a message that back or an outside touch can't cancel; its only button, OK, closes the
 * dialog and then runs the callback.
 */
package com.welravik.android.Helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Message dialog whose button runs the caller's callback.
 */
public class DialogHelper {

    public static void ShowDialog(Activity activity, String msg, Runnable callback) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> callback.run())
                .show();
    }
}
