/*
 * Sends WebView file-chooser requests to a host through OnWebViewInteract, which holds the pending
 * upload callback. A new request first has the host handle any callback still pending and clears
 * it, then stores the new callback and asks the host to launch the chooser intent. If the launch
 * throws, the callback is dropped, a toast is shown and false is returned, which tells WebView
 * this client will not invoke the callback.
 */
package com.prisator.frgmnt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class EnabledAttachmentChromeClient extends WebChromeClient {

    private OnWebViewInteract listener;
    private Context context;

    public EnabledAttachmentChromeClient(Context context, OnWebViewInteract listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (listener.getUploadMessage() != null) {
            listener.onUploadMessage();
            listener.setUploadMessage(null);
        }

        listener.setUploadMessage(filePathCallback);
        Intent intent = fileChooserParams.createIntent();
        try {
            listener.onOpenFileChooser(intent);
        } catch (Exception e) {
            listener.setUploadMessage(null);
            Log.e("TAG", e.toString());
            Toast.makeText(context, "Cannot open file chooser",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
