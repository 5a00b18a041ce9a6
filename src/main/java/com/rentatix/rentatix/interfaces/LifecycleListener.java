package com.rentatix.rentatix.interfaces;

/**
 * Receives start and stop events and reports an integer state.
 */
public interface LifecycleListener {

  /**
  * Will be called on start
  */
  public void onStart();

  /**
  * Will be called on stop
  */
  public void onStop();

  /**
   * The meaning of the state value is decided by each implementation.
   */
  int getState();
}
