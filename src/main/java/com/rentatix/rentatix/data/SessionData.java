/*
 * Holds a public UserProfile; only the class itself can create instances.
 */
package com.rentatix.rentatix.data;

import com.rentatix.rentatix.interfaces.BaseListener;

class SessionData extends BaseListener
{
  public UserProfile user;

  private SessionData()
  {
  }
}
