package com.rentatix.rentatix.ui;

import java.util.TimerTask;

/**
 * timer task that requests a render from the container
 */
final class RenderTimerTask extends TimerTask
{
    /** owner */
    final GLContainer glContainer;

    /**
     * Constructs a new RenderTimerTask instance
     * @param container owner
     */
    RenderTimerTask(GLContainer container)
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
        // Runs on the Timer thread. The request is only queued, and drawing happens later on the
        // GL thread.
        glContainer.requestRender();
    }
}
