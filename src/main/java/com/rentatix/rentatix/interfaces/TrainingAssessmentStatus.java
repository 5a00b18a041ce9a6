package com.rentatix.rentatix.interfaces;

/**
 * Traffic-light result of a training assessment. The order matters because fromOrdinal depends on
 * it.
 */
public enum TrainingAssessmentStatus {
  kTrainingRed,
  kTrainingAmber,
  kTrainingGreen,
  /**
   * Assessment is not done.
   */
  kTrainingUndefined;

  /**
  * Convenience method to look up a value by its ordinal.
  *
  * @param inOrdinal ordinal for one of the values
  * @return the correspondingly ordered value, or kTrainingUndefined if none matches
  */
  public static TrainingAssessmentStatus fromOrdinal(final int inOrdinal) {
    // Out-of-range values such as -1 or 7 fall through to kTrainingUndefined instead of throwing.
    for (final TrainingAssessmentStatus t : TrainingAssessmentStatus.values()) {
      if (t.ordinal() == inOrdinal) {
        return t;
      }
    }
    return kTrainingUndefined;
  }
}
