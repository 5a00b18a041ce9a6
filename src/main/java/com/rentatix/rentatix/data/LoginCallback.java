/*
 * Response listener for a login request. Errors go to the session manager. On success the response
 * text and the stored username are passed to handleLoginResponse; a true result ends the login and
 * a false one is reported as a login failure.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.requests.ResponseListener;

final class LoginCallback
  implements ResponseListener
{
  final String displayName;
  final SessionManager manager;
  final String username;

  LoginCallback(SessionManager sessionManager, String user, String name)
  {
    this.manager = sessionManager;
    this.username = user;
    this.displayName = name;
  }

  @Override
  public final void onError(int errorResId)
  {
    this.manager.notifyError(errorResId);
  }

  @Override
  public final void onSuccess(Object response)
  {
    if (this.manager.handleLoginResponse((String)response, this.username))
    {
      this.manager.endLogin();
      return;
    }
    this.manager.notifyError(R.string.rentatix_LoginFailure);
  }
}
