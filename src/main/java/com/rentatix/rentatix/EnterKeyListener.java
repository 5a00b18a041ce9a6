package com.rentatix.rentatix;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener
{
  final LoginActivity activity;

  EnterKeyListener(LoginActivity p_activity)
  {
    activity = p_activity;
  }

  @Override
  public final boolean onKey(View p_v, int p_keyCode, KeyEvent p_event)
  {
    // a d-pad centre press is passed on as an enter key event
    if (p_event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) 
    {
      // The new event keeps only the action; repeat count and meta state are dropped.
      p_v.dispatchKeyEvent(new KeyEvent(p_event.getAction(), KeyEvent.KEYCODE_ENTER));
      return true;
    }
    return false;
  }

}
