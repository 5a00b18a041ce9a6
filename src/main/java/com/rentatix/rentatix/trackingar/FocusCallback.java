/*
 * Callback that CameraPreview2.requestAutoFocus passes to the camera. It keeps the preview as its
 * owner, but the focus result causes no action.
 */
package com.rentatix.rentatix.trackingar;

import android.hardware.Camera;

final class FocusCallback
    implements android.hardware.Camera.AutoFocusCallback
{
    final CameraPreview2 owner;

    FocusCallback(CameraPreview2 cameraPreview)
    {
        owner = cameraPreview;
    }

    public final void onAutoFocus(boolean success, Camera camera)
    {
        // focus results are ignored
    }
}
