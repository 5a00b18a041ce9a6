/*
 * Key listener that submits the login form from the keyboard by hiding the keyboard and clicking
 * the action button.
 */
package com.rentatix.rentatix;

import android.view.KeyEvent;
import android.view.View;

final class LoginSubmitKeyListener implements View.OnKeyListener 
{
  final LoginActivity activity;

  LoginSubmitKeyListener(LoginActivity p_activity)
  {
    activity = p_activity;
  }

  @Override
  public final boolean onKey(View p_v, int p_keyCode, KeyEvent p_event)
  {
    // Only key-down is handled, so one press submits once rather than again on key-up. Other
    // actions pass through.
    if (p_event.getAction() != KeyEvent.ACTION_DOWN)
    {
      return false;
    }

    // enter or d-pad centre submits the form
    if (p_keyCode != KeyEvent.KEYCODE_ENTER
            && p_keyCode != KeyEvent.KEYCODE_DPAD_CENTER)
    {
      return false;
    }

    activity.hideKeyboard();
    activity.actionButton.requestFocus();
    activity.actionButton.performClick();

    // Returning true consumes the key, so the field does not also handle it.
    return true;
  }
}
