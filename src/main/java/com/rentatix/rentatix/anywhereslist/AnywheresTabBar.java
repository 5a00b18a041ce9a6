/*
 * Builds a two-tab screen whose tabs each host a whole activity, the own-auras list
 * MyAnywheresList and the super-channel list SuperListView, each with a label and an icon.
 */
package com.rentatix.rentatix.anywhereslist;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.rentatix.rentatix.R;

public class AnywheresTabBar extends TabActivity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rentatix_tab);
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

        TabSpec myAnywheresSpec = tabHost.newTabSpec("myAny");
        TabSpec superAnywheresSpec = tabHost.newTabSpec("supAny");

        myAnywheresSpec.setIndicator("My Anywheres", getResources().getDrawable(R.drawable.rentatix_myany_icon));
        superAnywheresSpec.setIndicator("Super Anywheres", getResources().getDrawable(R.drawable.rentatix_super_icon));

        // Because each tab's content is a launched activity, each list has its own lifecycle and
        // reloads on its own resume.
        myAnywheresSpec.setContent(new Intent(this, MyAnywheresList.class));
        superAnywheresSpec.setContent(new Intent(this, SuperListView.class));

        tabHost.addTab(myAnywheresSpec);
        tabHost.addTab(superAnywheresSpec);

        // Selects the first tab added, the own-auras list.
        tabHost.getTabWidget().setCurrentTab(0);

    }
    
    
}
