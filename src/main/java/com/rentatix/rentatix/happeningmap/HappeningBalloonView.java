/*
 * Builds the info bubble shown over a map marker. The constructor inflates the balloon layout into
 * an inner linear layout and looks up the title, snippet and more-button views once. bindItem then
 * fills title and snippet from an OverlayItem, so one balloon can be reused for any item. Callers
 * reach the snippet view and more button through getters to attach their own behaviour.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.rentatix.R;
import com.google.android.maps.OverlayItem;

public final class HappeningBalloonView extends FrameLayout {

    private final LinearLayout layout;
    private final TextView titleView;
    private final TextView snippetView;
    private final ImageView moreButton;
    
    public HappeningBalloonView(final Context context) {
        super(context);
        
        // Padding is in raw pixels: 10 on the left and right, none on the top and bottom.
        this.setPadding(10, 0, 10, 0);
        
        layout = new LinearLayout(context);
        layout.setVisibility(View.VISIBLE);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the inflated views to layout and returns that
        // root, so the lookups below search inside layout.
        View v = inflater.inflate(R.layout.rentatix_happeningballoon, layout);
        
        titleView = (TextView) v.findViewById(R.id.rentatix_happening_item_title);
        snippetView = (TextView) v.findViewById(R.id.rentatix_happening_item_snippet);
        moreButton = (ImageView) v.findViewById(R.id.rentatix_more_button);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // No gravity, so the content sits at the top-left of the frame.
        params.gravity = Gravity.NO_GRAVITY;
        addView(layout, params);
    }

    public final void bindItem(final OverlayItem item) {
        // The content is made visible on every bind, whatever its state before.
        layout.setVisibility(View.VISIBLE);

        // A null title or snippet is hidden with GONE rather than INVISIBLE, so it takes no space
        // and the other line moves up.
        if (item.getTitle() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        
        if (item.getSnippet() != null) {
            snippetView.setVisibility(View.VISIBLE);
            snippetView.setText(item.getSnippet());
        } else {
            snippetView.setVisibility(View.GONE);
        }
    }
    
    public final TextView getSnippetView() {
        return snippetView;
    }

    public final ImageView getMoreButton() {
        return moreButton;
    }

}
