/*
 * Holds the account state (name, password, id, email and UserMode) in memory and mirrors it to
 * SharedPreferences. It sends the session calls (register, login, merge, password change, rename
 * and logout) as prioritized SessionRequests through a DownloadManager. The constructor restores
 * state from preferences; start() then chooses registration, merge or login from the restored
 * mode. Parsed login responses update the fields and persist them via saveSession. shouldRetry
 * decides whether a failed call is retried; on 401 or 403 it logs in again synchronously while the
 * queue is paused. Errors reach ProgressListeners through notifyError on the callback handler.
 */
package com.rentatix.rentatix.data;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.util.Pair;

import com.rentatix.rentatix.AccountInfo;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.DataManagerAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.application.EditorCompat;
import com.rentatix.rentatix.interfaces.ProgressListener;
import com.rentatix.rentatix.requests.DownloadRequest;
import com.rentatix.rentatix.requests.StringRequest;
import com.rentatix.rentatix.requests.VoidRequest;
import com.rentatix.rentatix.sensors.ListenerNotifier;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public final class SessionManager {
  final static TagLogger log = new TagLogger("sess");
  String userName;
  String password;
  String userId;
  String email;
  UserMode userMode = null;
  boolean loginInProgress = false;

  /**
   * Dispatches to listeners through the Handler given to the constructor.
   */
  final ListenerNotifier<ProgressListener> listeners;

  final DownloadManager requestManager;

  private final SharedPreferences preferences;

  /**
   * Read by cancelRequest; the concurrent map allows access without extra locking.
   */
  final Map<Integer, SessionRequest> pendingRequests = new ConcurrentHashMap<Integer, SessionRequest>();

  /**
   * Id of the most recently issued session request.
   */
  int lastRequestId = -1;

  @SuppressWarnings("nls")
  static String baseUrl = System.getProperty("rentatix.server", "https://phone.app.example");

  private final ObjectMapper objectMapper;

  public SessionManager(final SharedPreferences preferences,
      final Handler callbackHandler, final ObjectMapper theMapper) {
    this.preferences = preferences;

    userName = this.preferences.getString("UserName", null);
    password = this.preferences.getString("Password", null);
    email = this.preferences.getString("Email", null);

    // No stored UserName means GUEST. Otherwise the stored SuperGuest flag picks SUPERGUEST, and
    // its absence or false picks LOGGED_IN.
    if (userName == null) {
      userMode = UserMode.GUEST;
    } else {
      if (this.preferences.getBoolean("SuperGuest", false)) {
        userMode = UserMode.SUPERGUEST;
      } else {
        userMode = UserMode.LOGGED_IN;
      }
    }
    userId = this.preferences.getString("UserId", null);

    listeners = new ListenerNotifier<ProgressListener>(callbackHandler);
    // Field initializers run before the constructor body, so retryHandler is already set here even
    // though it is declared below.
    requestManager = new DownloadManager(retryHandler, preferences);
    this.objectMapper = theMapper;
  }

  private final HttpRequestRetryHandler retryHandler = new RetryHandler(this);

  public final void start() {
    if (userMode == UserMode.GUEST) {
      // Without stored credentials, register a new guest account with a
      // generated password; the user is logged in once registration succeeds.

      // In the guest case, the password is pseudo-random so it cannot prompt user for input
      Random rand = new SecureRandom();
      @SuppressWarnings("nls")
      String aToZ = "abcdefghijklmnopqrstuvwyz"
          + "abcdefghijklmnopqrstuvwyz".toUpperCase()
          + "0123456789.-_";
      char[] aToZArray = aToZ.toCharArray();
      StringBuffer randStr = new StringBuffer();

      // Draws 10 characters uniformly from the 63-character alphabet above (25 + 25 letters, 10
      // digits, 3 symbols) using SecureRandom.
      for (int i = 0; i < 10; i++) {
        randStr.append(aToZArray[rand.nextInt(aToZArray.length)]);
      }

      // Send null as username so that the user is anonymous
      updateAccount(null, randStr.toString(), null);
    } else if (userMode == UserMode.SUPERGUEST && !userName.equals(this.userName)) {
      // Merge the guest account into the named user account.
      final StringRequest request = new StringRequest("/user/merge");

      request.addParam("username", userName);
      request.addParam("password", password);

      request.setListener(new MergeCallback(this, password));
      request.setPriority(1);
      // Each session call overwrites lastRequestId with a newly allocated id.
      lastRequestId = DataManagerAction.allocateId();

      requestManager.enqueue(new SessionRequest(this, request, true, lastRequestId));
    } else if (userMode == UserMode.LOGGED_IN && !userName.equals(this.userName)) {
      // A different user is already logged in
      notifyError(R.string.rentatix_InvalidUsernameOrPassword);
    } else {
      // Otherwise, pass this to login just in case we do not happen to have a valid session
      final SessionRequest request = createLoginRequest(userName, password);
      // createLoginRequest returns null after already reporting an error, so nothing is queued
      // then.
      if (request != null) {
        requestManager.enqueue(request);
      }
    }
  }

  private SessionRequest createLoginRequest(final String username, final String pwd) {
    // Null or empty credentials are rejected before any request is built.
    if ((username == null) ||
        (username.length() == 0) ||
        (pwd == null) ||
        (pwd.length() == 0)) {
      notifyError(R.string.rentatix_InvalidUsernameOrPassword);
      return null;
    }

    final StringRequest request = new StringRequest("/user/login");

    request.addParam("username", username);
    request.addParam("password", pwd);

    // Latitude and longitude are sent only when the tracking manager has a position.
    LatLong lat = DataManager.get().getTrackingManager().getLatLong();
    if (lat != null) {
      request.addParam("latitude", lat.getLatitude());
      request.addParam("longitude", lat.getLongitude());
    }
    request.setListener(new LoginCallback(this, pwd, username));
    request.setPriority(1);
    lastRequestId = DataManagerAction.allocateId();

    return new SessionRequest(this, request, true, lastRequestId);
  }

  public final void updateAccount(final String username, final String pwd, final String email) {
    // A SUPERGUEST changes the password of the existing account; any other mode registers a new
    // one.
    boolean isUpdatePassword = this.userMode == UserMode.SUPERGUEST;

    final StringRequest request;

    if (isUpdatePassword) {
      request = new StringRequest("/user/changePassword");

      // The old password is the one held in memory, which came from preferences or the last login.
      request.addParam("oldPassword", this.password);
      request.addParam("newPassword", pwd);

      request.setListener(new PasswordChangeCallback(this, username, pwd, email));
    } else {
      request = new StringRequest("/user/register");

      if (username != null) {
        request.addParam("username", username);
      }
      request.addParam("password", pwd);
      // Email is sent only together with a username, so anonymous guest registration never carries
      // one.
      if (username != null && email != null) {
        request.addParam("email", email);
      }

      LatLong lat = DataManager.get().getTrackingManager().getLatLong();
      if (lat != null) {
        request.addParam("latitude", lat.getLatitude());
        request.addParam("longitude", lat.getLongitude());
      }

      request.setListener(new CreateUserCallback(this, username, pwd));
    }

    request.setPriority(1);
    lastRequestId = DataManagerAction.allocateId();

    // The flag is true for register and false for a password change.
    requestManager.enqueue(new SessionRequest(this, request, !isUpdatePassword, lastRequestId));
  }

  @SuppressWarnings("hiding")
  final boolean handleLoginResponse(final String responseStr, final String password) {
    try {
      SessionData sessionData = objectMapper.readValue(responseStr, SessionData.class);
      final UserProfile user = sessionData.user;
      final String gotUserId = user.getId();
      if (gotUserId != null) {
        userId = gotUserId;
      }

      final String username = user.getUsername();
      if (username != null) {
        this.userName = username;
      }

      final String email = user.getEmail();
      if (email != null) {
        this.email = email;
      }
    } catch (JsonParseException e) {
      notifyError(R.string.rentatix_LoginFailure);
      return false;
    } catch (JsonMappingException e) {
      notifyError(R.string.rentatix_LoginFailure);
      return false;
    } catch (IOException e) {
      notifyError(R.string.rentatix_LoginFailure);
      return false;
    }


    if (password != null) {
      this.password = password;
    }

    if ((userId != null) && (userName != null)) {
      if (userId.equalsIgnoreCase(userName)) {
        // we're a guest until we get a password
        userMode = UserMode.SUPERGUEST;
      } else {
        userMode = UserMode.LOGGED_IN;
      }
    }

    saveSession(this.userName, this.password, this.email, this.userId);
    return true;
  }

  @SuppressWarnings("hiding")
  final void saveSession(final String userName, final String password, final String email,
      final String userId) {
    // This commit is separate from the save below, so stale UserName, Password and SuperGuest are
    // gone even if saving throws. Email is not removed, so an old email survives a null one.
    this.removePreferences(Arrays.asList("UserName", "Password", "SuperGuest"));

    final List<Pair<String, Object>> prefsToSave = new ArrayList<Pair<String, Object>>();
    prefsToSave.add(new Pair<String, Object>("UserName", userName));
    prefsToSave.add(new Pair<String, Object>("Password", password));
    if (email != null) {
      prefsToSave.add(new Pair<String, Object>("Email", email));
    }
    // The stored UserId is replaced only when a new one is given. saveCredentials passes null and
    // keeps it.
    if (userId != null){
      this.removePreferences(Arrays.asList("UserId"));
      prefsToSave.add(new Pair<String, Object>("UserId", userId));
    }
    // Stores the mode as it is at call time, so handleLoginResponse updates userMode before
    // saving.
    prefsToSave.add(new Pair<String, Object>("SuperGuest",
                                             userMode == UserMode.SUPERGUEST));
    this.savePreferences(prefsToSave);
  }

  public final AccountInfo getAccount() {
    // Guests and super-guests have no account to show.
    if (isSuperGuest() || isGuest()) {
      return null;
    } else {
      return new AccountInfo(userName, email, loginInProgress);
    }
  }

  public final String getUserName() {
    // Returns an empty string instead of null for a missing name.
    if (this.userName == null) {
      return ""; //$NON-NLS-1$
    }
    return this.userName;
  }

  public final boolean isRegistered() {
    return this.userMode != UserMode.GUEST;
  }

  public final boolean isLoggedIn() {
    return this.userMode == UserMode.LOGGED_IN;
  }

  public final boolean isSuperGuest() {
    return this.userMode == UserMode.SUPERGUEST;
  }

  public final boolean isGuest() {
    return this.userMode == UserMode.GUEST;
  }

  public final void logout() {
    final VoidRequest request = new VoidRequest("/user/logout", (byte) 0);
    request.setListener(new LogoutCallback(this));
    request.setPriority(1);
    int lastRequestId = DataManagerAction.allocateId();

    // Remove any other requests when logging out
    requestManager.clearQueue();

    requestManager.enqueue(new SessionRequest(this, request, true, lastRequestId));
  }


  @SuppressWarnings("nls")
  private void savePreferences(final Collection<Pair<String, Object>> values) {
    // Only String, Boolean and Integer values are stored. Any other type, including a null value,
    // throws UnsupportedOperationException before commit, so nothing in the batch is written.
    final Editor editor = this.preferences.edit();

    for (final Pair<String, Object> keyValueResult : values) {
      if (keyValueResult.second instanceof String) {
        editor.putString(keyValueResult.first, (String) keyValueResult.second);
      } else if (keyValueResult.second instanceof Boolean) {
        editor.putBoolean(keyValueResult.first, (Boolean) keyValueResult.second);
      } else if (keyValueResult.second instanceof Integer) {
        editor.putInt(keyValueResult.first, (Integer) keyValueResult.second);
      } else {
        throw new UnsupportedOperationException();
      }
    }

    EditorCompat.commitCompat(editor);
  }

  void removePreferences(final Collection<String> keys) {
    final Editor editor = this.preferences.edit();

    for (final String key : keys) {
      editor.remove(key);
    }

    EditorCompat.commitCompat(editor);
  }

  public final void addListener(final ProgressListener listener) {
    listeners.add(listener);
  }

  public final void removeListener(final ProgressListener listener) {
    listeners.remove(listener);
  }

  public final void sendRequest(final int requestId, final DownloadRequest<?> request) {
    // Uses the caller's id, not allocateId, and leaves lastRequestId untouched.
    final SessionRequest sessionRequest = new SessionRequest(this, request, requestId);
    requestManager.enqueue(sessionRequest);
  }

  public final void cancelAll() {
    requestManager.stop();
  }

  public final void cancelRequest(final Integer requestId) {
    final SessionRequest sessionRequest = pendingRequests.get(requestId);
    if (sessionRequest != null) {
      // If the manager cannot cancel it, the callback is invoked instead and the map entry is
      // kept; a successful cancel removes the entry.
      if (!requestManager.cancel(sessionRequest)) {
        sessionRequest.invokeCallback();
      } else {
        pendingRequests.remove(requestId);
      }
    }
  }


  public final String getUserId() {
    return this.userId;
  }

  /**
   * Notifies all listeners that an error has occurred with the given error id.
   *
   * @param errorId the error identifier
   */
  void notifyError(final int errorId) {
    this.listeners.dispatch(new ErrorCallback(this, errorId));
  }

  /**
   * Clears the login-in-progress flag and notifies the listeners.
   */
  void endLogin() {
    loginInProgress = false;
    this.listeners.dispatch(new StartCallback(this));
  }

  @SuppressWarnings("hiding")
  void saveCredentials(final String userName, final String password, final String email) {
    // Passes a null id so the stored UserId is kept.
    saveSession(userName, password, email, null);
  }

  void renameUser(final String username, final String pwd, final String email) {
    // Only the new username is sent. Password and email go to the callback alone.
    final StringRequest request = new StringRequest("/user/rename");

    request.addParam("username", username);

    request.setListener(new RenameUserCallback(this, username, email, pwd));
    request.setPriority(1);
    lastRequestId = DataManagerAction.allocateId();

    requestManager.enqueue(new SessionRequest(this, request, false, lastRequestId));
  }

  /**
   * Returns false once executionCount reaches 3. Otherwise it returns false for 400, 409 and 500
   * to 505, and true for other codes. For 401 or 403 it retries only after a successful re-login.
   * For example, a 404 on the second attempt returns true.
   */
  boolean shouldRetry(final HttpResponseException ex,
      final int executionCount, final String path) {
    if (executionCount >= 3) {
      return false;
    }

    final int statusCode = ex.getStatusCode();

    if (statusCode == 401 || statusCode == 403) {
      // Only relative paths or ones under baseUrl get a re-login; others fail at once.
      if (!path.startsWith(baseUrl) && !path.startsWith("/")) { //$NON-NLS-1$
        return false;
      }

      // A GUEST has no credentials to log in with, so no retry.
      if (this.userMode == UserMode.GUEST) {
        return false;
      }

      try {
        // Log in again synchronously while other requests are held back
        final SessionRequest loginRequest =
            this.createLoginRequest(this.userName, this.password);
        // The queue is paused during the synchronous login, and the finally block resumes it on
        // success or failure.
        this.requestManager.pause();

        this.requestManager.download(loginRequest);
        // The download runs synchronously, so its success handling is invoked directly here.
        loginRequest.onSuccess();
        return true;

      } catch (Exception loginEx) {
        notifyError(R.string.rentatix_loginCookieError);
        return false;
      } finally {
        this.requestManager.resume();
      }
    } else if (statusCode >= 500 && statusCode <= 505) {
      return false;
    } else if (statusCode == 409 || statusCode == 400) {
      return false;
    }

    return true;
  }
}
