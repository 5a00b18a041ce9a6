package com.rentatix.rentatix.interfaces;

/**
 * Receives a changed integer value.
 */
public interface ValueListener {

  /**
  * Will be called when the value changes
  *
  * @param currentPercentLoaded the new value
  */
  public void onValueChanged(int currentPercentLoaded);
}
