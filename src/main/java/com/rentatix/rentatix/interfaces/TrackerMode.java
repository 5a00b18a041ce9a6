/*
 * Tracker modes, tracking or assessing, passed to AugmentationEngine.setTrackerMode.
 */
package com.rentatix.rentatix.interfaces;

public enum TrackerMode {
  kTrackerTracking,
  kTrackerAssessing,
}
