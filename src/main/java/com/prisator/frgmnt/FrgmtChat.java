/*
 * Shows a support chat inside a dialog fragment by loading a bundled HTML page into a WebView. The
 * page is read from assets and its placeholders are filled from the SDK config and user info. It
 * is loaded once, the first time checkNetWorkConnection finds the network up. Web links open in an
 * outside app. File picks from the page go through the OnWebViewInteract callbacks: the chrome
 * client stores a ValueCallback, onOpenFileChooser starts the picker, and onActivityResult hands
 * the chosen Uris back.
 */
package com.prisator.frgmnt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class FrgmtChat extends BaseFrgmt implements OnWebViewInteract {
    /**
     * Request code that ties the picker started in onOpenFileChooser to the result handled in
     * onActivityResult.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private View chatView;
    /**
     * Pending callback from the WebView's file chooser, set through setUploadMessage and cleared
     * after one delivery so a result is not sent twice.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private WebView webViewChat;
    private String chatUrl;
    private String chatTitle = "";
    private TextView textTitle;
    /**
     * Stays true until the current view has been set up and the page loaded, so later connection
     * checks do not rebuild or reload the chat; a new view, as after rotation, sets it again.
     */
    private boolean isFirstTime = true;
    private String userName;
    private String domain;
    private Context context;

    /**
     * Retains the instance across configuration changes, which keeps the pending upload callback;
     * the context is handed to the chrome client.
     */
    public FrgmtChat(Context context) {
        this.context = context;
        setRetainInstance(true);
    }

    public FrgmtChat() {
        setRetainInstance(true);
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks. A null stream gives an empty string,
     * and a read error is logged and the text read so far is returned.
     */
    public static String convertStreamToString(InputStream inputStream) throws UnsupportedEncodingException {
        if (inputStream == null) return "";
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            for (int n = 0; (n = reader.read(buffer)) != -1; ) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException ex) {
            LogUtil.d("", ex);
        }
        return writer.toString();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chatView = inflater.inflate(R.layout.chat_view, container);
        isFirstTime = true;
        return chatView;
    }

    View.OnClickListener onBackButtonListenner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    @Override
    protected void checkNetWorkConnection() {
        // Without a network only the dialog is shown and isFirstTime stays true, so a later call
        // with a network does the first load.
        if (!isNetworkConnected()) {
            showNotConnectNetworkDialog();
            return;
        }
        // Stops if the fragment is detached, since loadDataWebView needs getContext() for the
        // assets.
        if (getContext() == null || !isAdded()) return;
        if (isFirstTime) {
            initChatView();
            loadDataWebView();
            // Cleared only after both steps ran, so setup and load happen once per view.
            isFirstTime = false;
        }

    }

    private void initChatView() {
        ImageView backButton = chatView.findViewById(R.id.iv_back);
        textTitle = chatView.findViewById(R.id.textTitle);
        webViewChat = chatView.findViewById(R.id.wv_chat);
        backButton.setOnClickListener(onBackButtonListenner);
        // The chrome client gets this fragment as its OnWebViewInteract, which is how file-chooser
        // requests reach onOpenFileChooser and setUploadMessage.
        webViewChat.setWebChromeClient(new EnabledAttachmentChromeClient(this.context, this));
        webViewChat.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links go to an outside app via ACTION_VIEW, and true keeps the
                // WebView from loading them; any other scheme, or null, returns false and the
                // WebView handles it.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The chat page runs with JavaScript and DOM storage, and its scripts may open windows
        // without a user gesture.
        webViewChat.getSettings().setDomStorageEnabled(true);
        webViewChat.getSettings().setJavaScriptEnabled(true);
        webViewChat.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        textTitle.setText(chatTitle);

    }

    private void loadDataWebView() {
        AssetManager assetManager = getContext().getAssets();
        try (InputStream inputStream = assetManager.open("chat.html", AssetManager.ACCESS_BUFFER)) {
            if (inputStream != null) {
                String html = convertStreamToString(inputStream);
                // Each placeholder is replaced with a literal string; if a config or user value is
                // null, String.replace throws, the catch logs it and no page is loaded (the stream
                // is closed either way).
                html = html.replace("{domain}", PrisaTor.instance.getConfig().domainHtml);
                html = html.replace("{chatUrl}", PrisaTor.instance.getConfig().chatUrl);
                html = html.replace("{username}", PrisaTor.instance.getUserInfo().getUsername());
                html = html.replace("{email}", PrisaTor.instance.getUserInfo().getEmail());
                html = html.replace("{phoneNumber}", PrisaTor.instance.getUserInfo().getPhoneNumber());
                // Loaded with a null base URL, so the page has no site of its own to resolve
                // relative links against.
                webViewChat.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        } catch (Exception ex) {
            LogUtil.d("", ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's result is handled; parseResult gives null when the pick was cancelled,
        // and the callback is then cleared so it fires once.
        if (requestCode != REQUEST_SELECT_FILE) return;
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onOpenFileChooser(Intent intent) {
        startActivityForResult(intent, REQUEST_SELECT_FILE);
    }

    @Override
    public void onUploadMessage() {
        uploadMessage.onReceiveValue(null);
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }


    public void setTitle(String title) {
        this.chatTitle = title;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the dialog teardown during
        // a configuration change from dismissing the fragment.
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();

    }


}
