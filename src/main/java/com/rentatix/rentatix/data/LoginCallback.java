package com.rentatix.rentatix.data;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Handles the login response and either starts the session or reports failure to listeners.
 */
final class LoginCallback
  implements ResponseListener
{
  final String displayName;
  final SessionManager manager;
  final String username;

  LoginCallback(SessionManager paramSessionManager, String paramString1, String paramString2)
  {
    this.manager = paramSessionManager;
    this.username = paramString1;
    this.displayName = paramString2;
  }

  @Override
  public final void onError(int paramInt)
  {
    this.manager.notifyError(paramInt);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // The username is passed where the other callbacks pass the password.
    if (this.manager.handleLoginResponse((String)paramObject, this.username))
    {
      TagLogger localTagLogger = SessionManager.log;
      String str = "login succeeded for user " + this.displayName;
      // Session setup follows only when the response was accepted.
      this.manager.endLogin();
      return;
    }
    TagLogger localTagLogger = SessionManager.log;
    // A rejected response is reported with the generic login failure message.
    this.manager.notifyError(R.string.rentatix_LoginFailure);
  }
}
