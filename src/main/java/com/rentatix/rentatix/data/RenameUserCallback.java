package com.rentatix.rentatix.data;

import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Handles a rename reply by storing the new name as the email and saving the session.
 */
final class RenameUserCallback
  implements ResponseListener
{
  final SessionManager manager;
  final String newName;
  final String password;
  final String username;

  RenameUserCallback(SessionManager paramSessionManager, String paramString1, String paramString2, String paramString3)
  {
    this.manager = paramSessionManager;
    this.username = paramString1;
    this.newName = paramString2;
    this.password = paramString3;
  }

  @Override
  public final void onError(int paramInt)
  {
    TagLogger localTagLogger = SessionManager.log;
    String str = "Rename user failed for user " + this.username;
    this.manager.notifyError(paramInt);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // Rename implies a registered account, so the mode becomes logged in whatever it was.
    this.manager.userMode = UserMode.LOGGED_IN;
    this.manager.userName = this.username;
    // The new name is stored in the email field and passed to saveSession as the email.
    this.manager.email = this.newName;
    String str1 = this.username;
    String str2 = this.password;
    String str3 = this.newName;
    this.manager.saveCredentials(str1, str2, str3);
    TagLogger localTagLogger = SessionManager.log;
    String str4 = "Account renamed for user " + this.manager.userName;
    // Runs last so session setup sees the updated name, email and mode.
    this.manager.endLogin();
  }
}
