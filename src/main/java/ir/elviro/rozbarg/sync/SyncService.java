/*
 * A bound service that hands the sync framework the binder of one SyncAdapter shared by every
 * instance of the service.
 */
package ir.elviro.rozbarg.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock on the class ensures that service instances created one after another reuse a
        // single adapter.
        synchronized (SyncService.class) {
            if (syncAdapter == null) syncAdapter = new SyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
