// Stand-in for DarkStatusBar (com.wangzhen.statusbar): switches an Activity's status-bar icons and text to dark,
// written from its callers.
package com.wangzhen.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class DarkStatusBar {

    private static final DarkStatusBar INSTANCE = new DarkStatusBar();

    public static DarkStatusBar get() {
        return INSTANCE;
    }

    /** Dark status-bar content on API 23+ (light-status-bar flag on the decor view); nothing on older systems. */
    public void fitDark(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
