/*
 * Prompts a signed-out user to register or log in. After a login result, the
 * isFromTrackingActivity extra decides which screen opens next. Results from the screens it starts
 * afterwards are passed back to its own caller as it finishes.
 */
package com.rentatix.rentatix.channellist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;

import com.rentatix.rentatix.LoginActivity;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.addaura.SelectAugmentationActivity;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

public class RegisterActivity extends Activity {
    
    private RentatixWindowView container;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullscreenHelper.setFullscreen(this);
        setContentView(R.layout.rentatix_mychannelguesttab);
        
        container = (RentatixWindowView)findViewById(R.id.rentatix_container);
        final Intent data = getIntent();
        // Defaults to true, so callers that omit the extra get a visible title reading "Register".
        // ChannelsTabBar passes false to hide it.
        boolean hasTitle = data.getBooleanExtra("hasTitle", true);
        if(!hasTitle) {
        	container.hideTitleBar();
        } else {
        	container.setTitleText("Register");
        }
        
        Button loginButton = (Button) findViewById(R.id.rentatix_register_button);
        loginButton.setOnClickListener(new LoginClickListener(this));
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 20 is the login result, and any result code except the back code counts as
        // logged in. In the tracking flow it then opens the add-aura picker with request 30;
        // otherwise it starts a fresh ChannelsTabBar with request 40, so the tabs are rebuilt for
        // the signed-in user.
        if (requestCode == 20 && resultCode != LoginActivity.backResultCode) {

            if (this.getIntent().getBooleanExtra("isFromTrackingActivity", false)) {

                // goes to the Add Aura Screen after logging in
                final Intent addAuraIntent = new Intent(this, SelectAugmentationActivity.class);
                this.startActivityForResult (addAuraIntent, 30);
            }
            else {
                // Starts the ChannelsTabBar activity again to refresh the views after
                // the user logs in
                final Intent tabBarIntent = new Intent(this, ChannelsTabBar.class);
                this.startActivityForResult(tabBarIntent, 40);
            }
        } else if(requestCode == 20 && resultCode == LoginActivity.backResultCode) {
        	// After backing out of login, only the tracking flow cancels and closes. Inside the
        	// tab bar, this screen stays open.
        	if (this.getIntent().getBooleanExtra("isFromTrackingActivity", false)) {
                setResult(RESULT_CANCELED);
                this.finish();
        	}
        } else {
            // Requests 30 and 40 end up here. Their result code is passed on and this screen
            // closes; for example, this happens when the ChannelsTabBar started with request 40
            // finishes.
            setResult(resultCode);
                this.finish();
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        container.setBackgroundFromFrame();
        super.onConfigurationChanged(newConfig);
    }

}
