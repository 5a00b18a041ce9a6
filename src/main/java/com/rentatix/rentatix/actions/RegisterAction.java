/*
 * Registers the user's name, password and email on the current session, after checking the inputs
 * and that no account is logged in. performRequest searches the repository for auras created by
 * the session's user name. RegisterListener carries on from those results: it fetches each aura
 * with loginListener and then updates the account.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.AccountInfo;
import com.rentatix.rentatix.requests.ResponseListener;

public class RegisterAction extends DataManagerAction<AccountInfo> {
  
  final String name;
  final String password;
  final String email;
  /**
   * Set in performRequest from the session's user name. LoginAfterRegisterListener reads it later
   * when renaming the creator.
   */
  String userId;
  
  // Constructor
  
  public RegisterAction(String name, String password, String email) {
    super(null);
    this.name = name;
    this.password = password;
    this.email = email;
  }
  
  // API
  
  @Override
  protected final void validate() throws InvalidActionException {
    if (name == null || "".equals(name)) {
      throw new InvalidActionException("Name must not be empty");
    }
    
    if (password == null || "".equals(password)) {
      throw new InvalidActionException("password must not be empty");
    }
    
    // Registration is refused while the session already holds an account.
    if (dataManager.getSessionManager().getAccount() != null) {
      throw new InvalidActionException("Register action attemped from a logged in state");
    }
    
  }
  
  @Override
  protected final void performRequest() {
    userId = dataManager.getSessionManager().getUserName();
    dataManager.getRepository().searchCreator(dataManager.getSessionManager().getUserName(),
                                                      registerListener);
  }
  
  // Receives the ids of each fetched user aura.
  final ResponseListener loginListener = new UsernameResultListener(this);
  
  private final ResponseListener registerListener = new RegisterListener(this);
  
}
