package com.rentatix.rentatix.data;

import java.util.Arrays;

import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Clears all local session state after the server confirms logout.
 */
final class LogoutCallback
  implements ResponseListener
{
  final SessionManager manager;

  LogoutCallback(SessionManager paramSessionManager)
  {
    this.manager = paramSessionManager;
  }

  @Override
  public final void onError(int paramInt)
  {
    this.manager.notifyError(paramInt);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // Queued requests are dropped first so none go out with the old session.
    this.manager.requestManager.clearQueue();
    this.manager.userName = null;
    this.manager.pendingRequests.clear();
    this.manager.email = null;
    this.manager.password = null;
    this.manager.userMode = UserMode.GUEST;
    SessionManager localSessionManager = this.manager;
    String[] arrayOfString = new String[5];
    arrayOfString[0] = "UserName";
    arrayOfString[1] = "Password";
    arrayOfString[2] = "UserId";
    arrayOfString[3] = "SuperGuest";
    arrayOfString[4] = "Email";
    // Removes the persisted credentials so the next start begins as a guest.
    localSessionManager.removePreferences(Arrays.asList(arrayOfString));
    // Each listener is told the logout finished through LogoutListener.
    this.manager.listeners.dispatch(new LogoutListener(this));
  }
}
