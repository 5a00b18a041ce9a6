package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentatix.rentatix.interfaces.LifecycleListener;

/**
 * basic view that replaces and extends the use of multiple views under a single
 * visibility switch, it will also manage LifecycleListener children in it's sync with the hierarchy
 */
public class ViewStackController extends FrameLayout implements LifecycleListener
{
    /**
     * Constructs a new ViewStackController instance
     * @param context current application context
     * @param attrs xml attributes
     */
    public ViewStackController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Constructs a new ViewStackController instance
     * @param context current application context
     * @param attrs xml attributes
     * @param defStyle current style
     */
    public ViewStackController(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * show a given object which might be a group
     * @param child object to show
     */
    private void showView(View child)
    {
        // A null child comes from findViewById when the id does not exist, and is ignored.
        if (null == child)
        {
            return;
        }

        // A LifecycleListener sets its own visibility, and its children are not walked here.
        if (child instanceof LifecycleListener)
        {
            // this call will bring it in sync again
            ((LifecycleListener) child).onStart();
        }
        else if (child instanceof ViewGroup)
        {
            // Children are shown before the group itself.
            showGroup((ViewGroup) child);
        }
        else
        {
            child.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show a given group and all of its children
     * @param group to show
     */
    private void showGroup(ViewGroup group)
    {
        for (int i = 0; i < group.getChildCount(); ++i)
        {
            showView(group.getChildAt(i));
        }

        // The check avoids an extra invalidate when the group is already visible.
        if (group.getVisibility() != View.VISIBLE)
        {
            group.setVisibility(View.VISIBLE);
        }
    }

    /**
     * convenience method to show children by id
     * @param viewId id of the child
     */
    public final void showChild(int viewId)
    {
        showView(findViewById(viewId));
    }

    /**
     * hides a given object which might be a group
     * @param child object to hide
     */
    private void hideView(View child)
    {
        if (null == child)
        {
            return;
        }
        // The order of these checks matters: a listener that is also a ViewGroup is handed to
        // onStop and is not walked.
        if (child instanceof LifecycleListener)
        {
            // this call will bring it in sync again
            ((LifecycleListener) child).onStop();
        }
        else if (child instanceof ViewGroup)
        {
            hideGroup((ViewGroup) child);
        }
        else
        {
            child.setVisibility(View.GONE);
        }
    }

    /**
     * hide the children of a given group; the group itself is only hidden if it has a background
     * @param group to hide
     */
    private void hideGroup(ViewGroup group)
    {
        for (int i = 0; i < group.getChildCount(); ++i)
        {
            hideView(group.getChildAt(i));
        }

        // A group without a background draws nothing of its own, so it stays VISIBLE once its
        // children are hidden. Only groups with a background are hidden as well.
        if (null != group.getBackground())
        {
            group.setVisibility(View.GONE);
        }
    }

    /**
     * hide all, show one
     * @param toShow id of the child to show
     */
    public final void showOnly(int toShow)
    {
        // Everything is hidden first. Showing an id that is not found leaves the whole stack
        // hidden.
        hideGroup(this);
        showChild(toShow);

        // Ancestors hidden above, up to and including this controller, are made visible again.
        View target = findViewById(toShow);
        while (null != target && target != this)
        {
            target = (View) target.getParent();
            target.setVisibility(View.VISIBLE);
        }
    }

    /**
     * re-evaluate visibility of all children
     */
    public void refreshStack()
    {
        // A nested controller is refreshed but never shown or hidden itself. Any other view that
        // is not a LifecycleListener is always hidden.
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child instanceof ViewStackController)
            {
                ((ViewStackController) child).refreshStack();
            }
            else if (child instanceof LifecycleListener)
            {
                // getState reports the state the listener wants, and here it decides between
                // onStart and onStop.
                if (((LifecycleListener) child).getState() == View.VISIBLE)
                {
                    showView(child);
                }
                else
                {
                    hideView(child);
                }
            }
            else
            {
                hideView(child);
            }
        }
        requestLayout();
    }

    /** called when the view containing this controlled among others becomes active */
    @Override
    public final void onStart()
    {
        // This also restores every descendant, including ones that showOnly had hidden.
        showGroup(this);
    }

    /** called when the view containing this controlled among others becomes non-active */
    @Override
    public final void onStop()
    {
        // This controller has no background, so its own visibility is never changed. Only the
        // descendants get hidden.
        hideGroup(this);
    }

    /** @return current LifecycleListener state, always visible */
    @Override
    public final int getState()
    {
        return VISIBLE;
    }
}
