/*
 * Detail panel for one aura. bindAura fills the title, image and buttons to match the aura's owned
 * or subscribed state. layoutImage sizes an image box to the aura's aspect ratio within
 * orientation-dependent limits and positions the inner overall layout by setting its left and
 * bottom margins. Until the view has a real size, layoutImage only applies the bare margins and,
 * when the size is zero, marks needsLayout so onMeasure retries with the stored arguments.
 * Measured sizes are cached per orientation for later calls. Any touch that reaches the panel
 * hides it.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.GetTrainingImageAction;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.ui.URLLoadingImageView;

public class MoreAuraView extends LinearLayout {

    private static final TagLogger LOG = new TagLogger("MoreAura");

    /**
     * Set when the size is known but the panel is hidden; the next layoutImage call then only
     * stores its arguments.
     */
    private boolean skipNextLayout = false;
    /**
     * Set when the width or height is still zero; the next onMeasure runs layoutImage again.
     */
    private boolean needsLayout = false;

    private double aspectRatio; // save for relayout()
    /**
     * Stored with aspectRatio so the retry in onMeasure can reuse them.
     */
    private int marginLeft, marginBottom;
    private boolean landscape;
    
    // cache the size of each set of dimensions for the second and later calls
    private int landscapeWidth = -1;
    /**
     * -1 means no size has been cached yet for that orientation.
     */
    private int landscapeHeight = -1;
    private int portraitWidth = -1;
    private int portraitHeight = -1;
    
    public MoreAuraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needsLayout) {
            needsLayout = false;
            // The retry runs only when both measure specs are non-zero; the flag is cleared either
            // way.
            if (widthMeasureSpec != 0 && heightMeasureSpec != 0) {
                layoutImage(aspectRatio, marginLeft, marginBottom, landscape, false);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide if background is touched outside of the expanded view
        setVisibility(View.GONE);
        // Returning true consumes the touch, so it does not reach views below the panel.
        return true;
    }
    
    public final void bindAura(final Aura aura, final Bitmap bitmap, 
            OnClickListener ftListener, OnClickListener dirListener,
            OnClickListener deleteListener, OnClickListener rateListener, OnClickListener actionListener) {
        
        TextView title = (TextView) findViewById(R.id.rentatix_happening_item_title);
        title.setText(aura.getName());
        URLLoadingImageView icon = (URLLoadingImageView) findViewById(R.id.rentatix_icon);
        String logoURL = GetTrainingImageAction.trainingImageUrl(aura.getWorldId());
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER; // fit image scale and shape to the container
        // The logo URL comes from the aura's world id, and the supplied bitmap may be null.
        icon.loadImageScaled(logoURL, null, bitmap, scaleType, false);
        
        LinearLayout fullLayout = (LinearLayout) findViewById(R.id.rentatix_non_subs_layout);
        Button subsButton = (Button) findViewById(R.id.rentatix_subs_aura_button);
        // The full button row shows for owned or subscribed auras, or when no action listener is
        // given. Otherwise only the subscribe button shows, wired to actionListener.
        if (aura.isOwned() || aura.isSubscribed() || actionListener == null) {   
            fullLayout.setVisibility(View.VISIBLE);
            subsButton.setVisibility(View.GONE);
            
            boolean isOwner = aura.isOwned();
    
            // these buttons are visible in both cases
            ImageButton ftButton = (ImageButton) findViewById(R.id.rentatix_ft_button);
            ftButton.setOnClickListener(ftListener);
            ImageButton dirButton = (ImageButton) findViewById(R.id.rentatix_direction_button);
            dirButton.setOnClickListener(dirListener);
    
            ImageButton trashButton = (ImageButton) findViewById(R.id.rentatix_trash_button);
            ImageButton rateButton = (ImageButton) findViewById(R.id.rentatix_rating_button);
            // Owners get the trash button; everyone else gets the rating button.
            if (isOwner) {
                trashButton.setOnClickListener(deleteListener);
                trashButton.setVisibility(View.VISIBLE);
                rateButton.setVisibility(View.GONE);
            } else {
                trashButton.setVisibility(View.GONE);
                rateButton.setOnClickListener(rateListener);
                rateButton.setVisibility(View.VISIBLE);
            }
        } else {
            // aura is not subscribed, show subcribe button
            fullLayout.setVisibility(View.GONE);
            subsButton.setOnClickListener(actionListener);            
            subsButton.setVisibility(View.VISIBLE);
        }
    }

    // Orientation has changed, try to re-layout the image keeping the same position.
    public final void relayout(final boolean orientationIsLandscape) {
        // With preferLast true, an orientation that has no cached size only resets the margins to
        // 50,50, instead of trusting the current, possibly outdated size.
        layoutImage(aspectRatio, 50, 50, orientationIsLandscape, true);
    }
    
    // coordinates of the bottom-left in bottom-left-based coordinates
    public final void layoutImage(final double aspectRatio, final int marginLeft, final int marginBottom, 
            final boolean landscape, final boolean preferLast) { 
        
        int maxWidth, maxHeight, minWidth, minHeight;
        
        // Arguments are stored before the skip check, so a later retry always uses the newest
        // ones.
        this.aspectRatio = aspectRatio;
        this.marginLeft = marginLeft;
        this.marginBottom = marginBottom;
        this.landscape = landscape;
        
        if (skipNextLayout) {
            skipNextLayout = false;
            return;
        }
        
        RelativeLayout overall = (RelativeLayout) findViewById(R.id.rentatix_overall_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) overall.getLayoutParams();
        
        // Both are 0 until the view has been laid out once.
        int w = this.getWidth();
        int h = this.getHeight();
        if (landscape && landscapeWidth > 0 && landscapeHeight > 0) {
            // if valid cached size, use it and ignore current configuration
            w = landscapeWidth;
            h = landscapeHeight;
        } else if (!landscape && portraitWidth > 0 && portraitHeight > 0) {
            // if valid cached size, use it and ignore current configuration
            w = portraitWidth;
            h = portraitHeight;
        } else if (preferLast || w == 0 || h == 0 || landscape && w < h || !landscape && w > h) {
            if (w != 0 && h != 0) {
                // not shown yet: skip the next layout call
                if (getVisibility() != View.VISIBLE) {
                    skipNextLayout = true;
                }
            } else {
                needsLayout = true;
            }
            params.leftMargin = marginLeft;
            params.bottomMargin = marginBottom;
            overall.setLayoutParams(params);
            return;
        } else {                
            // A size is cached only when its shape matches the orientation; a square size counts
            // for both.
            if (landscape && w >= h) {
                landscapeWidth = w;
                landscapeHeight = h;
            } else if (!landscape && w <= h) {
                portraitWidth = w;
                portraitHeight = h;
            }
        }
        
        // The margins reduce the space the image box can use.
        w -= marginLeft;
        h -= marginBottom;
        
        // Example: landscape 1280x720 with 50 margins leaves 1230x670, so the box limits are
        // 800x400 at most and 300x240 at least.
        final int idealWidth = landscape ? 800 : 400;
        final int idealHeight = landscape ? 400 : 800;
        maxWidth = Math.min(idealWidth, w);
        maxHeight = Math.min(idealHeight, h);
        final int lowerWidth = landscape ? 300 : 240;
        final int lowerHeight = landscape ? 240 : 300;
        minWidth = Math.min(lowerWidth, w);
        minHeight = Math.min(lowerHeight, h);
        
        int iw, ih;
        // fit the image into the maximum box keeping its shape, but not below the minimum size
        if (aspectRatio > (double)maxWidth / maxHeight) {
            iw = maxWidth;
            ih = (int) (iw / aspectRatio);
            if (ih < minHeight) {
                ih = minHeight;
            }
        } else {
            ih = maxHeight;
            iw = (int) (ih * aspectRatio);
            if (iw < minWidth) {
                iw = minWidth;
            }
        }
        // Free space goes into the margins. For the 800x400 box in 1230x670, leftMargin is
        // 50+430=480 and bottomMargin is 50+270=320.
        params.leftMargin = marginLeft + Math.max(w - iw,0);
        params.bottomMargin = marginBottom + Math.max(h - ih,0);
        overall.setLayoutParams(params);
    }
}
