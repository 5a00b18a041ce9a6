/*
 * An AugmentationAction subclass built from an augmentation id. It carries a url and height, width
 * and origin coordinates as private floats, and its constructor only forwards the id.
 */
package com.rentatix.rentatix.CTA;

import com.rentatix.rentatix.augmentationevents.AugmentationAction;

public class ActionShowWeb extends AugmentationAction
{
  @SuppressWarnings("unused")
  private String url;
  @SuppressWarnings("unused")
  private float height, width, originx, originy;
  
  public ActionShowWeb(String augId)
  {
    super(augId);
  }
}
