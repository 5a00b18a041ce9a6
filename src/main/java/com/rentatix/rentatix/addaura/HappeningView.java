package com.rentatix.rentatix.addaura;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rentatix.rentatix.ui.GLContainer;

/**
 * The engine's view on the position screen. Its touches drag the augmentation being positioned,
 * but only once it is interactive.
 */
public class HappeningView extends GLContainer
{
    /**
     * Starts false, so touches before the augmentation shows do nothing.
     */
    private boolean interactive = false;

    public HappeningView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void setInteractive(final boolean interactive)
    {
        this.interactive = interactive;
    }

    /**
     * Returning true marks the touch as handled, so neither the engine view nor any child sees it.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event)
    {
        // Touches are swallowed until the augmentation is in place.
        return interactive ? super.dispatchTouchEvent(event) : true;
    }
}
