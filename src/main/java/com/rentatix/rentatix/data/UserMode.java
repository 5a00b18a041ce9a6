package com.rentatix.rentatix.data;

/**
 * UserMode is a description of the various types of account that can be active.
 */
enum UserMode {
  /**
   * Stored as the presence of UserName plus the SuperGuest preference flag.
   */
  GUEST, // When we have an automatically generated profile with no login or password
  SUPERGUEST, // When the automatically generated profile is assigned a login and password
              // this is a "guest" in name only.
  LOGGED_IN; // Any other situation: login succeeded
}
