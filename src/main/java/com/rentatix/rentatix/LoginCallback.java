/*
 * Result handler for the register action started from LoginActivity. Both outcomes remove the
 * progress dialog with id -1 that LoginClickListener shows, and both end with onLoginFinished.
 * Success also reports RESULT_OK and finishes the activity. Failure re-enables the action button
 * and shows the error's string resource as a dialog.
 */
package com.rentatix.rentatix;

import android.app.Activity;

import com.rentatix.rentatix.actions.ActionErrorInfo;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.actions.RegisterAction;

final class LoginCallback extends RegisterAction
{

  final LoginActivity activity;

  LoginCallback(LoginActivity p_activity, String p_username, String p_password, String p_email)
  {
    super(p_username, p_password, p_email);
    activity = p_activity;
  }

  @Override
  public final void onFinished(DataManagerAction<?> p_action, Object p_result)
  {
    activity.removeDialog(-1);

    activity.setResult(Activity.RESULT_OK);
    activity.finish();
    activity.onLoginFinished();
  }

  @Override
  public final void onFailed(DataManagerAction<AccountInfo> p_action, ActionErrorInfo p_errorInfo)
  {
    activity.actionButton.setEnabled(true);
    // The error's resource id doubles as the dialog id, the same way LoginClickListener shows its
    // validation messages.
    activity.showDialog(p_errorInfo.getResourceId());
    activity.removeDialog(-1);
    activity.onLoginFinished();
  }
}
