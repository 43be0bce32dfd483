/*
 * Shows a transparent dialog whose buttons start a chat, a voice call or a video call through the
 * SDK instance, or close it. Each choice passes the API user name set by setApiUserName, and a
 * voice call starts with empty call content. Further taps are ignored for one second after any
 * tap.
 */
package com.prisator.frgmnt;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.util.LogUtil;

public class FrgmtSelection extends BaseFrgmt implements View.OnClickListener {

    private View mView;
    private String apiUserName;
    private boolean isSelecting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set in onCreate so it applies when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.selection_frgmt, container, false);

        initView();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its transparent background is set here.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.dialog_transparent);
    }

    private void initView() {

        ImageView btnCall = mView.findViewById(R.id.btn_call);
        ImageView btnCallVideo = mView.findViewById(R.id.btn_call_video);
        ImageView btnChat = mView.findViewById(R.id.btn_chat);
        ImageView btnClose = mView.findViewById(R.id.iv_close);

        btnCall.setOnClickListener(this);
        btnCallVideo.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    public void setApiUserName(String apiUserName) {
        this.apiUserName = apiUserName;
    }

    @Override
    public void onClick(View view) {
        // isSelecting is set before dispatch and cleared a second later on a new Handler even if
        // the SDK call throws, so a double tap cannot open two screens.
        if (isSelecting)
            return;
        isSelecting = true;
        try {
            int id = view.getId();
            if (id == R.id.btn_chat) {
                PrisaTor.instance.showChatView(apiUserName);
            } else if (id == R.id.btn_call) {
                PrisaTor.instance.showCallFragment(apiUserName, new PrisaTor.CallContent("", ""));
            } else if (id == R.id.btn_call_video) {
                PrisaTor.instance.showVideoCallFragment(apiUserName);
            } else if (id == R.id.iv_close) {
                dismiss();
            }
        } catch (Exception ex) {
            // SDK failures are logged and do not skip the reset below.
            LogUtil.e("", ex);
        }
        // Block repeated taps for a second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSelecting = false;
            }
        }, 1000);
    }
}
