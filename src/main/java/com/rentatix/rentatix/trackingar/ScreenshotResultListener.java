/*
 * Callback pair that reports either a ready screenshot URL or a cleared state.
 */
package com.rentatix.rentatix.trackingar;

public interface ScreenshotResultListener
{
  public abstract void onCleared();

  public abstract void onUrlReady(String url);
}
