package com.rentatix.rentatix.trackingar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.interfaces.LifecycleListener;

/**
 * Camera Preview View
 * <p/>
 * The Preview Surface hands its surface holder to the camera controller and requests
 * autofocus when touched.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, LifecycleListener {


    private CameraPreview2 controller;
    private AugmentationEngine frameSink;
    private boolean cameraBusy;
    private boolean surfaceReady = false;


    /**
     * We register this view as the holder callback and create the camera controller.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupSurface();
    }

    /**
     * We register this view as the holder callback and create the camera controller.
     *
     * @param context
     * @param attrs
     */
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurface();
    }


    /**
     * Sets up the our surface and camera
     */
    private void setupSurface() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setZOrderMediaOverlay(false);


        // A failure to create the controller marks the camera busy, and every later surface and
        // controller call checks this flag.
        try {
            controller = new CameraPreview2();
            cameraBusy = false;
        } catch (RentatixNumberedException e) {
            cameraBusy = true;
        }
    }

    /**
     * The Surface is created: set the holder on the camera controller.
     *
     * @param holder
     */
    public void surfaceCreated(SurfaceHolder holder) {

        // A busy camera leaves surfaceReady false, so touches never reach the null controller.
        if (!cameraBusy) {

            try {
                controller.setSurfaceHolder(holder);
            } catch (RentatixNumberedException e) {
                // The context must be an Activity for the error dialog.
                Activity activity = (Activity) this.getContext();
                activity.showDialog(e.getMsgId());

            }
            // Set even if setSurfaceHolder failed, so touches still reach the controller.
            surfaceReady = true;

        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to do here.
    }


    /**
     * The Surface is destroyed: clear the surface holder from the camera controller.
     *
     * @param holder
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!cameraBusy) {
            // Clears the flag to stop autofocus requests once the surface is gone.
            controller.clearSurfaceHolder(holder);
            surfaceReady = false;
        }
    }

    /**
     * Returns the camera that is free for use.
     *
     * @return the camera controller.
     * @throws com.rentatix.rentatix.exceptions.RentatixNumberedException
     *          if busy.
     */
    public final CameraPreview2 getController() throws RentatixNumberedException {
        // Callers must handle this exception; the controller is null whenever this flag is set.
        if (cameraBusy) {


            throw new RentatixNumberedException(R.string.rentatix_cameraBeingUsedError);

        }
        return controller;
    }

    /**
     * Returns whether or not the surface is ready.
     *
     * @return true between surface creation and destruction.
     */
    public final boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * Always reports state 0.
     */
    public final int getState() {
        return 0;
    }

    public boolean onTouchEvent(MotionEvent event) {

        if (surfaceReady) {
            int action = event.getActionMasked();

            switch (action) {
                // Only a first finger down triggers autofocus; moves, ups and extra pointers are
                // ignored.
                case MotionEvent.ACTION_DOWN:
                    controller.requestAutoFocus();

                    break;
            }
        }
        // Returns true for every event, even when the surface is not ready.
        return true;
    }

    public final void onStop() {
    }

    /**
     * onStop does not hide the view; only onStart changes visibility.
     */
    public final void onStart() {
        setVisibility(VISIBLE);
    }

}
