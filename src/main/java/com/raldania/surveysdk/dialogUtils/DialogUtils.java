/*
 * Shows one progress dialog at a time from the caller's layout, tinting its progress view with the
 * survey colour, and dismisses it.
 */
package com.raldania.surveysdk.dialogUtils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.raldania.surveysdk.Utils.UtilsSurvey;
import com.raldania.surveysdk.inter.onBackDialog;

/**
 * Holds at most one progress dialog in a static field. Showing a new one first dismisses the one
 * before it.
 */
public class DialogUtils {
    private static Dialog progressDialog;

    /**
     * layout and idProgressBar are resource ids. Because the dialog is not cancelable, the back
     * key goes to listener instead of closing it.
     */
    public static void showProgressDialog(Activity activity, Integer layout, Integer idProgressBar, onBackDialog listener) {
        dismissProgressDialog();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        View progress = dialog.findViewById(idProgressBar);
        // The tint is applied only when the view is a ProgressBar and a survey colour is set.
        if (progress instanceof ProgressBar && UtilsSurvey.mColor != null) {
            ((ProgressBar) progress).getIndeterminateDrawable().setColorFilter(UtilsSurvey.mColor, PorterDuff.Mode.SRC_IN);
        }
        dialog.setOnKeyListener((d, keyCode, event) -> {
            // Acting on key up only means one back press reaches the listener once, rather than on
            // both down and up; returning true consumes it.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                listener.onBack(dialog);
                return true;
            }
            return false;
        });
        progressDialog = dialog;
        dialog.show();
    }

    public static void dismissProgressDialog() {
        // Does nothing when no dialog is showing, and always forgets the stored one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
