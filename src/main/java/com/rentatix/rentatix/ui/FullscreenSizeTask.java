package com.rentatix.rentatix.ui;

import com.rentatix.rentatix.application.DataManager;

/**
 * task that applies the fullscreen size on the engine
 */
final class FullscreenSizeTask implements Runnable
{
    /** owner */
    final GLContainer glContainer;

    /**
     * Constructs a new FullscreenSizeTask instance
     * @param container owner
     */
    FullscreenSizeTask(GLContainer container)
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
        // The engine applies its fullscreen size on the thread that runs this task.
        DataManager.get().getStorage().setFullscreenSize();
    }
}
