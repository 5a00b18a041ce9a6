package com.rentatix.rentatix.channellist;

import android.content.Intent;
import android.view.View;

import com.rentatix.rentatix.LoginActivity;

final class LoginClickListener implements View.OnClickListener {
    LoginClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls the Login page if the activity isn't finishing.
     * @param v
     *            - the clicked view
     */
    public final void onClick(View v) {
        // While the activity is finishing no Login page is started, so no result can arrive at a
        // dead activity.
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            // Request code 20 marks the Login result when it comes back to this activity.
            activity.startActivityForResult(intent,
                    20);
        }
    }

    final RegisterActivity activity;
}
