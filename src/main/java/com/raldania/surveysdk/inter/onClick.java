/*
 * What the survey dialogs tell their caller: the user agreed, closed or refused (with the dialog),
 * or finished the survey.
 */
package com.raldania.surveysdk.inter;

import android.app.Dialog;

public interface onClick {
    void onConfim();

    void onClose(Dialog dialog);

    void onDone();
}
