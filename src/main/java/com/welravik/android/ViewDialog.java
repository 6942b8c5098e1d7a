/*
 * Wraps a Dialog whose only content is a ProgressBar and which back or an outside touch can't
 * cancel, so it stays open until hideDialog dismisses it.
 */
package com.welravik.android;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Progress dialog shown while a request runs.
 */
public class ViewDialog {

    private final Dialog dialog;

    public ViewDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}
