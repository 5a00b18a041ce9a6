package com.rentatix.rentatix.ui;

import android.view.MotionEvent;

/**
 * Snapshot of the pointers of a touch event, read through index-based accessors.
 */
public abstract class PointerSnapshot
{
    /**
     * The event the snapshot reads from.
     */
    protected final MotionEvent motionEvent;

    /**
     * Constructor keeping the received event.
     * @param event The event used to extract the needed data.
     */
    protected PointerSnapshot(MotionEvent event)
    {
        this.motionEvent = event;
    }

    /**
     * Returns a snapshot of the given event.
     * @param event The touch event.
     * @return The snapshot of its pointers.
     */
    public static PointerSnapshot from(MotionEvent event)
    {
        // Every snapshot made through this factory is a MotionEventPointers over the same event.
        return new MotionEventPointers(event);
    }

    /**
     * Returns the action of the event, pointer index bits included.
     * @return The action.
     */
    public final int getAction()
    {
        // The pointer index bits are kept, so mask with MotionEvent.ACTION_MASK before comparing
        // against the action constants.
        return motionEvent.getAction();
    }

    /**
     * Returns the X coordinate of the first pointer.
     * @return The X coordinate.
     */
    public final float getX()
    {
        return motionEvent.getX();
    }

    /**
     * Returns the Y coordinate of the first pointer.
     * @return The Y coordinate.
     */
    public final float getY()
    {
        return motionEvent.getY();
    }

    /**
     * Takes a pointer index from 0 to getPointerCount() - 1, not a pointer id.
     */
    public abstract float getX(int index);

    public abstract float getY(int index);

    public abstract int getPointerCount();

    /**
     * Maps an index to the pointer's id. In a MotionEvent the id, not the index, follows one
     * finger across events.
     */
    public abstract int getPointerId(int pointerIndex);
}
