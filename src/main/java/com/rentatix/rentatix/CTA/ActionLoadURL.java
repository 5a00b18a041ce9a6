/*
 * An AugmentationAction subclass, built from an augmentation id, that exposes a stored url string
 * through getUrl.
 */
package com.rentatix.rentatix.CTA;

import com.rentatix.rentatix.augmentationevents.AugmentationAction;

public class ActionLoadURL extends AugmentationAction
{
  private String url;

  public ActionLoadURL(String augId)
  {
    super(augId);
  }

  public final String getUrl()
  {
    return url;
  }
}
