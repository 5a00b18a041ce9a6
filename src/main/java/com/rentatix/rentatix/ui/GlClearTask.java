package com.rentatix.rentatix.ui;

import android.opengl.GLES20;

/**
 * runnable that clears the colour and depth buffers
 */
final class GlClearTask implements Runnable
{
    /** owner */
    final GLContainer glContainer;

    /**
     * Constructs a new GlClearTask instance
     * @param container owner
     */
    GlClearTask(GLContainer container)
    {
        super();
        this.glContainer = container;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // Uses transparent black, with depth reset to the far plane.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClearDepthf(1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
