/*
 * What the chat's chrome client asks of its host: holds the WebView's pending file-chooser
 * callback and starts the chooser.
 */
package com.prisator.frgmnt;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public interface OnWebViewInteract {
    void onOpenFileChooser(Intent intent);

    /** Answers the pending callback with no files. */
    void onUploadMessage();

    ValueCallback<Uri[]> getUploadMessage();

    void setUploadMessage(ValueCallback<Uri[]> uploadMessage);
}
