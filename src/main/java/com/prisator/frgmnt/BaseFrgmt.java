/*
 * Base for full-screen dialog fragments that are retained across activity recreation. On each
 * start, onStart stretches the dialog window to fill the screen and, while isVertoStarted is
 * false, calls checkNetWorkConnection, which is empty in this class. goBack hides the keyboard,
 * clears focus, dismisses and tells PrisaTor's listener (onIPCCSDKClosed). The no-network
 * prompt sends its close and cancel actions to that path through doCloseDialog, and its retry
 * button dismisses the prompt and runs the check again.
 */
package com.prisator.frgmnt;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.dialog.CustomDialog;
import com.prisator.util.LogUtil;

public abstract class BaseFrgmt extends DialogFragment {

    protected static final String SUCCESS_STATE = "success";

    protected static final String TAG = "BaseFrgmt";

    protected View contentView;

    /**
     * While false, onStart runs the network check on every start; nothing in this class sets it to
     * true.
     */
    protected boolean isVertoStarted = false;

    public BaseFrgmt() {
        // A retained instance keeps the fragment object across activity recreation; onDestroyView
        // checks this flag to keep the dialog alive.
        setRetainInstance(true);
    }

    protected void hideSoftKeyboard() {
        // Any exception while hiding the keyboard, for example when the fragment has no activity,
        // is only logged, and focus is still cleared afterwards.
        try {
            hideSoftKeyboard(contentView);
        } catch (Exception e) {
            LogUtil.d("", e);
        }
        clearFocusView();
    }

    protected void hideSoftKeyboard(View view) {
        if (view == null) {
            LogUtil.v(TAG, "hideSoftKeyboard but view is null");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A flags value of 0 asks the input method to hide however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void checkNetWorkConnection() {

    }

    protected void clearFocusView() {
        try {
            // Clears focus from whatever view holds it in the host activity's window, not only
            // inside this fragment.
            View v = getActivity().getWindow().getCurrentFocus();
            if (v != null) {
                v.clearFocus();
            }
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Called by the no-network prompt on close and cancel; subclasses can override it to change
     * what happens beyond goBack.
     */
    protected void doCloseDialog() {
        goBack();
    }

    protected void goBack() {
        hideSoftKeyboard();
        dismiss();

        Log.d("ipcc", "Dialog Fragment dismiss");
        if (PrisaTor.instance.listener != null) {
            PrisaTor.instance.listener.onIPCCSDKClosed();
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)getActivity().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true whenever an active network entry exists; that entry's connection state is
        // not examined.
        return networkInfo != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the frameless
        // MY_DIALOG theme to apply.
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        // Keeps a retained dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog window exists only by then; MATCH_PARENT on both
            // axes makes the fragment fill the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // onStart runs on every start, including a return from the background, so the check
        // repeats each time until isVertoStarted is true.
        if (!isVertoStarted) {
            checkNetWorkConnection();
        }
    }

    protected void showNotConnectNetworkDialog() {
        try {
            // Null button handlers route clicks to the Listener below; any failure building or
            // showing the prompt is only logged.
            new CustomDialog(getActivity())
                    .setTitle("")
                    .setMess(getString(R.string.message_error_rconnect_network_ipcc))
                    .setButtonPositive(getString(R.string.label_btn_try_again_ipcc), null)
                    .setButtonNegative(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {
                            // super.onCancel dismisses this prompt, then doCloseDialog closes the
                            // fragment too.
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onClose(CustomDialog dialog) {
                            super.onClose(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            // The prompt is dismissed before the check runs again, so if the check
                            // shows the prompt once more, the new copy does not stack on the old
                            // one.
                            dialog.dismiss();
                            checkNetWorkConnection();
                        }
                    })
                    .show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }
}
