package com.rentatix.rentatix.application;

/**
 * An Augmentation's type, identifiable by an integer value for C code
 * or using a string name for Java code.
 */
public enum AugmentationType {

  /** An unknown augmentation type. */
  Unknown(0),
  /** Show an image (or images) over the tracked content. */
  Image(1),
  /** Play a video on the tracked content. */
  Video(2),
  /** Display a static 3D model on the tracked content. */
  StaticModel(3),
  /** Display an animated 3D model on the tracked content. */
  AnimatedModel(4),

  /** {@hide} */
  SlamDunk(1000),

  /** {@hide} */
  App_Crossword(2000),
  /** {@hide} */
  App_WonkaFactory(5),
  /** {@hide} */
  Animation(6),
  /** {@hide} */
  Application(7),
  /** {@hide} */
  ModelAGF(8),
  /** Show a webpage over the tracked content. */
  Web(10),

  /** A No-op augmentation. */
  Empty(11);

  /**
   * Get the correct value for passing to native of this option.
   *
   * @return the native value
   *
   * @hide
   */
  public final int getCVal()
  {
    return cVal;
  }

  private AugmentationType(int value)
  {
    cVal = value;
  }

  private final int cVal;

  /**
   * Find the type by native value.
   *
   * @param value
   *      the native value
   * @return the type for that native value, or Unknown if none matches
   */
  public static AugmentationType fromValue(int value)
  {
    // Linear scan over all constants; codes are not contiguous (App_Crossword is 2000, Web is 10),
    // so no index lookup is possible.
    for (AugmentationType t : AugmentationType.values())
    {
      if (t.cVal == value)
      {
        return t;
      }
    }

    // Codes with no matching constant map to Unknown rather than throwing, so callers never get
    // null.
    return Unknown;
  }

  /**
   * Find the type by name, with case insensitive matching.
   *
   * @param name
   *      the name to attempt to resolve
   * @return the type for provided name, or Unknown if none matches
   */
  public static AugmentationType fromName(String name)
  {
    if ( null != name )
    {
      for( AugmentationType t : AugmentationType.values() )
      {
        // The lowercasing is redundant with equalsIgnoreCase; "video", "VIDEO" and "Video" all
        // resolve to Video.
        if ( name.toLowerCase().equalsIgnoreCase(t.name().toLowerCase()) )
        {
          return t;
        }
      }
    }

    // A null or unmatched name also yields Unknown, never null.
    return Unknown;
  }
}
