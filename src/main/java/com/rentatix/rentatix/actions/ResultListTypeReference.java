/*
 * Gives Jackson the generic type List<AuraDetails> for SearchBlinkxListener, which a plain class
 * literal cannot carry because of type erasure.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.addaura.AuraDetails;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

final class ResultListTypeReference extends TypeReference<List<AuraDetails>> {
  @SuppressWarnings("unused")
  private final SearchBlinkxListener listener;

  ResultListTypeReference(SearchBlinkxListener listener) {
    this.listener = listener;
  }
}
