package com.rentatix.rentatix.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Host correction: a TabActivity is such an activity group (in place of Robolectric's own shadow,
 * which would take it out of {@link ShadowManagedDialogsGroup}); its own code finds its tab host.
 */
@Implements(TabActivity.class)
public class ShadowManagedDialogsTabs extends ShadowManagedDialogsGroup {
}
