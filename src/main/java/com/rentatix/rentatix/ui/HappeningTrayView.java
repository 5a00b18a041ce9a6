/*
 * Shows or hides a tray according to lifecycle callbacks: it becomes visible on start and
 * invisible on stop. Its reported state follows a configuration flag.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.interfaces.LifecycleListener;

public class HappeningTrayView extends RelativeLayout implements LifecycleListener {
    
    public HappeningTrayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    public HappeningTrayView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
    
    @Override
    public final int getState() {
        // AppConfig.extraFeatureEnabled is read on each call, so the reported state follows the
        // flag's current value, while onStart and onStop ignore the flag.
        return AppConfig.extraFeatureEnabled ? View.VISIBLE : View.INVISIBLE;
    }
    
    @Override
    public final void onStart() {
        this.setVisibility(View.VISIBLE);
    }
    
    @Override
    public final void onStop() {
        this.setVisibility(View.INVISIBLE);
    }
    
}
