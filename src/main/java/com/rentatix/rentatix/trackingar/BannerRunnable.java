/*
 * Shows the sport banner on the UI thread, but only while the shared state says the game is not
 * finished. It first runs the shared round-end runnable at once and cancels any delayed post of
 * it, so a pending post cannot hide the screen after the new banner appears.
 */
package com.rentatix.rentatix.trackingar;

import android.view.View;
import android.widget.ImageView;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.score.ScoreBoard;

final class BannerRunnable implements Runnable
{
    final GameViewUpdater owner;
    final int bannerType;

    BannerRunnable(GameViewUpdater owner, int bannerType)
    {
        this.owner = owner;
        this.bannerType = bannerType;
    }
    
    @Override
    public final void run()
    {
        if (!owner.activity.sharedState.isFinished())
        {
            owner.hideBannerRunnable.run();
            DataManager.get().getHandler().removeCallbacks(owner.hideBannerRunnable);
            
            ImageView bannerView = ((ImageView) owner.activity.findViewById(R.id.rentatix_game_banner_view));
    
            // Only DISPLAY_PRIMARY picks the football banner; any other type gets the hockey
            // banner.
            bannerView.setImageDrawable(owner.activity.getResources().getDrawable(bannerType == ScoreBoard.DISPLAY_PRIMARY ? R.drawable.rentatix_football_banner : R.drawable.rentatix_hockey_banner));
    
            bannerView.setBackgroundColor(0);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setOnTouchListener(new BannerTouchListener(owner, bannerView));
        }
    }
}
