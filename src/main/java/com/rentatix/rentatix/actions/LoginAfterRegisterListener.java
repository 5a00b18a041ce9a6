/*
 * One-shot session listener that finishes a RegisterAction after its account update. Each of its
 * first two callbacks removes it from the session manager before acting. onProgressChanged fails
 * the action with the given message. onStarted renames the creator in the repository to the
 * registered name, starts the loader and delivers the session's account.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.application.AugmentationLoader2;
import com.rentatix.rentatix.data.SessionManager;
import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.repository.ChannelRepository;

final class LoginAfterRegisterListener implements ProgressListener {
  
  final RegisterListener registerListener;
  final SessionManager manager;
  
  LoginAfterRegisterListener(RegisterListener registerListener, SessionManager manager) {
    this.registerListener = registerListener;
    this.manager = manager;
  }
  
  @Override
  public void onProgressChanged(int messageResId) {
    manager.removeListener(this); // No need to listen anymore
    registerListener.action.failWithMessage(messageResId);
  }

  @Override
  public void onStarted() {
    manager.removeListener(this); // No need to listen anymore
    
    final String userId = registerListener.action.userId;
    final String userName = registerListener.action.name;
    final ChannelRepository channelRepository = registerListener.action.dataManager.getRepository();
    channelRepository.renameCreator(userId, userName);
    AugmentationLoader2.start();
    registerListener.action.deliverResult(manager.getAccount());
  }

  /**
   * Does nothing and does not remove the listener.
   */
  @Override
  public void onFinished() {
  }
}
