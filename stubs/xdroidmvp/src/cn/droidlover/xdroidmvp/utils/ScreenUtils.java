// Stand-in for XDroidMvp's ScreenUtils (library not served): the screen width in pixels.
package cn.droidlover.xdroidmvp.utils;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
