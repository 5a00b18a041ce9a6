package com.rentatix.rentatix.shadows;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host correction, not a stand-in: an activity group (a tab bar) shows its managed dialogs as
 * Android does ({@link ShadowManagedDialogs}; Robolectric's own group shadow is no such shadow, so
 * the group's dialogs would fail), and reports as current the tab activity a test has started in
 * it, since Robolectric's TabHost starts none.
 */
@Implements(ActivityGroup.class)
public class ShadowManagedDialogsGroup extends ShadowManagedDialogs {

    /**
     * Null until a test sets it, and getCurrentActivity returns null until then.
     */
    private Activity current;

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    /**
     * For a test that has started a tab activity in the group itself.
     */
    public void setCurrentActivity(Activity activity) {
        current = activity;
    }
}
