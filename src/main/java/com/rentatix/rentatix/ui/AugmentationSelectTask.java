package com.rentatix.rentatix.ui;

import com.rentatix.rentatix.interfaces.AugmentationEngine;

/**
 * logical task that will run in the worker thread and will tell the renderer to select the augmentation
 */
final class AugmentationSelectTask implements Runnable
{
    /** renderer */
    final AugmentationEngine renderer;

    /** coordinates */
    final float touchX, touchY;

    /** owner */
    final MainOnTouchListener listener;

    /**
     * Constructs a new AugmentationSelectTask instance
     * @param listener owner
     * @param renderer engine to select on
     * @param touchX coordinate
     * @param touchY coordinate
     */
    AugmentationSelectTask(MainOnTouchListener listener, AugmentationEngine renderer, float touchX, float touchY)
    {
        super();
        this.listener = listener;
        this.renderer = renderer;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        renderer.selectAugmentation(touchX, touchY);
        // The touch state is reset only after the selection has finished on the worker thread.
        listener.pendingTapTask = null;
    }
}
