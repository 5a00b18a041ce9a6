package com.rentatix.rentatix.application;

import android.os.Handler;

import com.rentatix.rentatix.interfaces.ConnectionListener;
import com.rentatix.rentatix.sensors.ListenerNotifier;

/** 
 * Class responsible for managing ConnectionListener objects and updating them about changes
 * in network connectivity.
 */
public final class ConnectionNotifier {

    /*------------------------------------------------------------------------------- members ------*/
    private final ListenerNotifier<ConnectionListener> listeners;

    /**
     * Set when no server is reachable; only then does onNetworkRestored send a notification.
     */
    private boolean connecting = false;

    private ConnectionListener.connectionType connectionType;
    
    /*-------------------------------------------------------------------------------- public ------*/
    /** Constructor.
     * 
     * @param handler - The handler associated with the notifying thread.
     */
    public ConnectionNotifier(final Handler handler) {
        listeners = new ListenerNotifier<ConnectionListener>(handler);
    } /* ConnectionNotifier() */

    /** Add a listener.
     * 
     * @param listener - The listener to notify of events.
     * @see com.rentatix.rentatix.interfaces.ConnectionListener
     */
    public final void addListener(final ConnectionListener listener) {
        listeners.add(listener);
    } /* addListener() */

    /** Remove a listener.
     * 
     * @param listener - The listener to remove.
     * @see #addListener(ConnectionListener)
     */
    public final void removeListener(final ConnectionListener listener) {
        listeners.remove(listener);
    } /* removeListener() */

    /** Notify that no server connection is available. */
    public final void notifyNoServer() {
        connecting = true;
        notifyConnectionType(ConnectionListener.connectionType.CONNECTION_NOSERVER);
    } /* notifyNoServer() */
    
    /** Notify that a network connection has been restored.
     * 
     * This will notify wifi as a priority.
     */
    public final void onNetworkRestored() {
        // A restore with neither wifi nor cell connected sends nothing, yet connecting is still
        // cleared, so later restores are ignored until notifyNoServer is called again.
        if (connecting) {
            connecting = false;
            if (DataManager.get().isWifiConnected()){
                notifyConnectionType(ConnectionListener.connectionType.CONNECTION_WIFI);
            } else if (DataManager.get().isCellConnected()){
                notifyConnectionType(ConnectionListener.connectionType.CONNECTION_CELL);
            }
         }  
    } /* onNetworkRestored() */

  

    /** Notify regardless of event type.
     * 
     * @param connectionType - A type value to report with the notification.
     * @see com.rentatix.rentatix.interfaces.ConnectionListener.connectionType
     * @see com.rentatix.rentatix.sensors.ListenerNotifier
     */
    public final void notifyConnectionType(final ConnectionListener.connectionType connectionType) {
        // Remembers the last type sent so getConnectionType can report it.
        this.connectionType = connectionType;
        // Dispatch goes through ListenerNotifier, which was built with the handler passed to the
        // constructor.
        listeners.dispatch(new ConnectionNotification(this, connectionType));
    } /* notifyConnectionType() */
    
    
    /** 
     * @return the connection type for the notification. 
     */
    public final ConnectionListener.connectionType getConnectionType() {
        return connectionType;
    } /* getConnectionType() */
} /* class ConnectionNotifier */
