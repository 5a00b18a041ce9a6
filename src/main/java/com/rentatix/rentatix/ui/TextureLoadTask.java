package com.rentatix.rentatix.ui;

/**
 * task that captures a screenshot and stores its path in the container
 */
final class TextureLoadTask implements Runnable
{
    /** owner */
    final GLContainer glContainer;

    /**
     * Constructs a new TextureLoadTask instance
     * @param container owner
     */
    TextureLoadTask(GLContainer container)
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
        try
        {
            // This must run on the GL thread because glReadPixels reads the current context.
            glContainer.capturedPath = glContainer.renderer.captureScreenshot();
        }
        catch (OutOfMemoryError e)
        {
            // the screenshot bitmaps did not fit in memory
            glContainer.captureFailed = true;
        }
    }
}
