package com.mivilia.e_tech.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Full screen by orientation for a video: the "full screen on" control turns the screen to
 * landscape and the "full screen off" control back to portrait. The activity handles the
 * orientation change itself (configChanges) and lays its views out for it.
 */
public class ScreenOrientationHelper {

    private final Activity activity;

    public ScreenOrientationHelper(Activity activity, View fullScreenOn, View fullScreenOff) {
        this.activity = activity;
        fullScreenOn.setOnClickListener(v -> landscape());
        fullScreenOff.setOnClickListener(v -> portrait());
    }

    public void landscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void portrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
