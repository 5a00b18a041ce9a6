package com.rentatix.rentatix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.exceptions.RentatixLaunchException;

/**
 * The home screen's entry: starts the set-up screen through the launch intent factory, with the
 * link it was opened with (a shared channel), and finishes. When no launch intent can be made,
 * the factory's message is shown instead.
 */
public class LauncherActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            Intent launch = RentatixIntentFactory.getRentatixLaunchIntent(this, AppConfig.appName, AppConfig.version);
            // Passes on the link the home screen was opened with; a launch without a link leaves
            // the intent's data empty.
            launch.setData(getIntent().getData());
            startActivity(launch);
        }
        catch (RentatixLaunchException e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Finishes whether or not the launch worked, so this screen never stays open.
        finish();
    }
}
