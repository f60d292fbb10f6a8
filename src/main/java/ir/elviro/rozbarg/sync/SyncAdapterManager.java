/*
 * Registers the app's sync account and turns on automatic syncing every hour for the authority.
 * init must run before forceRefresh, because the account it stores is what forceRefresh uses, and
 * until then forceRefresh does nothing.
 */
package ir.elviro.rozbarg.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

public class SyncAdapterManager {
    private static final String ACCOUNT_TYPE = "ir.elviro.rozbarg";
    private static final String AUTHORITY = "ir.elviro.rozbarg.sync";
    /**
     * In seconds, since addPeriodicSync takes seconds, so 3600 means hourly.
     */
    private static final long SYNC_INTERVAL = 60 * 60;
    private static Account account;

    public static void init(Context context) {
        account = new Account("Rozbarg", ACCOUNT_TYPE);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // Adding an account that already exists returns false and changes nothing, so init can run
        // again.
        accountManager.addAccountExplicitly(account, null, null);
        ContentResolver.setIsSyncable(account, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        ContentResolver.addPeriodicSync(account, AUTHORITY, Bundle.EMPTY, SYNC_INTERVAL);
    }

    public static void forceRefresh() {
        if (account == null) return;
        Bundle bundle = new Bundle();
        // Manual and expedited together ask the framework to run this sync now, ahead of the
        // periodic schedule.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, AUTHORITY, bundle);
    }
}
