/*
 * A started service that does no work of its own; it asks to be restarted after being killed and
 * cannot be bound.
 */
package com.veltatix.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started on Android 5 and 6 so that the system keeps the app's process, and with it the push
 * connection, running in the background; the system starts it again if it has to stop it.
 */
public class UMJobService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system re-create the service after killing it, calling
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
