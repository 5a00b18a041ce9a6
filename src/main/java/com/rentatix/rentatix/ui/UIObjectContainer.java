package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rentatix.rentatix.interfaces.LifecycleListener;

/**
 * View that implements LifecycleListener to bring its visibility in sync with other LifecycleListeners
 */
public class UIObjectContainer extends RelativeLayout implements LifecycleListener
{
    /**
     * Constructs a new UIObjectContainer instance
     * @param context current application context
     * @param attrs xml attributes
     * @param defStyle current style
     */
    public UIObjectContainer(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Constructs a new UIObjectContainer instance
     * @param context current application context
     * @param attrs xml attributes
     */
    public UIObjectContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** called when the view containing this controlled among others becomes non-active */
    @Override
    public final void onStop()
    {
        // Uses GONE rather than INVISIBLE, so a stopped container gives up its layout space and
        // siblings in the RelativeLayout can move into it.
        setVisibility(GONE);
    }

    /** called when the view containing this controlled among others becomes active */
    @Override
    public final void onStart()
    {
        // Only this container becomes visible; its children keep whatever visibility they already
        // have.
        setVisibility(VISIBLE);
    }

    /** @return current LifecycleListener state, always visible */
    @Override
    public final int getState()
    {
        // ViewStackController.refreshStack reads this value, and a constant VISIBLE makes it
        // always show this container.
        return VISIBLE;
    }

}
