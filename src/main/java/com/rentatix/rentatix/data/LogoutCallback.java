/*
 * Response listener for logout. On success it clears the request queue and the pending requests,
 * and resets the session manager's user fields and its mode to guest. It then removes the saved
 * account preferences and finally tells listeners the logout finished.
 */
package com.rentatix.rentatix.data;

import java.util.Arrays;

import com.rentatix.rentatix.requests.ResponseListener;

final class LogoutCallback
  implements ResponseListener
{
  final SessionManager manager;

  LogoutCallback(SessionManager sessionManager)
  {
    this.manager = sessionManager;
  }

  @Override
  public final void onError(int errorResId)
  {
    this.manager.notifyError(errorResId);
  }

  @Override
  public final void onSuccess(Object response)
  {
    this.manager.requestManager.clearQueue();
    this.manager.userName = null;
    this.manager.pendingRequests.clear();
    this.manager.email = null;
    this.manager.password = null;
    this.manager.userMode = UserMode.GUEST;
    SessionManager sessionManager = this.manager;
    // These five preference keys hold the saved account values; in-memory state is already reset
    // before they go.
    String[] keys = new String[5];
    keys[0] = "UserName";
    keys[1] = "Password";
    keys[2] = "UserId";
    keys[3] = "SuperGuest";
    keys[4] = "Email";
    sessionManager.removePreferences(Arrays.asList(keys));
    this.manager.listeners.dispatch(new LogoutListener(this));
  }
}
