/*
 * Sets up a list without a scrollbar, visible dividers or selection highlight, with a blank strip
 * above the first row and below the last.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollableListView extends ListView {

	public ScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureList();
	}

	public ScrollableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureList();
	}

	private void configureList() {
		this.setVerticalScrollBarEnabled(false);

		/* Add space before first element and after last element */
		View header_space = new View(this.getContext());
		header_space.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 10));
		// Passing false for isSelectable means the spacer cannot be clicked or selected. Its
		// height of 10 is in pixels, because layout params take raw pixels.
		this.addHeaderView(header_space, null, false);

		View footer_space = new View(this.getContext());
		footer_space.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 10));
		this.addFooterView(footer_space, null, false);

		ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
		// A transparent cache colour hint lets the background show through while the list scrolls.
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setDivider(transparent);
		// The transparent divider leaves a 5 pixel gap between rows without drawing a line.
		this.setDividerHeight(5);
		// A transparent selector hides the highlight on pressed or focused rows.
		this.setSelector(transparent);
	}
}
