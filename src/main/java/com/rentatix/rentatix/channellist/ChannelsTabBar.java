/*
 * Hosts the main tabbed screen. onCreate restores the DataManager, builds ten tabs that each
 * launch an activity, and wires the horizontally scrolling tab strip to arrow buttons, a layout
 * listener and a touch listener. Scrolling by arrow or by touch records the scroll offset and
 * posts the shared scrollRunnable 50 ms later on the DataManager handler, cancelling any pending
 * post first. A back press and the retry action of dialog 2 both lead into startSubscribe, which
 * shows progress dialog 1 and hands a TabBarActionCallback to the DataManager. Calling
 * skipNextResume before onResume suppresses the one AugmentationLoader2.start that onResume would
 * otherwise make.
 */
package com.rentatix.rentatix.channellist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.rentatix.rentatix.CustomAlertDialog;
import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.anywhereslist.MyAnywheresList;
import com.rentatix.rentatix.anywhereslist.SuperListView;
import com.rentatix.rentatix.application.AugmentationLoader2;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.happeningmap.HappeningMap;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

/*
 * Our Channels Tab Bar
 */
public class ChannelsTabBar extends TabActivity {

    /*
     * The tab host
     */
    TabHost tabHost;
    /*
     * Keeps track of whether the back button has been pressed
     */
    boolean backPressed = false;
    /*
     * The scroll view
     */
    HorizontalScrollView tabScrollView;

    /*
     * The previous position of the tabs horizontal scroll view
     */
    int scrollPosition = 0;

    /**
     * Stays null until onCreateDialog first builds dialog id 1 and stores it here.
     */
    ProgressDialog progressDialog = null;

    /** The view responsible for displaying the title */
    RentatixWindowView container;

    /**
     * One-shot flag. skipNextResume sets it, and the next onResume reads it and clears it.
     */
    private boolean skipResume = false;

    /**
     * scrollTabs and TabScrollTouchListener share this one instance, so either can cancel the
     * other's pending post with removeCallbacks before posting again. It receives this activity,
     * so it can read scrollPosition.
     */
    final Runnable scrollRunnable = new ScrollPollRunnable(this);

    /*
     * Creates the tab bar and all of the tabs
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any DataManager.get() call below, such as the login checks for the
        // channel tabs.
        DataManager.restore(getApplicationContext());

        FullscreenHelper.setFullscreen(this);

        setContentView(R.layout.rentatix_tab);

        tabScrollView = (HorizontalScrollView) findViewById(R.id.rentatix_tabScrollView);
        // registers a listener for scrolling to hide/unhide the tab arrows
        tabScrollView.setHorizontalScrollBarEnabled(false);
        // ScrollArrowLayoutListener unregisters itself on its first call, so arrow visibility is
        // set once, after the first layout. It hides the left arrow at scrollX 0 and hides the
        // right arrow when scrollX plus the visible width equals the width of the strip's child.
        tabScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollArrowLayoutListener(this));

        // Each touch re-posts scrollRunnable. The listener returns false, so the scroll view still
        // handles the gesture.
        tabScrollView.setOnTouchListener(new TabScrollTouchListener(this));

        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        this.container = (RentatixWindowView) findViewById(R.id.rentatix_container);

        Intent myAurasIntent = new Intent(this, MyAnywheresList.class);
        TabHost.TabSpec myAurasTab = createTab(getString(R.string.rentatix_myAurasTab), getString(R.string.rentatix_myAurasTab), R.drawable.rentatix_myany_icon, myAurasIntent);

        Intent superAurasIntent = new Intent(this, SuperListView.class);
        TabHost.TabSpec superAurasTab = createTab(getString(R.string.rentatix_superAurasTab), getString(R.string.rentatix_superAurasTab), R.drawable.rentatix_super_icon, superAurasIntent);

        // If the user is not logged in, then have them sign in
        final Intent myChannelsIntent;
        // Signed-out users get RegisterActivity instead of their channel list. hasTitle false
        // hides its title bar, and isFromTrackingActivity false makes a later login open
        // ChannelsTabBar again.
        if (!DataManager.get().getSessionManager().isLoggedIn()) {
            myChannelsIntent = new Intent(this, RegisterActivity.class);
            myChannelsIntent.putExtra("isFromTrackingActivity", false);
            myChannelsIntent.putExtra("hasTitle", false);
        } else {
            myChannelsIntent = new Intent(this, MyChannelsListView.class);
        }
        TabHost.TabSpec myChannelsTab = createTab(getString(R.string.rentatix_myChannelsTab), getString(R.string.rentatix_myChannelsTab), R.drawable.rentatix_me_icon, myChannelsIntent);

        final Intent subscribedIntent;
        // This is the same login check. This intent omits isFromTrackingActivity, which
        // RegisterActivity reads with a false default, so both register tabs behave alike after
        // login.
        if (!DataManager.get().getSessionManager().isLoggedIn()) {
            subscribedIntent = new Intent(this, RegisterActivity.class);
            subscribedIntent.putExtra("hasTitle", false);
        } else {
            subscribedIntent = new Intent(this, SubscribedListView.class);
        }
        // The tag (subscribedTab) differs from the label under the icon (subscribedTabName). The
        // tag is the text that appears as the window title.
        TabHost.TabSpec subscribedTab = createTab(getString(R.string.rentatix_subscribedTab), getString(R.string.rentatix_subscribedTabName), R.drawable.rentatix_subscribe_icon, subscribedIntent);
        
        Intent nearbyIntent = new Intent(this, NearbyListView.class);
        TabHost.TabSpec nearbyTab = createTab(getString(R.string.rentatix_nearbyTab), getString(R.string.rentatix_nearbyTabName), R.drawable.rentatix_nearby_icon, nearbyIntent);

        Intent popularIntent = new Intent(this, PopularListView.class);
        TabHost.TabSpec popularTab = createTab(getString(R.string.rentatix_popularTab), getString(R.string.rentatix_popularTabName), R.drawable.rentatix_popular_icon, popularIntent);

        Intent recommendedIntent = new Intent(this, RecommendedListView.class);
        TabHost.TabSpec recommendedTab = createTab(getString(R.string.rentatix_recommendedTab), getString(R.string.rentatix_recommendedTabName), R.drawable.rentatix_recommend_icon, recommendedIntent);

        Intent recentIntent = new Intent(this, RecentListView.class);
        TabHost.TabSpec recentTab = createTab(getString(R.string.rentatix_recentTab), getString(R.string.rentatix_recentTabName), R.drawable.rentatix_recent_icon, recentIntent);

        Intent searchIntent = new Intent(this, SearchActivity.class);
        TabHost.TabSpec searchTab = createTab(getString(R.string.rentatix_searchTab), getString(R.string.rentatix_searchTabName), R.drawable.rentatix_search_icon, searchIntent);

        // Add new happening map
        Intent mapIntent = new Intent(this, HappeningMap.class);
        TabHost.TabSpec mapTab = createTab(getString(R.string.rentatix_mapTab), getString(R.string.rentatix_mapTab), R.drawable.rentatix_map_icon, mapIntent);

        // Tabs appear in the order of these addTab calls, not the order they were created: my
        // auras, super auras, map, my channels, subscribed, nearby, popular, recommended, recent,
        // search.
        tabHost.addTab(myAurasTab);
        tabHost.addTab(superAurasTab);
        tabHost.addTab(mapTab);
        tabHost.addTab(myChannelsTab);
        tabHost.addTab(subscribedTab);
        tabHost.addTab(nearbyTab);
        tabHost.addTab(popularTab);
        tabHost.addTab(recommendedTab);
        tabHost.addTab(recentTab);
        tabHost.addTab(searchTab);

        // The tab change listener is attached only after this, so the first tab's title is set by
        // hand here. The tag doubles as the title text.
        tabHost.setCurrentTabByTag(myAurasTab.getTag());
        container.setTitleText(myAurasTab.getTag());

        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        //Set the minimum width of each tab:

        final TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setStripEnabled(false);

        // Converts 80 dp to pixels for this screen; for example, at density 1.5 it yields 120 px.
        // The loop runs after every tab is added, so each indicator child gets the minimum width.
        int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            tabWidget.getChildAt(i).setMinimumWidth(minWidth);
        }
    }

    /*
     * creates each tab in the application
     */
    private TabHost.TabSpec createTab(String tag, String title, int icon, Intent intent) {
        // The view is inflated without a parent, so the TabWidget supplies layout params when it
        // attaches the indicator.
        View view = LayoutInflater.from(getTabHost().getContext()).inflate(R.layout.rentatix_tablayout, null);
        ((TextView) view.findViewById(R.id.rentatix_tab_text)).setText(title);
        ((ImageView) view.findViewById(R.id.rentatix_tab_icon)).setImageResource(icon);

        // Passing the intent as content makes the TabHost start that activity inside the tab. The
        // tag identifies the tab and becomes the window title through TabChangeListener.
        return getTabHost().newTabSpec(tag).setIndicator(view).setContent(intent);
    }

    /*
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The DataManager is restored again on every resume, not only in onCreate.
        DataManager.restore(getApplicationContext());
        
        // Starts the augmentation loader on every resume unless skipNextResume was called. The
        // flag is then cleared, so only one resume is skipped.
        if (!skipResume) {
            AugmentationLoader2.start();
        }
        
        skipResume = false;
    }

    /**
     * Override onBackPressed() so we can implement our own behavior.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen here. The first press starts
        // subscribing, and later presses do nothing while backPressed stays true.
        if (!backPressed) {
            backPressed = true;
            startSubscribe();
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes the container background before the superclass handles the configuration
        // change.
        container.setBackgroundFromFrame();
        super.onConfigurationChanged(newConfig);
    }


    /* (non-Javadoc)
     * @see android.app.TabActivity#onCreateDialog(int)
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Id 1 is an indeterminate, non-cancelable progress dialog shown while subscribing. Its
        // reference is kept in progressDialog.
        if (id == 1) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.rentatix_subscribeWaitMessage));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            return progressDialog;
        } else if (id == 2) {
            // Id 2 is an error alert. Its positive action retries through startSubscribe, and its
            // negative action runs TabBarRefreshRunnable.
            final ShowSubscribeDialogRunnable positiveAction = new ShowSubscribeDialogRunnable(this);
            final TabBarRefreshRunnable negativeAction = new TabBarRefreshRunnable(this);
            final CustomAlertDialog alertDialog = new CustomAlertDialog(this, R.string.rentatix_subscribeChangeError, R.string.rentatix_error_text, positiveAction, negativeAction);
            alertDialog.setMessageResId(R.string.rentatix_error_dialog_button1);
            return alertDialog;
        } else {
            // Any other id is passed unchanged to ErrorDialog.
            return new ErrorDialog(this, id);
        }
    }

    /**
     * Makes the next onResume() skip starting the augmentation loader.
     */
    public final void skipNextResume() {
        skipResume = true;
    }

    public final boolean isBackPressed() {
        // Lets other objects check whether the back button has already triggered the subscription.
        return backPressed;
    }

    /**
     * Spawn a progress dialog and start doing the actions required to subscribe to channels.
     */
    final void startSubscribe() {
        final TabBarActionCallback subscriptionCallback = new TabBarActionCallback(this);
        // The progress dialog is shown before the callback is queued. Android builds dialog 1
        // through onCreateDialog on its first show and reuses it afterwards.
        showDialog(1);
        DataManager.get().execute(subscriptionCallback);
    }

    /*
     * Allows the arrows to scroll through tabs
     */
    public void scrollTabs(View v) {
        // Defaults to paging left. Only the right-arrow view pages right, so any other view passed
        // in scrolls left.
        int vDir = View.FOCUS_LEFT;
        if (v.getId() == R.id.rentatix_tabRightArrow) {
            vDir = View.FOCUS_RIGHT;
        }
        tabScrollView.pageScroll(vDir);
        final Handler handler = DataManager.get().getHandler();
        // Removing the pending post first leaves only one run queued after repeated taps. The
        // offset is read right after pageScroll is called, then the runnable is posted 50 ms
        // later.
        handler.removeCallbacks(scrollRunnable);
        scrollPosition = tabScrollView.getScrollX();
        handler.postDelayed(scrollRunnable, 50);
    }
}
