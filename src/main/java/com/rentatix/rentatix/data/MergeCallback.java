package com.rentatix.rentatix.data;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Handles the reply to merging a guest into an account and logs in with the given password.
 */
final class MergeCallback
  implements ResponseListener
{
  final SessionManager manager;
  final String password;

  MergeCallback(SessionManager paramSessionManager, String paramString)
  {
    this.manager = paramSessionManager;
    this.password = paramString;
  }

  @Override
  public final void onError(int paramInt)
  {
    TagLogger localTagLogger = SessionManager.log;
    String str = "Merge failed for user " + this.manager.userName;
    this.manager.notifyError(paramInt);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // A merge reply carries the same login data, so it goes through the login parser.
    if (this.manager.handleLoginResponse((String)paramObject, this.password))
    {
      TagLogger localTagLogger = SessionManager.log;
      String str = "login succeeded for user " + this.manager.userName;
      this.manager.endLogin();
      return;
    }
    TagLogger localTagLogger = SessionManager.log;
    this.manager.notifyError(R.string.rentatix_LoginFailure);
  }
}
