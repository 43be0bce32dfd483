/*
 * Bridges two promise-based JavaScript calls to the PrisaTor singleton. init keeps the
 * hashing key, then on a new thread takes PrisaTor.instance, applies camera and scanner
 * settings, and initializes it with the activity's fragment manager; the promise is settled on the
 * UI thread. callVideo rejects until the instance field has been set. After that it builds a
 * LiveConfig from the stored key and the number to dial, applies it on a worker thread, and shows
 * the call fragment on the UI thread. Its promise is kept in a shared field that the SDK listener
 * later resolves.
 */
package com.jalrolix.vcontract.VideoCall;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.prisator.PrisaTor;
import com.prisator.configs.CameraConfig;
import com.prisator.configs.LiveConfig;
import com.jalrolix.vcontract.MainActivity;
import com.jalrolix.vcontract.specs.NativeVideoCallSpec;

public class VideoCallModule extends NativeVideoCallSpec {
    /**
     * Null until init's worker thread reads the singleton, and again when init fails after that,
     * so callVideo runs only on an initialized SDK.
     */
    private volatile PrisaTor prisaTor;
    /**
     * Holds the promise of the latest callVideo. The listener and the error paths read this field
     * when they run; a second callVideo rejects the earlier promise before it replaces it.
     */
    private Promise promise;
/**
 * Set by init before any check, and read by callVideo when it builds the LiveConfig.
 */
String hashingKey;
    public VideoCallModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return "NativeVideoCall";
    }

    @ReactMethod
public void init(String hashingKey, Promise promise) {
    this.hashingKey = hashingKey;

    try {
        // Throws ClassCastException if the current activity is not a MainActivity; the outer catch
        // turns that into an INIT_FAILED rejection.
        final MainActivity currentActivity = (MainActivity) getCurrentActivity();

        if (currentActivity == null) {
            promise.reject("INIT_FAILED", "Activity is null");
            return;
        }

        // SDK setup runs on a new thread, so init returns at once. Every outcome inside the thread
        // reaches the promise through runOnUiThread.
        Thread initThread = new Thread(() -> {
            try {
                // Reads the static instance. Nothing here creates it, so it must already exist or
                // init rejects.
                prisaTor = PrisaTor.instance;

                if (prisaTor == null) {
                    currentActivity.runOnUiThread(() ->
                            promise.reject("INIT_FAILED", "PrisaTor instance is null")
                    );
                    return;
                }
                prisaTor.setCameraConfig(CameraConfig.BOTH);
                prisaTor.setDisplayScannerView(false);
                prisaTor.forceUseVertoMode = true;
                // The SDK's init takes this fragment manager together with the activity, so a
                // missing one is rejected before calling it.
                if (currentActivity.getFragmentManager() == null) {
                    prisaTor = null;
                    currentActivity.runOnUiThread(() ->
                            promise.reject("INIT_FAILED", "FragmentManager is not available")
                    );
                    return;
                }

                prisaTor.init(currentActivity.getFragmentManager(), currentActivity);
                // Resolves with true only after the SDK's init returns without throwing.
                currentActivity.runOnUiThread(() -> promise.resolve(true));

            } catch (Exception e) {
                Log.e("[VideoCallModule]", "Init failed: " + e.getMessage(), e);
                prisaTor = null;
                currentActivity.runOnUiThread(() ->
                        promise.reject("INIT_FAILED", e.getMessage())
                );
            }
        });

        initThread.start();

    } catch (Exception e) {
        Log.e("[VideoCallModule]", "Init exception: " + e.getMessage(), e);
        promise.reject("INIT_FAILED", e.getMessage());
    }
}

    @ReactMethod
    public void callVideo(String phoneNumber, Promise promise) {
        // May be null here. It is checked only inside the worker thread, and when it is null the
        // fragment is not shown and the promise is rejected.
        final MainActivity currentActivity = (MainActivity) getCurrentActivity();
        // A null field means init has not yet reached the point where it stores the instance.
        if (prisaTor == null) {
            promise.reject("NOT_INITIALIZED", "VideoCall SDK not initialized. Call init() first.");
            return;
        }

        // Argument order follows LiveConfig's constructor. Apart from the three node URLs, the
        // socket URL, port 443, the stored hashing key and the number to dial, the slots hold
        // fixed strings, a null and a flag.
        // The setting vcontract.callcenter=host:port[,host:port...] (a system property) points the
        // nodes and the socket at other hosts, over http and ws; unset, the fixed ones stay.
        String callcenter = System.getProperty("vcontract.callcenter");
        LiveConfig liveConfig = new LiveConfig(
                callcenter != null ? java.util.Arrays.stream(callcenter.split(",")).map(h -> "http://" + h).toArray(String[]::new) :
                new String[]{
                        "https://node1.callcenter.example:5465",
                        "https://node2.callcenter.example:5465",
                        "https://node3.callcenter.example:5465"
                },
                callcenter != null ? "ws://" + callcenter.split(",")[0] + "/verto" : "wss://node3.callcenter.example/verto",
                443,
                "",
                "tenant.callcenter.example",
                "YOUR_TENANT",
                "",
                "",
                "YOUR_USERNAME",
                "YOUR_PASSWORD",
                this.hashingKey,
                null,
                phoneNumber,
                true
        );

        // Stored before the thread starts, so the listener and both catch blocks find it.
        Promise previous = this.promise;
        if (previous != null) {
            previous.reject("call_video_failed", "Replaced by a newer callVideo");
        }
        this.promise = promise;

        try {
            Thread thread = new Thread(() -> {
                try {
                    prisaTor.setLiveConfig(liveConfig);

                    // Reapplies the same three settings init used, after the new live config is
                    // set.
                    prisaTor.setCameraConfig(CameraConfig.BOTH);
                    prisaTor.setDisplayScannerView(false);
                    prisaTor.forceUseVertoMode = true;

                    if (currentActivity != null) {
                        // Fragment display is posted to the UI thread. Exceptions thrown there are
                        // caught by this inner block, not by the worker thread's catch.
                        currentActivity.runOnUiThread(() -> {
                            try {
                                prisaTor.showVideoCallFragment(phoneNumber);

                                // Resolve the most recently stored promise once the SDK reports back
                                if (PrisaTor.instance != null) {
                                    // The listener takes no arguments and is replaced on each
                                    // callVideo. Whenever it fires, it resolves with true
                                    // whichever promise the field holds at that moment.
                                    PrisaTor.instance.listener = () -> {
                                        Promise current = this.promise;
                                        if (current != null) {
                                            current.resolve(true);
                                        }
                                    };
                                }
                            } catch (Exception e) {
                                Log.e("[VideoCallModule]", "showVideoCallFragment failed: " + e.getMessage(), e);
                                // Rejects through the field, not the parameter, so the rejection
                                // reaches the latest call's promise.
                                Promise current = this.promise;
                                if (current != null) {
                                    current.reject("call_video_failed", e.getMessage());
                                }
                            }
                        });
                    } else {
                        promise.reject("call_video_failed", "Activity is null");
                    }

                } catch (Exception e) {
                    Log.e("[VideoCallModule]", "callVideo setup failed: " + e.getMessage(), e);
                    Promise current = this.promise;
                    if (current != null) {
                        current.reject("call_video_failed", e.getMessage());
                    }
                }
            });

            thread.start();

        } catch (Exception e) {
            Log.e("[VideoCallModule]", "callVideo exception: " + e.getMessage(), e);
            // Reached only if creating or starting the thread throws; it rejects the parameter
            // promise directly.
            promise.reject("call_video_failed", e.getMessage());
        }
    }
}
