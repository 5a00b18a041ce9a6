/*
 * Response listener for a password change. On success it stores the old password on the session
 * manager and saves the username with that password and no email. It then calls renameUser with
 * the username, the old password and the new password.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.requests.ResponseListener;

final class PasswordChangeCallback
  implements ResponseListener
{
  final SessionManager manager;
  final String newPassword;
  final String oldPassword;
  final String username;

  PasswordChangeCallback(SessionManager sessionManager, String user, String oldPwd, String newPwd)
  {
    this.manager = sessionManager;
    this.username = user;
    this.oldPassword = oldPwd;
    this.newPassword = newPwd;
  }

  @Override
  public final void onError(int errorResId)
  {
    this.manager.notifyError(errorResId);
  }

  @Override
  public final void onSuccess(Object response)
  {
    this.manager.password = this.oldPassword;
    String user = this.username;
    String pwd = this.oldPassword;
    this.manager.saveCredentials(user, pwd, null);
    this.manager.renameUser(this.username, this.oldPassword, this.newPassword);
  }
}
