/*
 * Response listener for an account merge. Errors go to the session manager. On success
 * handleLoginResponse checks the response with the stored password; the login ends when it returns
 * true, and a login failure is reported otherwise.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.R;
import com.rentatix.rentatix.requests.ResponseListener;

final class MergeCallback
  implements ResponseListener
{
  final SessionManager manager;
  final String password;

  MergeCallback(SessionManager sessionManager, String pwd)
  {
    this.manager = sessionManager;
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
    if (this.manager.handleLoginResponse((String)response, this.password))
    {
      this.manager.endLogin();
      return;
    }
    this.manager.notifyError(R.string.rentatix_LoginFailure);
  }
}
