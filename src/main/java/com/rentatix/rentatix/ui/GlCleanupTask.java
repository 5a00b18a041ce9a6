package com.rentatix.rentatix.ui;

import com.rentatix.rentatix.application.DataManager;

/**
 * runnable that will release GPU bound resources
 */
final class GlCleanupTask implements Runnable
{
    /** owner */
    final GLContainer glContainer;

    /**
     * Constructs a new GlCleanupTask instance
     * @param container owner
     */
    GlCleanupTask(GLContainer container)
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
        // GL resources can only be freed on the thread that owns the GL context, so queue this on
        // the GL thread.
        DataManager.get().getStorage().cleanupGL();
    }
}
