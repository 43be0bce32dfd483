// Replacement for the nabinbhandari permissions library (not served): checks the permissions
// through Android's own API, asks an activity for the missing ones and tells the handler.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {
    public static class Options {
    }

    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) denied.add(permission);
        }
        if (denied.isEmpty()) {
            handler.onGranted();
            return;
        }
        ArrayList<String> blocked = new ArrayList<>();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            for (String permission : denied) {
                if (!activity.shouldShowRequestPermissionRationale(permission)) blocked.add(permission);
            }
            activity.requestPermissions(denied.toArray(new String[0]), 6739);
        }
        if (blocked.isEmpty() || !handler.onBlocked(context, blocked)) handler.onDenied(context, denied);
    }
}
