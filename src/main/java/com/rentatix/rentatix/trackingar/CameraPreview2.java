/*
 * Runs the single device camera for the tracker and feeds its NV21 preview frames to the
 * augmentation engine. The camera is held in a static field, so this class, PreviewBufferReturner
 * and the tracking runnables all share one open camera. One frame buffer is queued, and each frame
 * is lent to the engine, which gives it back through PreviewBufferReturner. Callers attach a
 * surface holder to start the preview, call releaseCamera when pausing, and call resume to reopen.
 * The class also counts auto-focus attempts to decide when the focus hint can be turned off for
 * good. A static helper picks a preview size that fits the display.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.CpuFeatures;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.EditorCompat;
import com.rentatix.rentatix.application.GeoUtils;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class CameraPreview2 implements PreviewCallback
{
    /**
     * Shared by every instance and by the helper classes; null means the camera is released, and
     * the preview methods check for that.
     */
    static Camera camera;
    private SurfaceHolder surfaceHolder;
    private final int frameBufferSize;
    private final byte[] frameBuffer;
    /**
     * Frames counted since the last frame-rate sample; reset every 100 frames and whenever the
     * preview starts.
     */
    private int frameCount;
    private double lastFpsTimestamp;
    private boolean focusHintEnabled;
    /**
     * Set to 5 when the hint is off, so needsFocusHint is false and releaseCamera skips the
     * preference write.
     */
    private int focusAttempts;
    static final TagLogger log = new TagLogger("cam");

    public CameraPreview2() throws RentatixNumberedException
    {
        frameCount = 0;
        focusAttempts = 0;
        if (camera == null)
            openCamera();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        android.hardware.Camera.Size size = parameters.getPreviewSize();
        (new StringBuilder()).append("previewSize: ").append(size.width).append("x").append(size.height).toString();
        int bitsPerPixel = ImageFormat.getBitsPerPixel(parameters.getPreviewFormat());
        // The buffer must hold one whole preview frame. For example, NV21 uses 12 bits per pixel,
        // so 640x480 gives 12*307200/8 = 460800 bytes.
        frameBufferSize = (bitsPerPixel * (size.width * size.height)) / 8;
        frameBuffer = new byte[frameBufferSize];
        // This needs frameBuffer, so it must run after the allocation above.
        registerPreviewBuffer();
    }

    public final void setSurfaceHolder(SurfaceHolder holder)
        throws RentatixNumberedException
    {
        // The preview is stopped only if a holder was already attached, before the display is
        // moved to the new holder.
        if (surfaceHolder != null && camera != null)
            camera.stopPreview();
        surfaceHolder = holder;
        startPreview();
    }

    public final void clearSurfaceHolder(SurfaceHolder holder)
    {
        // A clear call for a holder that has already been replaced is ignored, so a late
        // surface-destroyed event cannot stop a newer preview.
        if (surfaceHolder == holder)
        {
            surfaceHolder = null;
            if (camera != null)
                camera.stopPreview();
        }
    }

    public final void resume()
        throws RentatixNumberedException
    {
        // Does nothing while the camera is still open. Once it has been released, it reopens the
        // camera, queues the buffer again and restarts the preview if a holder is attached.
        if (camera == null)
        {
            openCamera();
            registerPreviewBuffer();
            if (surfaceHolder != null)
                startPreview();
        }
    }

    public final void releaseCamera()
    {
        if (camera != null)
        {
            // The finally block releases the camera and clears the field even if stopPreview or
            // clearing the callback throws, so resume can reopen it.
            try
            {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            }
            finally
            {
                camera.release();
                camera = null;
            }
        }
        // After five or more focus attempts with the hint enabled, needToShowFocus is saved as
        // false, so later opens start with the hint off.
        if (focusHintEnabled && focusAttempts >= 5)
        {
            android.content.SharedPreferences.Editor editor = DataManager.get().getPreferences().edit();
            editor.putBoolean("needToShowFocus", false);
            EditorCompat.commitCompat(editor);
            focusHintEnabled = false;
        }
    }

    public static void stopPreview()
    {
        camera.stopPreview();
    }

    /**
     * Queues the buffer and the callback again before starting, since stopping the preview may
     * leave no buffer queued.
     */
    public final void restart()
        throws RentatixNumberedException
    {
        registerPreviewBuffer();
        startPreview();
    }

    public final void onPreviewFrame(byte data[], Camera previewCamera)
    {
        frameCount = frameCount + 1;
        boolean flag;
        double elapsedSeconds;
        // The flag is true only on every 100th frame. The engine receives it, and the frame rate
        // is sampled then; for example, 100 frames in 4 seconds logs 25 fps.
        if (frameCount >= 100)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (flag)
        {
            elapsedSeconds = GeoUtils.uptimeSeconds() - lastFpsTimestamp;
            (new StringBuilder()).append("Drew ").append(frameCount).append(" frames in ").append(elapsedSeconds).append(" seconds. Frame rate is ").append((double)frameCount / elapsedSeconds).append(" fps.").toString();
            frameCount = 0;
            lastFpsTimestamp = GeoUtils.uptimeSeconds();
        }
        AugmentationEngine engine = DataManager.get().getStorage();
        // The camera has only this one buffer, so it must come back or no more frames arrive. The
        // engine returns it later through the runnable; with no engine it is queued again at once.
        if (engine != null)
            engine.loadTrackerData(data, true, flag, new PreviewBufferReturner(this, data));
        else
            previewCamera.addCallbackBuffer(data);
    }

    public final void requestAutoFocus()
    {
        if (camera != null)
        {
            // Counted before the call, so an attempt that throws still moves the focus hint toward
            // being turned off.
            focusAttempts = focusAttempts + 1;
            try
            {
                camera.autoFocus(new FocusCallback(this));
            }
            catch (RuntimeException e)
            {
                // auto-focus failures are ignored
            }
        }
    }

    public final boolean needsFocusHint()
    {
        return focusHintEnabled && focusAttempts < 5;
    }

    /**
     * If autoFocus throws, the callback is still called with success false, so callers always get
     * an answer.
     */
    public static void autoFocus(android.hardware.Camera.AutoFocusCallback callback)
    {
        if (camera != null)
            try
            {
                camera.autoFocus(callback);
            }
            catch (RuntimeException e)
            {
                callback.onAutoFocus(false, camera);
            }
    }

    private void openCamera()
        throws RentatixNumberedException
    {
        try
        {
            camera = Camera.open();
        }
        catch (RuntimeException e)
        {
            // An open failure whose message mentions the camera is shown as camera-in-use; any
            // other failure gets the general camera error.
            if (e.getMessage().contains("camera") || e.getMessage().contains("Camera"))
                throw new RentatixNumberedException(R.string.rentatix_cameraBeingUsedError);
            else
                throw new RentatixNumberedException(R.string.rentatix_generalCameraError);
        }
        AugmentationEngine engine = DataManager.get().getStorage();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        // The preview size comes from the engine's getTrackerStatus() and getAugmentationCount()
        // values and is left at the camera default when there is no engine.
        if (engine != null)
            parameters.setPreviewSize(engine.getTrackerStatus(), engine.getAugmentationCount());
        parameters.setPreviewFrameRate(30);
        parameters.setPreviewFormat(ImageFormat.NV21);
        // In tracking mode, the display and the capture rotation are both turned 90 degrees.
        if (AppConfig.trackingEnabled)
        {
            camera.setDisplayOrientation(90);
            parameters.set("rotation", 90);
        }
        try
        {
            camera.setParameters(parameters);
        }
        catch (RuntimeException e)
        {
            // If the parameters are rejected, the camera is released and the field cleared, so a
            // later call tries a fresh open.
            camera.release();
            camera = null;
            throw new RentatixNumberedException(R.string.rentatix_generalCameraError);
        }
        // The hint is on by default until releaseCamera has saved needToShowFocus as false.
        focusHintEnabled = DataManager.get().getPreferences().getBoolean("needToShowFocus", true);
        int attempts;
        if (focusHintEnabled)
        {
            attempts = 0;
        } else
        {
            attempts = 5;
        }
        focusAttempts = attempts;
    }

    private void registerPreviewBuffer()
    {
        // The buffer is queued before the callback is set, so the first frame has a buffer to land
        // in.
        camera.addCallbackBuffer(frameBuffer);
        camera.setPreviewCallbackWithBuffer(this);
    }

    private void startPreview()
        throws RentatixNumberedException
    {
        // With no camera open this returns quietly; the next resume starts the preview.
        if (camera == null)
            return;
        try
        {
            camera.setPreviewDisplay(surfaceHolder);
        }
        catch (IOException e)
        {
            (new StringBuilder()).append("caught IOException in camera.setPreviewDisplay ").append(e.toString()).toString();
            throw new RentatixNumberedException(R.string.rentatix_generalCameraError);
        }
        try
        {
            camera.startPreview();
        }
        catch (RuntimeException e)
        {
            (new StringBuilder()).append("camera.startPreview() RuntimeException ").append(e.toString()).toString();
            throw new RentatixNumberedException(R.string.rentatix_generalCameraError);
        }
        // Frame-rate sampling starts again from each start of the preview.
        lastFpsTimestamp = GeoUtils.uptimeSeconds();
        frameCount = 0;
    }

    /**
     * Opens its own short-lived camera handle just to choose a size, and releases it in the
     * finally block on every path. It returns the size the camera reports as accepted.
     */
    public static android.hardware.Camera.Size chooseOptimalPreviewSize(Context context)
        throws RentatixNumberedException
    {
        List list;
        Camera camera1 = null;
        List list1;
        Display display;
        int i;
        int j;
        int k;
        android.hardware.Camera.Size size1;
        try
        {
            try
            {
                camera1 = Camera.open();
            }
            catch (RuntimeException runtimeexception1)
            {
                if (runtimeexception1.getMessage().contains("camera") || runtimeexception1.getMessage().contains("Camera"))
                    throw new RentatixNumberedException(context, R.string.rentatix_cameraBeingUsedError);
                else
                    throw new RentatixNumberedException(context, R.string.rentatix_error_dialog);
            }
            if (camera1 == null || camera1.getParameters() == null)
                throw new RentatixNumberedException(context, R.string.rentatix_noPreviewSizeError);
            list1 = camera1.getParameters().getSupportedPreviewSizes();
            if (list1 == null || list1.size() == 0)
                throw new RentatixNumberedException(context, R.string.rentatix_noPreviewSizeError);
            list = list1;
            // When the CPU feature is on, only widths that are a multiple of 64 are kept. For
            // example, 640 is kept and 720 is removed, since 720 % 64 = 16.
            if (CpuFeatures.isEnabled())
            {
                // keep only preview widths that are a multiple of 64
                for (ListIterator listiterator = list.listIterator(); listiterator.hasNext();)
                {
                    android.hardware.Camera.Size size = (android.hardware.Camera.Size)listiterator.next();
                    if (size.width % 64 != 0)
                    {
                        (new StringBuilder()).append("Removing invalid preview size of ").append(size.width).append("x").append(size.height).toString();
                        listiterator.remove();
                    } else
                    {
                        (new StringBuilder()).append("Keeping valid preview size of ").append(size.width).append("x").append(size.height).toString();
                    }
                }
            }
            // If the width filter removed every size, the feature is turned off and the full list
            // is read again.
            if (list1 == null || list1.size() == 0)
            {
                CpuFeatures.disable();
                list1 = camera1.getParameters().getSupportedPreviewSizes();
            }
            display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
            i = display.getWidth();
            j = display.getHeight();
            // The display size is put in landscape order, so i is the larger side and the ratio
            // below is at least 1.
            if (j > i)
            {
                k = j;
                j = i;
                i = k;
            }
            try
            {
                // retry until the camera accepts the chosen size
                do
                {
                    // Each round filters a copy, so the width-filtered list1 keeps every size not
                    // yet tried.
                    LinkedList linkedlist = new LinkedList(list1);
                    (new StringBuilder()).append("chooseSizeMatchAspectRatio: width ").append(i).append(", height ").append(j).toString();
                    removeSizesOutsideArea(linkedlist);
                    // For example, a 1280x720 display gives a target ratio of about 1.778. A
                    // 640x360 size matches it exactly, while 800x480 (about 1.667) is 0.111 away.
                    size1 = findClosestAspectSize(linkedlist, (double)i / (double)j);
                    android.hardware.Camera.Parameters parameters = camera1.getParameters();
                    parameters.setPreviewSize(size1.width, size1.height);
                    camera1.setParameters(parameters);
                    // A size the camera did not take is removed from list1, so the next round
                    // tries the next best size.
                    list1.remove(size1);
                }
                while (!camera1.getParameters().getPreviewSize().equals(size1));
            }
            catch (RuntimeException runtimeexception)
            {
                throw new RentatixNumberedException(R.string.rentatix_generalCameraError);
            }
        }
        finally
        {
            if (camera1 != null)
                camera1.release();
        }
        return size1;
    }

    /**
     * Removes sizes whose area differs from the fixed target area 0x4b000 by more than 0x7800,
     * while tracking the size closest to that area. If every size is removed, that closest size is
     * put back, so a non-empty list never ends up empty.
     */
    private static void removeSizesOutsideArea(List list)
    {
        android.hardware.Camera.Size size = null;
        int i = 0x7fffffff;
        ListIterator listiterator = list.listIterator();
        do
        {
            if (!listiterator.hasNext())
                break;
            android.hardware.Camera.Size size1 = (android.hardware.Camera.Size)listiterator.next();
            int k = Math.abs(0x4b000 - size1.height * size1.width);
            if (k < i)
            {
                i = k;
                size = size1;
            }
            if (k > 0x7800)
            {
                (new StringBuilder()).append("Area thresh: removing camera size ").append(size1.width).append("x").append(size1.height).toString();
                listiterator.remove();
            } else
            {
                (new StringBuilder()).append("Area thresh: keeping similar camera size ").append(size1.width).append("x").append(size1.height).toString();
            }
        } while (true);
        if (list.isEmpty() && size != null)
            list.add(size);
    }

    /**
     * Returns the size whose width-to-height ratio is nearest to d. On a tie the earlier size
     * wins, and an empty list gives null.
     */
    private static android.hardware.Camera.Size findClosestAspectSize(List list, double d)
    {
        android.hardware.Camera.Size size = null;
        if (!list.isEmpty())
        {
            double d1 = 1.7976931348623157E+308D;
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                android.hardware.Camera.Size size1 = (android.hardware.Camera.Size)iterator.next();
                double d2 = Math.abs(((double)size1.width / (double)size1.height - d));
                if (d2 < d1)
                {
                    d1 = d2;
                    size = size1;
                }
            }

        }
        return size;
    }

}
