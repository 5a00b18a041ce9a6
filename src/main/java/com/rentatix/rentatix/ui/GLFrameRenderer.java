package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * renderable logic for the camera feed
 */
public final class GLFrameRenderer implements GLSurfaceView.Renderer
{
    /** viewport width */
    private int viewportWidth = 0;

    /** viewport height */
    private int viewportHeight = 0;

    /** interface started with the data manager that receives the callbacks */
    private final AugmentationEngine renderer;

    /** tag logger instance */
    private final TagLogger logger = new TagLogger("render");

    /** camera texture ids */
    private int[] textureIds;

    /** texture currently being used */
    private int currentTexture;

    /**
     * Constructs a new GLFrameRenderer instance
     */
    public GLFrameRenderer()
    {
        super();
        renderer = DataManager.get().getStorage();
    }

    /**
     * draw Frame callback method, performs gles function calls and request engine calls to render the frame
     * @param system Used for OpenGL context
     */
    @Override
    public final void onDrawFrame(GL10 system)
    {
        // Scheduled engine GPU work must run before the default framebuffer is bound and cleared.
        renderer.doScheduledGpuWork();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);

        // Clear the colour buffer
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // First clear the depth buffer
        GLES20.glClearDepthf(1.0f);

        // Clear the frame and depth buffers
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        renderer.startCamera();
        // glFinish blocks until the GPU is done, which keeps frames in step at the cost of
        // throughput.
        GLES20.glFinish();
    }

    /**
     * capture Screen shot
     * @return the path of the saved screenshot, empty string if it could not be saved
     */
    public String captureScreenshot()
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);

        // Clear the colour buffer
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // First clear the depth buffer
        GLES20.glClearDepthf(1.0f);

        // Clear the frame and depth buffers
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The frame is cleared before reading, so the capture holds what the engine drew after
        // stopCamera.
        renderer.stopCamera();

        int rotation;
        final int orientation = DataManager.get().getRepositoryManager().getDisplayRotation();
        final Display display = ((WindowManager) DataManager.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // -1 means no orientation known yet
        if (orientation == -1)
        {
            rotation = 0;
        }
        else
        {
            // For example, orientation 90 with display rotation 1 gives 90+90 = 180 degrees.
            rotation = orientation + display.getRotation() * 90;
        }

        final Matrix flip = new Matrix();
        // GL rows start at the bottom, so the y axis is flipped before rotating.
        flip.postScale(1f, -1);
        flip.postRotate(rotation);

        // Uses 4 bytes per RGBA pixel, so 1280x720 gives about 3.7 MB. This and the two bitmaps
        // can raise OutOfMemoryError.
        ByteBuffer glBuffer = ByteBuffer.allocateDirect(viewportWidth * viewportHeight * 4);

        GLES20.glReadPixels(0, 0, viewportWidth, viewportHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                            glBuffer);

        Bitmap unrotatedBitmap = Bitmap.createBitmap(viewportWidth, viewportHeight, Bitmap.Config.ARGB_8888);

        unrotatedBitmap.copyPixelsFromBuffer(glBuffer);

        Bitmap unflippedBitmap = Bitmap.createBitmap(unrotatedBitmap, 0, 0, viewportWidth, viewportHeight, flip, true);
        // The source bitmap is recycled only after createBitmap has built the transformed copy.
        unrotatedBitmap.recycle();

        glBuffer.clear();
        return saveBitmap(unflippedBitmap);
    }

    /**
     * save bitmap to the filename: screenshot.jpg
     * @param bitmap to be saved
     * @return the full file path if successfully saved, empty string if anything goes wrong
     */
    private static String saveBitmap(Bitmap bitmap)
    {
        File file;
        String path = "";
        try
        {
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/");
            if (!folder.exists())
            {
                // If mkdir fails, canWrite returns false and an empty path is returned.
                folder.mkdir();
            }
            if (folder.canWrite())
            {
                file = new File(folder, "screenshot.jpg");
                FileOutputStream fos = new FileOutputStream(file);
                // Each call overwrites the same file. If the write throws, fos is not closed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                path = file.getAbsolutePath();
            }

        }
        catch (IOException e)
        {
        }
        return path;
    }

    /**
     * keeps track of the target viewport before reset if needed
     * @param system unused
     * @param width scaling width
     * @param height scaling height
     */
    @Override
    public final void onSurfaceChanged(GL10 system, int width, int height)
    {
        if (AppConfig.trackingEnabled)
        {
            // With tracking on, the engine gets the size with width and height swapped.
            renderer.setupGlCamera(height, width, false);
        }
        else
        {
            renderer.setupGlCamera(width, height, true);
        }

        // keep track of viewport size for drawing screenshot
        viewportWidth = width;
        // These sizes are saved for captureScreenshot only after the engine setup has run.
        viewportHeight = height;
    }

    /**
     * creates camera textures
     * @param system unused
     * @param config unused
     */
    @Override
    public final void onSurfaceCreated(GL10 system, EGLConfig config)
    {
        textureIds = new int[2];
        // Two texture names are made each time a surface is created, and old ones from a lost
        // context are not freed.
        GLES20.glGenTextures(2, textureIds, 0);
        currentTexture = 0;
    }
}
