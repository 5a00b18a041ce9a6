package com.rentatix.rentatix.interfaces;

/**
 * Receives changes in connectivity state.
 */
public interface ConnectionListener {

  /**
  * Call the OnConnection Changed method when the connectivity status changes.
  * @param connection type of connectivity
  */
  public void onConnectionChanged( connectionType connection );

  /**
   * Besides link states, this also covers a link that is up while the server does not respond.
   */
  public enum connectionType {
    /**
     * State of no connection
     */
    CONNECTION_DOWN,
    /**
     * Connected via Wifi
     */
    CONNECTION_WIFI,
    /**
     * Connected over cellular network
     */
    CONNECTION_CELL,
    /**
     * State of no server response
     */
    CONNECTION_NOSERVER,
  }
}
