/*
 * Continues registration once the creator's auras are found. Each aura is fetched with the
 * action's loginListener, then a one-off LoginAfterRegisterListener is attached and the account
 * update is started.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class RegisterListener implements ResponseListener 
{
  final RegisterAction action;
  
  RegisterListener(RegisterAction action) {
    this.action = action;
  }
  
  @Override
  public void onError(int messageResId) {
    action.failWithMessage(messageResId);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(Object data) {
    final List<Aura> userAuras = (List<Aura>) data;
    
    // An empty list skips straight to the account update.
    for (Aura aura : userAuras) {
      final String userAuraId = aura.getAuraId();
      action.dataManager.getRepository().fetchAura(userAuraId, action.loginListener);
    }
    
    final SessionManager sessionManager = action.dataManager.getSessionManager();
    
    // Register one-off listener to hook ourselves in the
    // session manager. It removes itself once the session
    // manager reports back.
    final LoginAfterRegisterListener ourTempPasswordListener =
      new LoginAfterRegisterListener(this, sessionManager);
    // The listener is added before updateAccount, so it is already in place when the session
    // manager reports back.
    sessionManager.addListener(ourTempPasswordListener);
    
    
    sessionManager.updateAccount(action.name, action.password, action.email);
  }
}
