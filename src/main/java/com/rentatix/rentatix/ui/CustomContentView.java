/*
 * Optional content panel: when AppConfig.cacheSize is positive it inflates that value as a layout
 * resource into itself, otherwise it stays invisible. Under the lifecycle-listener contract it
 * becomes visible on start only if content was inflated, turns invisible on stop, and getState
 * reports the visibility it has while started.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.interfaces.LifecycleListener;

public class CustomContentView extends RelativeLayout implements LifecycleListener
{
    public CustomContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateContent(context);
    }

    public CustomContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.inflateContent(context);
    }

    private void inflateContent(Context context) {
        if (AppConfig.cacheSize > 0) {
            LayoutInflater.from(context).inflate(AppConfig.cacheSize, this);
        } else {
            this.setVisibility(INVISIBLE);
        }
    }

    public final void onStart() {
        if (AppConfig.cacheSize > 0) {
            this.setVisibility(VISIBLE);
        }
    }

    public final void onStop() {
        this.setVisibility(INVISIBLE);
    }

    public final int getState() {
        return (AppConfig.cacheSize > 0) ? VISIBLE : INVISIBLE;
    }
}
