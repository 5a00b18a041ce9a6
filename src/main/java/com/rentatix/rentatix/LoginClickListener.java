/*
 * Handles the login button. It disables the button, validates the input, and then either starts
 * the login behind a progress dialog or re-enables the button and shows a message for the
 * validation code.
 */
package com.rentatix.rentatix;

import android.view.View;

final class LoginClickListener implements View.OnClickListener
{
  final LoginActivity activity;

  LoginClickListener(LoginActivity p_activity)
  {
    activity = p_activity;
  }

  @Override
  public final void onClick(View p_v)
  {
    activity.actionButton.setEnabled(false);

    // On success the button stays disabled, and LoginCallback re-enables it only on failure.
    if (activity.validateInput())
    {
      activity.showDialog(-1); // dialog shown while the login runs
      activity.startLogin();
      return;
    }
    
    activity.actionButton.setEnabled(true);
    
    // Each message is shown through showDialog with its string resource as the dialog id. A code
    // not listed here shows nothing.
    if(activity.validationResult == ValidationCode.EX_INVALID_USERNAME)
    {
      activity.showDialog(R.string.rentatix_InvalidUsername);
    }
    else if(activity.validationResult == ValidationCode.EX_INVALID_PASSWORD)
    {
      activity.showDialog(R.string.rentatix_InvalidPassword);
    }
    else if(activity.validationResult == ValidationCode.EX_INVALID_CONFIRMATION)
    {
      activity.showDialog(R.string.rentatix_noMatchPassword);
    }
    else if(activity.validationResult == ValidationCode.EX_INVALID_EMAIL)
    {
      activity.showDialog(R.string.rentatix_InvalidEmailAddress);
    }
  }
}
