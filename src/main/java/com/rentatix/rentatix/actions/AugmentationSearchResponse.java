/*
 * Target type for mapping the augmentation search JSON; afterwards only its public results list is
 * read.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AugmentationItem;
import com.rentatix.rentatix.interfaces.BaseListener;

import java.util.List;

class AugmentationSearchResponse extends BaseListener {

  public List<AugmentationItem> results;

  private AugmentationSearchResponse() {}

}
