package com.rentatix.rentatix.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host correction, not a stand-in: an activity's managed dialogs as Android runs them. Robolectric's
 * own shadow builds them with onCreateDialog(int) only, so a dialog made in
 * onCreateDialog(int, Bundle) never shows; here the framework's code runs.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

    /**
     * The activity this shadow belongs to; every call below runs on it.
     */
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        // @Direct reaches Activity's own method past this shadow. A plain call would come back
        // here and never end.
        return reflector(Framework.class, activity).showDialog(id, args);
    }

    @Implementation
    protected void showDialog(int id) {
        // The one-argument form goes through the two-argument one with null, so
        // onCreateDialog(int, Bundle) is asked too.
        reflector(Framework.class, activity).showDialog(id, null);
    }

    @Implementation
    protected void dismissDialog(int id) {
        reflector(Framework.class, activity).dismissDialog(id);
    }

    @Implementation
    protected void removeDialog(int id) {
        reflector(Framework.class, activity).removeDialog(id);
    }

    /**
     * Each method here runs the framework's own code on the activity handed to reflector.
     */
    @ForType(Activity.class)
    interface Framework {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
