package com.rentatix.rentatix.trackingar;

import android.hardware.Camera;

/**
 * Needed because autoFocus requires a callback. The outcome is not used.
 */
final class FocusCallback
    implements android.hardware.Camera.AutoFocusCallback
{
    final CameraPreview2 owner;

    FocusCallback(CameraPreview2 camerapreview)
    {
        owner = camerapreview;
    }

    public final void onAutoFocus(boolean flag, Camera camera)
    {
        // focus results are ignored
    }
}
