/*
 * ImageView that takes part in the lifecycle-listener contract: it turns visible on start, does
 * nothing on stop and always reports VISIBLE as its state.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rentatix.rentatix.interfaces.LifecycleListener;

public class ConnectivityView extends ImageView implements LifecycleListener
{
    public ConnectivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void onStart() {
        this.setVisibility(VISIBLE);
    }

    public final void onStop() {
    }

    public final int getState() {
        return VISIBLE;
    }
}
