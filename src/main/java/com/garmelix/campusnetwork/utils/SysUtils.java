/*
 * Screen-size and density helpers built on the resources' DisplayMetrics.
 */
package com.garmelix.campusnetwork.utils;

import android.app.Activity;
import android.content.Context;

public class SysUtils {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating, so 3dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
