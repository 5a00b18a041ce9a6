/*
 * Passes the search response to its AugmentationSearchAction. Errors become a failure message, and
 * a mapped AugmentationSearchResponse is unwrapped so that only its results list is delivered.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;

final class AugmentationSearchListener implements ResponseListener {

  final AugmentationSearchAction action;

  AugmentationSearchListener(AugmentationSearchAction action) {
    this.action = action;
  }

  @Override
  public void onError(int messageResId) {
    action.failWithMessage(messageResId);
  }

  @Override
  public void onSuccess(Object data) {
    final AugmentationSearchResponse response = (AugmentationSearchResponse)data;
    action.deliverResult(response.results);
  }
}
