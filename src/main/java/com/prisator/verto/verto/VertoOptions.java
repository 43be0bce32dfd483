/*
 * Carries the settings for a Verto signalling connection: credentials, server address and port,
 * the secure WebSocket flag and media preferences. Connection fields are fixed at construction,
 * while the video flag and camera resolution can be changed later.
 */
package com.prisator.verto.verto;

import android.content.Context;
import android.util.Pair;

public class VertoOptions {
    private Context    context;

    private String      login;
    private String      password;
    private String      address;
    private int         port;

    private boolean     WSS;
    private boolean     videoEnabled = true;

    /**
     * Raw Pair, null until setCameraResolution is called; its element types are not checked here.
     */
    private Pair        cameraResolution = null;

    public VertoOptions(Context context, boolean WSS, String address, int port, String login, String password) {
        this.context  = context;
        this.WSS      = WSS;
        this.address  = address;
        this.port     = port;
        this.login    = login;
        this.password = password;
    }

    /**
     * Shorter form that defaults to the secure scheme and port 8082.
     */
    public VertoOptions(Context context, String address, String login, String password) {
        this(context, true, address, 8082, login, password);
    }

    public Context getContext()     { return   context; }
    public String  getLogin()       { return     login; }
    public String  getPassword()    { return  password; }
    public String  getServerAddress()  { return   address; }
    public int  getServerPort()        { return    port;  }
    public boolean isWSS()          { return     WSS; }
    public boolean isVideoEnabled() { return videoEnabled; }
    public Pair getCameraResolution() { return cameraResolution; }


    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setVideoEnabled(Boolean videoEnabled) { this.videoEnabled = videoEnabled; }
    public void setCameraResolution(Pair cameraResolution) { this.cameraResolution = cameraResolution; }

    @Override
    public String toString() {
        // Leaves the password out and shows the scheme that the WSS flag selects.
        return "VertoOptions {" +
                "login='"    + login   + '\'' +
                ", scheme='" + (WSS ? "wss://" : "ws://") + '\'' +
                ", address='" + address + '\'' +
                ", port='" + port + '\'' +
                '}';
    }
}
