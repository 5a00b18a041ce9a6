package com.rentatix.rentatix.channellist;

import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.rentatix.rentatix.R;

/**
 * Updates the tab arrows once the tab bar has been laid out.
 *
 */
final class ScrollArrowLayoutListener implements OnGlobalLayoutListener {
    
    final ChannelsTabBar tabBar;
    
    ScrollArrowLayoutListener(final ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    /*
     * (non-Javadoc)  
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    public final void onGlobalLayout() {
        // Removed at once so this runs after the first layout only; later updates come from the
        // scroll poll.
        tabBar.tabScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        //Either the left or right arrows should not be visible if at the beginning or end of the scroll view. Otherwise both should
        final int scrollX = tabBar.tabScrollView.getScrollX();
        if (scrollX == 0) {
            tabBar.findViewById(R.id.rentatix_tabLeftArrow).setVisibility(View.INVISIBLE);
        } else {
            tabBar.findViewById(R.id.rentatix_tabLeftArrow).setVisibility(View.VISIBLE);
        }
        // True at the right end: visible width plus offset equals content width, e.g. 300 + 500 =
        // 800.
        if (scrollX + tabBar.tabScrollView.getWidth() == tabBar.tabScrollView.getChildAt(0).getWidth()) {
            tabBar.findViewById(R.id.rentatix_tabRightArrow).setVisibility(View.INVISIBLE);
        } else {
            tabBar.findViewById(R.id.rentatix_tabRightArrow).setVisibility(View.VISIBLE);
        }
    }

}
