/*
 * Hides the banner on any touch event. Returning false means the event is not reported as
 * consumed.
 */
package com.rentatix.rentatix.trackingar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class BannerTouchListener implements View.OnTouchListener
{
    final GameViewUpdater owner;
    
    final ImageView banner;

    BannerTouchListener(GameViewUpdater owner, ImageView banner)
    {
        this.owner = owner;
        this.banner = banner;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        banner.setVisibility(View.INVISIBLE);
        return false;
    }
    
}
