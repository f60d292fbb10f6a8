/*
 * Checks that the app's sync adapter copies local notes and favourites to the test server and
 * pulls server rows back into the local database. The test fills the database, has
 * SyncAdapterManager request a sync, and then runs the sync itself through SyncService's binder,
 * as the system would. Between the two rounds it changes rows on both sides. serverRows and id
 * read the server's in-memory user notes of one owner, which is how the test compares the two
 * sides.
 */
package ir.elviro.rozbarg;

import static ir.elviro.rozbarg.NotesTest.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import ir.elviro.rozbarg.database.db.DaoAccess;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.sync.SyncAdapterManager;
import ir.elviro.rozbarg.sync.SyncService;

/**
 * Its asserts compare sorted, colon-joined rows, so any change to the row format in serverRows
 * must be matched in the expected strings.
 */
public class SyncTest extends AppTest {
    /**
     * The account and authority that both the sync-request count and startSync use. The requested
     * sync is found under this same pair.
     */
    private static final Account ACCOUNT = new Account("Rozbarg", "ir.elviro.rozbarg");
    private static final String AUTHORITY = "ir.elviro.rozbarg.sync";

    /** The server's rows of this phone, each as type:data_type:client_parent:subject_id:data[:note]. */
    private static List<String> serverRows(String phone) throws Exception {
        List<String> out = new ArrayList<>();
        // Loops over a copy of the server's list, so rows the server adds or removes in the
        // meantime don't change the list while it is being read.
        for (JSONObject row : new ArrayList<>(server.userNotes())) {
            if (row.getString("owner").equals(phone)) {
                // A row without a note has no trailing part, so the folder reads "2:3:0::پوشه"
                // with an empty subject_id.
                out.add(row.getString("type") + ":" + row.getInt("data_type") + ":" + row.getString("client_parent") + ":"
                        + row.getString("subject_id") + ":" + row.getString("data") + (row.has("note") ? ":" + row.getString("note") : ""));
            }
        }
        // Sorting makes the result independent of the order in which the server stored the rows.
        java.util.Collections.sort(out);
        return out;
    }

    private static String id(String phone, String data) throws Exception {
        // Returns the id of the first matching row of that owner, or null when no row's data
        // matches.
        for (JSONObject row : new ArrayList<>(server.userNotes())) {
            if (row.getString("owner").equals(phone) && row.getString("data").equals(data)) {
                return row.getString("id");
            }
        }
        return null;
    }

    /** What the system does on a requested sync: binds SyncService and starts the sync through its binder. */
    private static void runSync() throws Exception {
        // A sync counts as finished once the stored last-sync time differs from this value, so the
        // wait at the end doesn't depend on how the adapter schedules its work.
        long before = pref().getLastSync();
        // Makes the binder calls below appear to come from the system uid, as a sync the system
        // starts would.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
        // ISyncContext.Default is used as the sync context, and the extras Bundle is empty.
        adapter.startSync(new ISyncContext.Default(), AUTHORITY, ACCOUNT, new Bundle());
        waitFor(() -> pref().getLastSync() != before);
    }

    @Test
    public void notesAndFavouritesSyncBothWays() throws Exception {
        // The token is used later to post a favourite as if from the web.
        String token = login("989120000606", "کاربر");
        Fav folder = Fav.folderCreate("پوشه", 0xFF43A047, ExtraItemType.Koshk);
        // The folder is inserted first so that its local id exists before the item points to it.
        // The returned Long is unboxed and then narrowed to int.
        folder.set_ID((int) (long) db(d -> d.insertFav(folder)));
        Fav item = new Fav();
        item.setParentID(folder.getID());
        item.setResID("111");
        item.setData("{}");
        item.setType(ExtraItemType.Koshk.value);
        item.setLastUpdate(new java.util.Date());
        db(d -> d.insertFav(item));
        Note note = new Note();
        note.setResID("101");
        note.setNote("متن");
        note.setLastUpdate(new java.util.Date());
        // The lambda returns 0 only so that db(...) has a value to return.
        db(d -> { d.insertNote(note); return 0; });

        SyncAdapterManager.init(context());
        SyncAdapterManager.forceRefresh();
        // init followed by forceRefresh must have recorded exactly one sync request for this
        // account and authority before the sync is run by hand.
        assertEquals(1, ShadowContentResolver.getStatus(ACCOUNT, AUTHORITY).syncRequests);
        runSync();
        String folderId = id("989120000606", "پوشه");
        // The item's client_parent is the folder's server id, not its local id; if the server gave
        // the folder id 1000, the expected row is "2:3:1000:111:{}".
        assertEquals("[1:0::101::متن, 2:3:0::پوشه, 2:3:" + folderId + ":111:{}]", serverRows("989120000606").toString());
        List<Fav> favs = db(DaoAccess::getNotSyncFav);
        // After the sync, the first unsynced fav (the folder) has the server id as its own id, and
        // the second (the item) has it as its parent id.
        assertEquals(folderId + " " + folderId, favs.get(0).getID() + " " + favs.get(1).getParentID());

        Note synced = db(DaoAccess::getNotSyncNote).get(0);
        synced.setNote("متن تازه");
        db(d -> { d.updateNote(synced); return 0; });
        Fav taken = favs.get(1);
        // Setting status 0 is expected to make the sync remove the item, which the next assert
        // checks by its absence on the server.
        taken.setStatus(0);
        db(d -> { d.updateFav(taken); return 0; });
        call("POST", "/usernotes", "{\"client_parent\":\"0\",\"subject_id\":\"\",\"data\":\"از وب\",\"data_type\":0,\"type\":\"2\"}", token);
        runSync();
        // The server now holds the edited note text, the folder, and the row posted from the web
        // with client_parent 0, while row 111 is gone.
        assertEquals("[1:0::101::متن تازه, 2:0:0::از وب, 2:3:0::پوشه]", serverRows("989120000606").toString());
        Note back = db(DaoAccess::getNotSyncNote).get(0);
        // The note keeps its local id, so the pulled text updated the existing row instead of
        // adding a second one.
        assertEquals(synced.getID() + " متن تازه", back.getID() + " " + back.getNote());
        List<String> rows = new ArrayList<>();
        for (Fav f : db(DaoAccess::getNotSyncFav)) {
            rows.add(f.getID() + ":" + f.getData() + ":" + f.getType() + ":" + f.getColor());
        }
        java.util.Collections.sort(rows);
        // The colour literal is larger than the int maximum, so it prints as a negative number.
        // The web row comes down with its server id, type 0 and colour 0.
        assertEquals("[" + folderId + ":پوشه:3:" + 0xFF43A047 + ", " + id("989120000606", "از وب") + ":از وب:0:0]", rows.toString());
    }
}
