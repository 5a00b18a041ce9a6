package com.rentatix.rentatix.interfaces;

/**
 * Receives changes in training assessment status.
 */
public interface AssessmentListener {

  /**
  * Call the OnAssessmentStatus Changed method when the assessment status changes.
  * @param status red , amber , green
  */
  public void onAssessmentStatusChanged( TrainingAssessmentStatus status );
}
