/*
 * Main screen layout that inflates the camera preview, GL surface, web embed and autofocus hint
 * into itself and coordinates them. initialize takes the camera controller from the CameraPreview.
 * If the preview is missing or its camera is busy, it shows a dialog and returns early, so the
 * touch listener, glContainer, webEmbed and hasAutofocus are never set. pauseCamera and
 * resumeCamera pause or resume GL rendering and release or resume the camera. resumeCamera ends
 * with refreshLayout, which also re-evaluates the autofocus hint.
 */
package com.rentatix.rentatix.trackingar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;
import com.rentatix.rentatix.ui.AspectFrameLayout;
import com.rentatix.rentatix.ui.GLContainer;
import com.rentatix.rentatix.ui.TranslatedWebView;

/**
 * This class is the what the MainActivity shows as the main view.
 */
public final class RentatixMainView extends AspectFrameLayout {


    CameraPreview2 controller;
    private GLContainer glContainer;
    private MainActivity activity;
    private TranslatedWebView webEmbed;
    private View autoFocusHint;
    private boolean hasAutofocus;

    public RentatixMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RentatixMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Sets up the camera and surface for the activity.
     *
     * @param context the context.
     */
    private void initialize(Context context) {

        // Requires a MainActivity context; any other Context fails this cast.
        activity = (MainActivity) context;

        LayoutInflater.from(context).inflate(R.layout.rentatix_mainlayout, this);
        autoFocusHint = findViewById(R.id.rentatix_autoFocusHint);

        CameraPreview cameraView = (CameraPreview) findViewById(R.id.rentatix_cameraPreview);
        if (cameraView == null) {
            activity.showDialog(R.string.rentatix_generalCameraError);
            return;
        } else {
            try {
                // Throws when the CameraPreview found its camera busy at construction; controller
                // then stays null and the rest of setup is skipped.
                controller = cameraView.getController();
            } catch (RentatixNumberedException e) {
                activity.showDialog(e.getMsgId());
                return;
            }
        }
        // Don't touch if we had the error dialog
        cameraView.setOnTouchListener(new CameraTouchListener(this, cameraView));


        glContainer = (GLContainer) findViewById(R.id.rentatix_GLSurface);

        webEmbed = (TranslatedWebView) findViewById(R.id.rentatix_webEmbed);

        // Read once here; updateAutoFocusHint shows the hint only when this is true.
        hasAutofocus = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

    }


    /** Pauses the rendering of the GL container, and releases the camera. */
    final void pauseCamera() {
        glContainer.onPause();

        if (controller != null) {
            controller.releaseCamera();
        }
    }

    /** Resumes the camera, and the rendering of the GL container */
    final void resumeCamera() {
        // controller is null when initialize returned early, and camera resume is then skipped
        // while GL rendering still resumes.
        if (controller != null) {
            try {
                controller.resume();
            } catch (RentatixNumberedException e) {
                activity.showDialog(e.getMsgId());
            }
        }

        glContainer.onResume();

        refreshLayout();

    }

    final TranslatedWebView getWebEmbed() {
        return webEmbed;
    }

    final CameraPreview2 getController() {
        return controller;
    }

    final void updateContent(ScreenshotResultListener listener) {
        glContainer.captureImage(listener);
    }

    final void updateAutoFocusHint(){

        // The hint is shown only with a controller, device autofocus support and the controller
        // reporting that it needs a hint; INVISIBLE keeps its layout space.
        if(controller!=null&&hasAutofocus&&controller.needsFocusHint()){
            autoFocusHint.setVisibility(VISIBLE);
        }
        else{
            autoFocusHint.setVisibility(INVISIBLE);
        }
    }

    @Override

    public final void refreshLayout() {

        // The base layout refresh runs first, then the hint visibility is recomputed for the
        // current controller state.
        super.refreshLayout();


        updateAutoFocusHint();
    }

}
