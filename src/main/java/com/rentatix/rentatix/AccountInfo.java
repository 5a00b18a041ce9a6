package com.rentatix.rentatix;

/**
 * The signed-in account: its user name, email and whether a login is under way.
 */
public final class AccountInfo
{
   private final String username;
   private final String email;
   private final boolean loginInProgress;

   /**
    * Keeps the values as given; none is checked for null.
    */
   public AccountInfo(String username, String email, boolean loginInProgress)
   {
      this.username = username;
      this.email = email;
      this.loginInProgress = loginInProgress;
   }
}
