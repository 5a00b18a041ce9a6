/*
 * An Android service that refuses binding, since onBind returns null for every intent.
 */
package com.rentatix.rentatix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HappeningNotifierService  extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
