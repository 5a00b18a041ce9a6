package com.rentatix.rentatix.interfaces;

import com.rentatix.rentatix.addaura.AuraDownloadRequest;

/**
 * Notified at the start and end of each aura download.
 */
public interface DownloadObserverCallback {

  /**
  * Will be called when a download starts
  * @param downloadRequest containing what started
  */
  void onDownloadStarted(AuraDownloadRequest downloadRequest);

  /**
  * Will be called when a download finishes
  * @param downloadRequest containing what finished
  */
  void onDownloadFinished(AuraDownloadRequest downloadRequest);

  /**
   * Kinds of auras a download observer can follow.
   */
  public enum ObservableAuraType {
    TYPE_HAPPENING,
    TYPE_ANYWHERE,
    TYPE_SHARED,

  }
}
