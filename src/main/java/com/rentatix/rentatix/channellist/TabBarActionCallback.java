package com.rentatix.rentatix.channellist;

import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.CountRepositoryItemsAction;
import com.rentatix.rentatix.actions.DataManagerAction;

/**
 * Dismisses the tab bar's progress dialog when the action ends. On failure an
 * error dialog is shown, on success the tab bar is finished.
 */
final class TabBarActionCallback extends CountRepositoryItemsAction {
    TabBarActionCallback(ChannelsTabBar tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public final void onFailed(DataManagerAction<Integer> action, ActionErrorInfo errorInfo) {
        // Dismissing a dialog that was never shown would throw, so the dismiss happens only while
        // the progress dialog is visible.
        if(tabBar.progressDialog!=null && tabBar.progressDialog.isShowing()) {
            tabBar.dismissDialog(1);
        }
        // The error dialog is shown whether or not a progress dialog was open.
        tabBar.showDialog(2);
    }

    @Override
    public final void onFinished(DataManagerAction action, Object data) {
        if(tabBar.progressDialog!=null && tabBar.progressDialog.isShowing()) {
            tabBar.dismissDialog(1);
        }
        // The screen closes only on success; on failure it stays open behind the error dialog.
        tabBar.finish();
    }

    final ChannelsTabBar tabBar;
}
