/*
 * Lazily created singleton holding a fixed set of on/off feature switches in a BitSet. The private
 * constructor sets them once, and no shown method changes them afterwards. encodeFlags turns the
 * first flagCount bits into an uppercase hex mask and appends two version numbers, giving a
 * compact string form of the whole configuration.
 */
package com.rentatix.rentatix.data;

import java.util.BitSet;

public final class FeatureFlags
{
  /**
   * Number of low bits, counted from 0, that encodeFlags includes in the mask; it is also the
   * BitSet's initial size.
   */
  private static int flagCount = 20;
  private final BitSet flags = new BitSet(flagCount);
  private final int majorVersion = 3;
  private final int minorVersion = 3;
  private static FeatureFlags instance = null;

  // Bit positions within the flag set
  private static int mainThreadAccessCheck = 0;
  private static int disabledFeature = 2;
  private static int findGame = 3;
  private static int limitMovieSizeOnUpload = 6;
  private static int deviceFeatureMapping = 1;
  private static int disableTagGestureRotate = 4;
  private static int googleAnalytics = 5;
  private static int fbOpenGraphStories = 7;
  private static int fbGraphRequest = 8;
  private static int fbPublishPermissions = 10;
  private static int fbSignOutOnLogOut = 11;
  private static int experienceFacebookShare = 12;
  private static int experienceTwitterShare = 13;
  private static int genericShare = 14;
  private static int helpShare = 15;
  private static int shareAllInOne = 16;
  private static int twitterShare = 18;
  private static int facebookPost = 19;
  private static int twitterPost = 20;

  private FeatureFlags()
  {
    this.flags.set(mainThreadAccessCheck, true);
    this.flags.set(disabledFeature, false);
    this.flags.set(limitMovieSizeOnUpload, true);
    this.flags.set(fbGraphRequest, false);
    this.flags.set(findGame, "".equals("games"));
    this.flags.set(deviceFeatureMapping, true);
    this.flags.set(disableTagGestureRotate, false);
    this.flags.set(googleAnalytics, true);
    this.flags.set(fbOpenGraphStories, true);
    this.flags.set(fbPublishPermissions, true);
    this.flags.set(fbSignOutOnLogOut, true);
    this.flags.set(experienceFacebookShare, true);
    this.flags.set(experienceTwitterShare, true);
    this.flags.set(genericShare, true);
    this.flags.set(helpShare, true);
    this.flags.set(shareAllInOne, true);
    this.flags.set(twitterShare, true);
    this.flags.set(facebookPost, true);
    this.flags.set(twitterPost, true);
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static FeatureFlags getInstance()
  {
    if (instance == null)
      instance = new FeatureFlags();
    return instance;
  }

  // Hex bit mask of the first flagCount flags, followed by ";3;3"
  public final String encodeFlags()
  {
    StringBuilder builder = new StringBuilder();
    int mask = 0;
    // Each set bit j adds 2^j, so with only bits 0 and 5 set the mask is 1 + 32 = 33, written as
    // "21".
    for (int j = 0; j < flagCount; j++)
      if (this.flags.get(j))
        mask = (int)(mask + Math.pow(2.0D, j));
    // toHexString drops leading zeros, so the mask part has no fixed width.
    builder.append(Integer.toHexString(mask).toUpperCase());
    builder.append(";");
    builder.append(3);
    builder.append(";");
    builder.append(3);
    return builder.toString();
  }
}
