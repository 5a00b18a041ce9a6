package com.rentatix.rentatix.ui;

import android.view.MotionEvent;

/**
 * Representation of an event prompted by multi-touch.
 * 
 */
public final class MotionEventPointers extends PointerSnapshot
{
    /**
     * Constructor setting a snapshot based on the received event.
     * @param event The event used to extract the needed data.
     */
    protected MotionEventPointers(MotionEvent event)
    {
        super(event);
    }

    /**
     * Returns the X coordinate of the pointer in the given index.
     * @param index The provided index of the pointer.
     * @return The X coordinate of the point.
     */
    @Override
    public final float getX(int index)
    {
        // The index is a pointer index, not a pointer id. Use getPointerId to map between them.
        return motionEvent.getX(index);
    }

    /**
     * Returns the Y coordinate of the pointer in the given index.
     * @param index The provided index of the pointer.
     * @return The Y coordinate of the point.
     */
    @Override
    public final float getY(int index)
    {
        return motionEvent.getY(index);
    }

    /**
     * Returns the number of pointers snapshotted.
     * @return The number of pointers snapshotted.
     */
    @Override
    public final int getPointerCount()
    {
        return motionEvent.getPointerCount();
    }

    /**
     * Returns the pointer id from the MotionEvent.
     * @param pointerIndex The index of the pointer.
     * @return The id of the pointer.
     */
    @Override
    public final int getPointerId(int pointerIndex)
    {
        // Ids stay stable while a pointer is down, and indices can shift as fingers lift.
        return motionEvent.getPointerId(pointerIndex);
    }
}
