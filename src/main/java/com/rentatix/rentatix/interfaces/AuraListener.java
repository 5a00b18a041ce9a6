package com.rentatix.rentatix.interfaces;

import com.rentatix.rentatix.Aura;

/**
 * Receives aura add and remove events.
 */
public interface AuraListener {

  /**
  * Will be called when an aura is added.
  *
  * @param aura Aura object
  */
  public void onAuraAdded(Aura aura);

  /**
  * Will be called when an aura is removed.
  *
  * @param aura Aura object
  */
  public void onAuraRemoved(Aura aura);
}
