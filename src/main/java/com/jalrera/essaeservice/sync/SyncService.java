package com.jalrera.essaeservice.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the sync adapter to the system's sync manager.
 */
public class SyncService extends Service {

    private SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        syncAdapter = new SyncAdapter(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
