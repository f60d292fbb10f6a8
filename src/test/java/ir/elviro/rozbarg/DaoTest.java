/*
 * Checks the DaoAccess queries that the notes, favourites and sync rely on, run through the db
 * helper on Robolectric's SQLite. note(), fav() and folder() insert rows and hand them back for
 * later queries. live() reads the first non-null value of a LiveData query. ids() turns rows into
 * a list string for one-line assertions. The notes test covers filtering by type, existence checks
 * and soft delete. The favourites test covers folders and items filtered by type, status and
 * parent folder, their counts, and the unsynced list.
 */
package ir.elviro.rozbarg;

import static ir.elviro.rozbarg.NotesTest.db;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ir.elviro.rozbarg.database.db.DaoAccess;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;

/** The Room queries that the notes, favourites and sync rest on, on Robolectric's SQLite. */
public class DaoTest extends AppTest {
    static <T> T live(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        // observeForever needs no lifecycle owner; the value stays null until the query first
        // emits, which the wait below depends on.
        data.observeForever(value::set);
        waitFor(() -> value.get() != null);
        return value.get();
    }

    private static Note note(String resId, ExtraItemType type) {
        Note note = new Note();
        note.setResID(resId);
        note.setType(type.value);
        note.setNote(resId);
        db(d -> { d.insertNote(note); return 0; });
        // The inserted Note has no id, so it is read back as the last unsynced note, which in
        // insertion order is the one just added; soft delete later needs that stored row.
        return db(DaoAccess::getNotSyncNote).get(db(DaoAccess::getNotSyncNote).size() - 1);
    }

    private static Fav fav(Fav folder, String resId, ExtraItemType type, int status) {
        Fav fav = new Fav();
        fav.setParentID(folder.getID());
        fav.setResID(resId);
        fav.setType(type.value);
        fav.setStatus(status);
        db(d -> d.insertFav(fav));
        return fav;
    }

    private static Fav folder(String title, ExtraItemType type, int status) {
        Fav folder = Fav.folderCreate(title, 0, type);
        folder.setStatus(status);
        // insertFav returns the new row id as a long; it is stored on the folder so items can use
        // its id as their parent.
        folder.set_ID((int) (long) db(d -> d.insertFav(folder)));
        return folder;
    }

    private static String ids(List<? extends Object> rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            // Notes give their resID. Folders, whose parent is "0", give their data, which holds
            // the title. Items give their resID.
            out.add(row instanceof Note ? ((Note) row).getResID() : ((Fav) row).getParentID().equals("0") ? ((Fav) row).getData() : ((Fav) row).getResID());
        }
        return out.toString();
    }

    @Test
    public void notesByTypeAndSoftDelete() {
        note("101", ExtraItemType.Taghche);
        note("111", ExtraItemType.Koshk);
        Note gone = note("102", ExtraItemType.Taghche);
        // The delete is soft: the row stays for the sync, with status 0 as the last assertion
        // shows.
        db(d -> { d.deleteNote(gone); return 0; });

        // The deleted note 102 is left out of the type filter and both existence checks, and the
        // Koshk note is left out of the Taghche filter.
        assertEquals("[101]", ids(live(db(d -> d.getAllNoteFromType(ExtraItemType.Taghche.value)))));
        assertEquals("[101, 111]", ids(live(db(DaoAccess::getAllNotes))));
        assertEquals("[111]", ids(live(db(d -> d.noteExist("111", ExtraItemType.Koshk.value)))));
        assertEquals("[]", ids(live(db(d -> d.noteExist("111", ExtraItemType.Taghche.value)))));
        assertEquals("[]", ids(live(db(d -> d.noteExist("102", ExtraItemType.Taghche.value)))));
        // the sync still sees the deleted note, to tell the server
        assertEquals("[101, 111, 102] 0", ids(db(DaoAccess::getNotSyncNote)) + " " + db(DaoAccess::getNotSyncNote).get(2).getStatus());
    }

    @Test
    public void favouritesByKindWithCounts() {
        // The last argument is the status; rows with status 0 are the ones the folder and item
        // queries below leave out.
        Fav lessons = folder("درس‌ها", ExtraItemType.Safir, 1);
        Fav palaces = folder("کاخ‌ها", ExtraItemType.Koshk, 1);
        folder("کهنه", ExtraItemType.Safir, 0);
        fav(lessons, "2011", ExtraItemType.Safir, 1);
        fav(lessons, "2012", ExtraItemType.Safir, 0);
        fav(palaces, "111", ExtraItemType.Koshk, 1);
        fav(palaces, "2011", ExtraItemType.Koshk, 1);

        // The status-0 Safir folder is not listed, so only one Safir folder remains.
        assertEquals("[درس‌ها]", ids(db(d -> d.getFavFoldersFromTypeSync(ExtraItemType.Safir.value))));
        assertEquals("[کاخ‌ها]", ids(live(db(d -> d.getFavFoldersFromType(ExtraItemType.Koshk.value)))));
        // The counts for types 1 and 3 are each 1, which matches one active Safir folder and one
        // active Koshk folder.
        assertEquals("1 1 0", db(d -> d.getFolderCountFromType(1) + " " + d.getFolderCountFromType(3) + " " + d.getFolderCountFromType(0)));
        // Type 1 counts one item because item 2012 has status 0, and type 3 counts both palace
        // items.
        assertEquals("1 2", db(d -> d.getCountOfItemInFolderFromType(1) + " " + d.getCountOfItemInFolderFromType(3)));
        assertEquals("1 2", db(d -> d.getFavCountInFolder(lessons.getID()) + " " + d.getFavCountInFolder(palaces.getID())));
        assertEquals("[2011]", ids(db(d -> d.getFavItemInFolderSync(ExtraItemType.Safir.value, lessons.getID()))));
        assertEquals("[111, 2011]", ids(db(d -> d.getFavItemInFolderSync(ExtraItemType.Koshk.value, palaces.getID()))));
        // Items are filtered by type as well as by folder, so a Safir query on the palace folder
        // is empty.
        assertEquals("[]", ids(db(d -> d.getFavItemInFolderSync(ExtraItemType.Safir.value, palaces.getID()))));
        assertEquals("[2011]", ids(db(d -> d.getFavByParentID(palaces.getID(), "2011", ExtraItemType.Koshk.value))));
        assertEquals("[2011]", ids(live(db(d -> d.favExist("2011", ExtraItemType.Safir.value)))));
        // favExist ignores the status-0 item 2012.
        assertEquals("[]", ids(live(db(d -> d.favExist("2012", ExtraItemType.Safir.value)))));
        // Only the palace folder holds Koshk item 111.
        assertEquals("[کاخ‌ها]", ids(live(db(d -> d.getAllFolderHaveItemID("111", ExtraItemType.Koshk.value)))));
        // All seven rows, three folders and four items, count as unsynced whatever their status.
        assertEquals(7, db(DaoAccess::getNotSyncFav).size());
    }
}
