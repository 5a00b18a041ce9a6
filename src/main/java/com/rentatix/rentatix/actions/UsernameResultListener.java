/*
 * Handles each aura fetched during registration by deleting, from local storage, the augmentation
 * named by the first returned id.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class UsernameResultListener implements ResponseListener {
  
  final RegisterAction action;
  
  UsernameResultListener(RegisterAction registerAction) {
    action = registerAction;
  }
  
  @Override
  public void onError(int messageResId) {
    // Failures are ignored.
  }
  
  @Override
  public void onSuccess(Object data) {
    @SuppressWarnings("unchecked")
	final List<String> localAuraIds = (List<String>)data;
    
    final String augId = localAuraIds.get(0);
    action.dataManager.getStorage().deleteAugmentation(augId);
  }
}
