package com.rentatix.rentatix.data;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Handles account creation and logs the new user in from the same response.
 */
final class CreateUserCallback
  implements ResponseListener
{
  final SessionManager manager;
  final String password;
  final String username;

  CreateUserCallback(SessionManager paramSessionManager, String paramString1, String paramString2)
  {
    this.manager = paramSessionManager;
    this.username = paramString1;
    this.password = paramString2;
  }

  @Override
  public final void onError(int paramInt)
  {
    TagLogger localTagLogger = SessionManager.log;
    String str = "Create user failed for user " + this.username;
    this.manager.notifyError(paramInt);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // The response is treated like a login reply, so creation and first login share one request.
    if (this.manager.handleLoginResponse((String)paramObject, this.password))
    {
      TagLogger localTagLogger = SessionManager.log;
      String str = "Account created for user " + this.username;
      this.manager.endLogin();
      return;
    }
    TagLogger localTagLogger = SessionManager.log;
    // A creation reply that cannot be read as a login counts as a login failure.
    this.manager.notifyError(R.string.rentatix_LoginFailure);
  }
}
