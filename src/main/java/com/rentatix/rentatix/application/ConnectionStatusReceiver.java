package com.rentatix.rentatix.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentatix.rentatix.interfaces.ConnectionListener.connectionType;

/**
 * Receiver for Connectivity change broadcasts that relays this on to the
 * application.
 */
public class ConnectionStatusReceiver extends BroadcastReceiver
{
   /**
    * Called on receipt of a message indicating a change in connectivity.
    *
    * @param context
    *      the context the receiver is running in
    * @param intent
    *      the intent being received
    */
   @Override
   public void onReceive(Context context, Intent intent)
   {
      // we don't care about any other state changes than connectivity
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
      {
         // check context has been initialised
         DataManager dataManager = null;

         // DataManager.get() throws until create() or restore() has run, so a broadcast arriving
         // earlier is dropped.
         try
         {
            dataManager = DataManager.get();

         }
         catch (Exception e)
         {
            // we are not initialised so cannot return anything useful here
            return;
         }

         // With no extra present, the default of false treats the network as up.
         boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

         // choose the current connection type
         connectionType connection = null;

         if (noConnection)
         {
            connection = connectionType.CONNECTION_DOWN;
         }
         else
         {
            // Reads the network info carried by the broadcast itself, not a fresh query of the
            // current active network.
            NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (netInfo != null)
            {
               // Network types other than mobile and WiFi leave connection null, and null is still
               // passed to the notifier.
               if ( netInfo.getType() == ConnectivityManager.TYPE_MOBILE )
               {
                  connection = connectionType.CONNECTION_CELL;
               }
               else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
               {
                  connection = connectionType.CONNECTION_WIFI;
               }
            }
         }

         // when on WiFi, reset the tracker of existing storage

         if ( dataManager.hasStorage() && dataManager.isWifiConnected() )
         {
            // isWifiConnected() queries the active network now, independent of the broadcast
            // extras; hasStorage() is checked first so this never creates the tracker.
            dataManager.getStorage().resetTracker();
         }

         // notify to the rest of the system

         ConnectionNotifier notifier = dataManager.getConnectionNotifier();
         // Called even when connection is null, so listeners must accept a null type.
         notifier.notifyConnectionType(connection);
      }
   }
}
