/*
 * An AugmentationAction subclass built from an augmentation id and carrying a private videoURL
 * string. Its constructor only forwards the id.
 */
package com.rentatix.rentatix.CTA;

import com.rentatix.rentatix.augmentationevents.AugmentationAction;

public class ActionShowVideoStream extends AugmentationAction
{

  @SuppressWarnings("unused")
  private String videoURL;

  public ActionShowVideoStream(String augId)
  {
    super(augId);
  }
}
