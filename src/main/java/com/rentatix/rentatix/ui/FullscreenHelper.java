package com.rentatix.rentatix.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Helper class to wrap fullscreen window code
 */
public final class FullscreenHelper
{
    /**
     * enable full screen mode on the given activity
     * @param activity to set full screen mode on
     */
    public static void setFullscreen(Activity activity)
    {
        // requestWindowFeature must run before the activity's setContentView, so call this from
        // onCreate first.
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Platform rule: calling this after content has been added throws AndroidRuntimeException.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
