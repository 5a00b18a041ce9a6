package com.rentatix.rentatix.application;

/**
 * Used to get the orientation from the device, where multiple options are
 * supported.
 *
 * @hide
 */
public enum OrientationType
{
   /** Portrait (phone up). */
   DeviceOrientationPortrait(0),
   /** Landscape (right side up). */
   DeviceOrientationLandscapeRight(1),
   /** Portrait (upside down). */
   DeviceOrientationPortraitUpsideDown(2),
   /** Landscape (left side up). */
   DeviceOrientationLandscapeLeft(3),
   /** Unknown orientation. */
   Unknown(10);

   /**
    * Get the correct value for passing to native of this option.
    *
    * @return the native value
    *
    * @hide
    */
   public final int getCVal()
   {
      // Native codes run 0 to 3, with 10 for Unknown; there is no reverse lookup.
      return cVal;
   }

   /**
    * Create with the native value of the orientation.
    */
   private OrientationType(int value)
   {
      cVal = value;
   }

   private final int cVal;
}
