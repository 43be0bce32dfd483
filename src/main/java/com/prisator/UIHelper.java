/*
 * Screen unit helpers for the SDK's views.
 */
package com.prisator;

import android.content.res.Resources;

public class UIHelper {
    /** Density-independent pixels to whole pixels on this screen. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
