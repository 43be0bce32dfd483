/*
 * Builds a confirmation dialog through chained setters. These must run before the dialog is first
 * shown, because onCreate reads the stored message, title, button texts and handlers only once.
 * Each button prefers its own click handler, falls back to the shared Listener, and logs a warning
 * if neither is set. The close button and the back key both dismiss first and then notify onClose.
 * The layout is custom_dialog unless a resource id was passed, and any layout used must contain
 * every view id looked up in onCreate.
 */
package com.prisator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prisator.R;
import com.prisator.util.LogUtil;

public class CustomDialog extends Dialog {

    private static final String TAG = "CustomDialog";

    /**
     * Boxed so that null can mean "use the default layout"; the int constructor always sets a
     * value.
     */
    private Integer layoutRes;

    private Listener listener;

    private String mess, title;

    /**
     * Start empty, so a button that is never configured shows blank text instead of null.
     */
    private String buttonPositiveText = "", buttonNegativeText = "";

    private View.OnClickListener buttonPositiveOnclick, buttonNegativeOnclick;

    public CustomDialog(Context context) {
        super(context);
        this.layoutRes = null;
    }

    public CustomDialog(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    /**
     * Read only in onCreate; calling hideButtonNegative after the dialog has been created has no
     * visible effect.
     */
    private boolean isHideButtonNegative = false;

    public CustomDialog hideButtonNegative() {
        this.isHideButtonNegative = true;
        return this;
    }

    @Override
    public void onBackPressed() {
        // Dismisses before notifying, so onClose receives a dialog that is already dismissed; the
        // default onClose does nothing.
        dismiss();
        if (listener != null) {
            listener.onClose(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes == null ? R.layout.custom_dialog : layoutRes.intValue());
        // Blocks dismissal by touching outside; the back key still closes the dialog because
        // onBackPressed is overridden above and does not check cancelability.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_message)).setText(mess);
        // The title text is set only when it is non-empty, and only then is the window widened to
        // full width; otherwise the layout's own title and width remain.
        if (title != null && title.length() > 0) {
            ((TextView) findViewById(R.id.title)).setText(title);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        Button buttonPositive = findViewById(R.id.btn_positive);
        buttonPositive.setText(buttonPositiveText);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A handler given to setButtonPositive takes over completely: the Listener is
                // skipped and the dialog is not dismissed unless that handler does it.
                if (buttonPositiveOnclick != null) {
                    buttonPositiveOnclick.onClick(view);
                } else {
                    // The default Listener.onOK does nothing, so the dialog stays open unless onOK
                    // is overridden to dismiss it.
                    if (listener != null) {
                        listener.onOK(CustomDialog.this);
                        return;
                    }
                    LogUtil.w(TAG, "Positive button is clicked but there is no listener");
                }
            }
        });

        Button buttonNegative = findViewById(R.id.btn_negative);
        // GONE removes the button from the layout, but its text and click handler are still set
        // below.
        if (isHideButtonNegative) {
            buttonNegative.setVisibility(View.GONE);
        }
        buttonNegative.setText(buttonNegativeText);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonNegativeOnclick != null) {
                    buttonNegativeOnclick.onClick(view);
                } else {
                    // The default Listener.onCancel dismisses the dialog, unlike onOK, so a plain
                    // Listener closes the dialog on negative clicks.
                    if (listener != null) {
                        listener.onCancel(CustomDialog.this);
                        return;
                    }
                    LogUtil.w(TAG, "Negative button is clicked but there is no listener");
                }
            }
        });


        ImageButton btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as onBackPressed: dismiss first, then onClose.
                CustomDialog.this.dismiss();
                if (listener != null) {
                    listener.onClose(CustomDialog.this);
                }
            }
        });
    }

    /**
     * Passing a null handler sends clicks to the Listener instead; the text is always replaced.
     */
    public CustomDialog setButtonNegative(String text, View.OnClickListener listner) {
        this.buttonNegativeText = text;
        this.buttonNegativeOnclick = listner;
        return this;
    }

    public CustomDialog setButtonPositive(String text, View.OnClickListener listner) {
        this.buttonPositiveText = text;
        this.buttonPositiveOnclick = listner;
        return this;
    }

    public CustomDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public CustomDialog setMess(String mess) {
        this.mess = mess;
        return this;
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A concrete class with overridable defaults: onOK and onClose do nothing, and onCancel
     * dismisses. An override of onCancel that skips super leaves the dialog open.
     */
    public static class Listener {
        public void onOK(CustomDialog dialog) {

        }

        public void onCancel(CustomDialog dialog) {
            dialog.dismiss();
        }

        public void onClose(CustomDialog dialog) {

        }
    }
}
