package com.rentatix.rentatix.addaura;

/**
 * What dragging does to the augmentation being positioned; the engine takes the ordinal.
 */
public enum AugmentationDragMode
{
	/**
	 * Reordering changes the ordinal the engine receives: moving is 0, rotating is 1.
	 */
	DRAG_MODE_MOVING,
	DRAG_MODE_ROTATING;

	/**
	 * @return the other mode
	 */
	public static AugmentationDragMode toggle(AugmentationDragMode mode)
	{
		return mode == DRAG_MODE_MOVING ? DRAG_MODE_ROTATING : DRAG_MODE_MOVING;
	}
}
