/*
 * Click handler for the positioning screen's mode button. The button's selected flag picks a drag
 * mode, which is sent to the activity's tracker, and the flag is then flipped so the next click
 * starts from the other side.
 */
package com.rentatix.rentatix.addaura;

import android.view.View;
import android.view.View.OnClickListener;

final class DragModeToggleListener implements OnClickListener
{
	final PositionAuraActivity activity;
	
	DragModeToggleListener(PositionAuraActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View modeButton)
	{
		boolean moderButtonSelected = modeButton.isSelected();
		
		// Selected maps to rotating and unselected to moving, and this mode goes through
		// AugmentationDragMode.toggle before the tracker gets it.
		AugmentationDragMode mode = moderButtonSelected ?
				AugmentationDragMode.DRAG_MODE_ROTATING : AugmentationDragMode.DRAG_MODE_MOVING;
				
		activity.tracker.setDragMode(AugmentationDragMode.toggle(mode));
		
		modeButton.setSelected(!moderButtonSelected);//Toggling button state
	}
}
