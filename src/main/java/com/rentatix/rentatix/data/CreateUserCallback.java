/*
 * Response listener for creating a user. Errors go to the session manager. On success the response
 * text and the stored password go to handleLoginResponse: a true result ends the login, and a
 * false result is reported as a login failure.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.requests.ResponseListener;

final class CreateUserCallback
  implements ResponseListener
{
  final SessionManager manager;
  final String password;
  final String username;

  CreateUserCallback(SessionManager sessionManager, String user, String pwd)
  {
    this.manager = sessionManager;
    this.username = user;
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
    // The response is cast to String, so the request must deliver its body as text.
    if (this.manager.handleLoginResponse((String)response, this.password))
    {
      this.manager.endLogin();
      return;
    }
    this.manager.notifyError(R.string.rentatix_LoginFailure);
  }
}
