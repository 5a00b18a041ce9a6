/*
 * Starts the login screen for a result under request code 7, then reloads the map's auras at once
 * without waiting for that result.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.Intent;

import com.rentatix.rentatix.LoginActivity;

final class StartLoginRunnable implements Runnable {
    final HappeningMap map;
    
    StartLoginRunnable(HappeningMap happeningMap) {
        map = happeningMap;
    }
    
    @Override
    public final void run() {
        Intent loginIntent;
        loginIntent = new Intent(map, LoginActivity.class);
        map.startActivityForResult(loginIntent, 7);
        map.reloadAuras();
    }
}
