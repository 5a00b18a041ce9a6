/*
 * Runnable the engine runs once it is done with a preview frame. It puts the buffer back in the
 * camera's queue so preview frames keep coming, and does nothing if the camera has been released.
 */
package com.rentatix.rentatix.trackingar;

final class PreviewBufferReturner
    implements Runnable
{
    final CameraPreview2 owner;
    final byte[] buffer;

    PreviewBufferReturner(CameraPreview2 cameraPreview, byte frameBuffer[])
    {
        owner = cameraPreview;
        buffer = frameBuffer;
    }

    public final void run()
    {
        if (CameraPreview2.camera != null)
            CameraPreview2.camera.addCallbackBuffer(buffer);
    }
}
