/*
 * OpenGL surface that draws only on request and runs a timer task every 33 ms while active; it
 * also offers a blocking screenshot capture. The timer starts with the renderer and again on
 * resume or start, and stops on pause or stop, after GL cleanup or clear tasks have been queued on
 * the GL thread. captureImage queues a task on the GL thread, then polls two volatile fields until
 * one of them reports an outcome.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.LifecycleListener;
import com.rentatix.rentatix.trackingar.ScreenshotResultListener;

import java.util.Timer;

public class GLContainer extends GLSurfaceView implements LifecycleListener
{
    TagLogger logTag = new TagLogger("GL container");
    private MainOnTouchListener touchListener;
    private Timer renderTimer;
    private int initialVisibility = 0;
    /**
     * Set from another thread during capture, hence volatile; a non-null path or a true
     * captureFailed ends the wait.
     */
    volatile String capturedPath;
    volatile boolean captureFailed;
    GLFrameRenderer renderer;


    public GLContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!AppConfig.emulator) {
            this.setEGLContextClientVersion(2);
        }
        this.setOnTouchListener(this.touchListener = new MainOnTouchListener());
        // Asks for RGBA 8888 with a 16-bit depth buffer and no stencil; with the translucent
        // format and media-overlay ordering, content behind the surface shows through transparent
        // pixels.
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setZOrderMediaOverlay(true);
        this.initialVisibility = this.getVisibility();
        renderer = new GLFrameRenderer();
        this.setRenderer(renderer);
    }

    @Override
    public void onPause() {
        this.queueEvent(new GlCleanupTask(this));
        this.stopRenderTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.startRenderTimer();
    }

    @Override
    public void setRenderer(final Renderer renderer) {
        super.setRenderer(renderer);
        // In dirty-only mode frames are drawn only on explicit render requests; startRenderTimer
        // adds no second timer if one already exists.
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
        this.startRenderTimer();
    }

    public final void captureImage(final ScreenshotResultListener listener) {
        this.capturedPath = null;
        this.captureFailed = false;
        this.queueEvent(new TextureLoadTask(this));
        // Checks every 10 ms and stops once a path is set, once capture fails, or once the sleep
        // is interrupted, which counts as a failure. The calling thread stays blocked for the
        // whole wait, with no timeout.
        while(true) {
            try {
                Thread.sleep(10L);
                if (this.capturedPath == null) {
                    if (!this.captureFailed) {
                        continue;
                    }
                    break;
                }
            }
            catch (InterruptedException ex) {
                this.captureFailed = true;
            }
            break;
        }
        // An empty path is reported the same way as a failure, through onCleared.
        if (!this.captureFailed && !"".equals(this.capturedPath)) {
            listener.onUrlReady(this.capturedPath);
        }
        else {
            listener.onCleared();
        }
    }

    private void stopRenderTimer() {
        if (this.renderTimer != null) {
            this.renderTimer.cancel();
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // startRenderTimer creates a new one.
            this.renderTimer.purge();
            this.renderTimer = null;
        }
    }

    private void startRenderTimer() {
        if (this.renderTimer == null) {
            (this.renderTimer = new Timer()).schedule(new RenderTimerTask(this), 0L, 33L);
        }
        // The fullscreen-size task is queued on every call, even when the timer was already
        // running.
        this.queueEvent(new FullscreenSizeTask(this));
    }

    public final void onStart() {
        this.setVisibility(VISIBLE);
        this.startRenderTimer();
    }

    public final void onStop() {
        this.queueEvent(new GlClearTask(this));
        this.stopRenderTimer();
    }

    public final int getState() {
        return VISIBLE;
    }
}
