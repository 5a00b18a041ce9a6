package com.rentatix.rentatix.interfaces;

/**
 * Notified when the current task is completed
 *
 */
public interface CompletionListener {

  /**
  * Will be called on completion
  */
  public void onComplete();
}
