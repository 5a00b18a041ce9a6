package com.rentatix.rentatix.interfaces;

/**
 * Receives start, percent progress and finish events.
 */
public interface ProgressListener {

  /**
  * Will be called when the work starts
  */
  public void onStarted();

  /**
  * Will be called on progress update
  * @param currentPercentLoaded containing the current percentage loaded
  */
  public void onProgressChanged(int currentPercentLoaded);

  /**
   * Will be called when the work finishes
   */
  public void onFinished();
}
