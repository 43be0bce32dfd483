/*
 * Called when the back key is pressed on the progress dialog.
 */
package com.raldania.surveysdk.inter;

import android.app.Dialog;

public interface onBackDialog {
    void onBack(Dialog dialog);
}
