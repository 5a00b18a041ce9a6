/*
 * Delivers one assessment status to each listener registered on the tracker, calling them in list
 * order on whatever thread runs this task.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.interfaces.AssessmentListener;
import com.rentatix.rentatix.interfaces.TrainingAssessmentStatus;

import java.util.Iterator;

final class AssessmentNotifyTask implements Runnable {

  final TrainingAssessmentStatus status;
  final Tracker tracker;

  AssessmentNotifyTask(Tracker tracker, TrainingAssessmentStatus status) {
    this.tracker = tracker;
    this.status = status;
  }

  public final void run() {
    // Holding the tracker's listener lock keeps the list from being changed mid-iteration by code
    // that locks the same object.
    synchronized (tracker.trackerAssessmentListenerLock) {
      for (Iterator<AssessmentListener> i = tracker.trackerAssessmentListeners
          .iterator(); i.hasNext();) {
        AssessmentListener listener = i.next();
        listener.onAssessmentStatusChanged(status);
      }
    }
  }
}
