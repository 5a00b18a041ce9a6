/*
 * Response listener for renaming a user. On success it marks the session manager as logged in with
 * the stored username and records the new name as its email. It then saves the username, password
 * and that value as credentials and ends the login. Errors go to notifyError.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.requests.ResponseListener;

final class RenameUserCallback
  implements ResponseListener
{
  final SessionManager manager;
  final String newName;
  final String password;
  final String username;

  RenameUserCallback(SessionManager sessionManager, String user, String name, String pwd)
  {
    this.manager = sessionManager;
    this.username = user;
    this.newName = name;
    this.password = pwd;
  }

  @Override
  public final void onError(int errorResId)
  {
    this.manager.notifyError(errorResId);
  }

  @Override
  public final void onSuccess(Object response)
  {
    this.manager.userMode = UserMode.LOGGED_IN;
    this.manager.userName = this.username;
    this.manager.email = this.newName;
    String user = this.username;
    String pwd = this.password;
    String email = this.newName;
    this.manager.saveCredentials(user, pwd, email);
    this.manager.endLogin();
  }
}
