// Stand-in for linphone's camera list (no registry serves it): reads the cameras through Android's own API.
package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;

public class AndroidCameraConfiguration {
    public static class AndroidCamera {
        public int id;
        public boolean frontFacing;
    }

    public static AndroidCamera[] retrieveCameras() {
        int n = Camera.getNumberOfCameras();
        AndroidCamera[] cameras = new AndroidCamera[n];
        for (int i = 0; i < n; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            cameras[i] = new AndroidCamera();
            cameras[i].id = i;
            cameras[i].frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return cameras;
    }
}
