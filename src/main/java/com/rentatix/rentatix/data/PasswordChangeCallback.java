package com.rentatix.rentatix.data;

import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.requests.ResponseListener;

/**
 * Handles the server reply to a password change.
 */
final class PasswordChangeCallback
  implements ResponseListener
{
  final SessionManager manager;
  final String newPassword;
  final String oldPassword;
  final String username;

  PasswordChangeCallback(SessionManager paramSessionManager, String paramString1, String paramString2, String paramString3)
  {
    this.manager = paramSessionManager;
    this.username = paramString1;
    this.oldPassword = paramString2;
    this.newPassword = paramString3;
  }

  @Override
  public final void onError(int paramInt)
  {
    TagLogger localTagLogger = SessionManager.log;
    String str = "Change password failed for user " + this.username;
    this.manager.notifyError(paramInt);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // The stored password is set to the old one before updateAccount gets both, so the account
    // change starts from the credentials it can still use.
    this.manager.password = this.oldPassword;
    String str1 = this.username;
    String str2 = this.oldPassword;
    // A null email here leaves the saved email unchanged or cleared, as saveSession decides.
    this.manager.saveCredentials(str1, str2, null);
    this.manager.renameUser(this.username, this.oldPassword, this.newPassword);
  }
}
