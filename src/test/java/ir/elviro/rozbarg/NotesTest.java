/*
 * Exercises notes on content screens and on the notes list screen. Each note is written through a
 * sheet opened by a screen's note button: sheet opens it, write fills and saves it, and the stored
 * rows are read back through db to check resource id, type, status and text. The second test also
 * swaps the notes screen's presenter by reflection, to count how often a tab tap reads notes.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;

import ir.elviro.rozbarg.database.db.DaoAccess;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.NotesActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.presenter.NotesActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.lessonview.LessonViewItem;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

public class NotesTest extends AppTest {
    /** Runs a DAO call off the main thread, as Room asks. */
    static <T> T db(Function<DaoAccess, T> query) {
        // Each call builds a single-thread executor and blocks on get(), so the caller sees the
        // DAO result synchronously; a failure in the query or in the wait comes back wrapped in a
        // RuntimeException.
        try {
            return Executors.newSingleThreadExecutor().submit(() -> query.apply(Database.getInstance(context()).DaoAccess())).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Depth-first search that checks v itself before its children, in child order, so it returns
     * the first match in that order, or null when nothing in the tree is a cls.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view (again while nothing opens) until a new dialog shows, and returns it. */
    static Dialog sheet(View button) {
        // The dialog shown before the tap is kept so that only a different dialog instance counts
        // as the new sheet.
        Dialog before = ShadowDialog.getLatestDialog();
        // The tap is repeated inside the condition because a tap may not open anything yet; the
        // loop ends once a different dialog is the latest.
        waitFor(() -> {
            tap(button);
            return ShadowDialog.getLatestDialog() != before;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The assertions below take indexes 0, 1 and 2 of this list as the first, second and third
     * note written in a test.
     */
    private static List<Note> notes() {
        return db(DaoAccess::getNotSyncNote);
    }

    private static void write(Dialog sheet, String title, String text) {
        ((EditText) sheet.findViewById(R.id.note_title)).setText(title);
        ((EditText) sheet.findViewById(R.id.note_text)).setText(text);
        tap(sheet.findViewById(R.id.save));
        // settle(100) inside the condition lets time move between checks, so the delayed close can
        // happen.
        waitFor(() -> {
            settle(100); // the sheet closes half a second after the note is stored
            return !sheet.isShowing();
        });
    }

    @Test
    public void noteOnSubjectPalaceAndLesson() throws Exception {
        FishDetailActivity fish = start(FishDetailActivity.class, new Intent().putExtra("id", "101"));
        Dialog first = sheet(fish.findViewById(R.id.l_note));
        ((EditText) first.findViewById(R.id.note_text)).setText("متن");
        tap(first.findViewById(R.id.save)); // refused without a title, then saved with one
        assertTrue(first.isShowing());
        write(first, "یادداشت", "متن");
        // The note button's tag reads "1" once a note is stored for the item, and "0" after it is
        // deleted further down.
        waitFor(() -> "1".equals(fish.findViewById(R.id.note).getTag()));
        Note note = notes().get(0);
        // Joining the fields into one string shows every mismatch at once: resource id 101, type 0
        // for this kind of screen, status 1 and the text.
        assertEquals("101|0|1|متن", note.getResID() + "|" + note.getType() + "|" + note.getStatus() + "|" + note.getNote());

        // On an item that already has a note, the sheet shows the stored text, and it can be
        // changed only after edit is tapped.
        Dialog read = sheet(fish.findViewById(R.id.l_note));
        assertEquals("متن", ((TextView) read.findViewById(R.id.note_text)).getText().toString());
        tap(read.findViewById(R.id.edit));
        write(read, "یادداشت", "متن تازه");
        assertEquals("متن تازه", notes().get(0).getNote());
        // Editing updates the same row rather than adding a new one, so the count stays at 1.
        assertEquals(1, notes().size());

        Dialog del = sheet(fish.findViewById(R.id.l_note));
        tap(del.findViewById(R.id.delete));
        // The first delete opens a confirmation dialog, and the delete button in that dialog
        // removes the note.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitFor(() -> "0".equals(fish.findViewById(R.id.note).getTag()));
        // Deleting keeps the row and sets its status to 0, so notes() still returns it.
        assertEquals(0, notes().get(0).getStatus());

        KoshkDetailActivity palace = start(KoshkDetailActivity.class, new Intent().putExtra("id", "111"));
        write(sheet(palace.findViewById(R.id.l_note)), "کاخ", "دیدنی");
        bindPlayer();
        ChannelDetailActivity channel = start(ChannelDetailActivity.class, new Intent().putExtra("id", "201"));
        // The lesson rows load after the screen starts, so the test waits for a LessonViewItem
        // before using its note button.
        waitFor(() -> find(channel.getWindow().getDecorView(), LessonViewItem.class) != null);
        write(sheet(find(channel.getWindow().getDecorView(), LessonViewItem.class).note), "درس", "شنیدنی");
        // Notes 1 and 2 are the palace note and the lesson note: resource 111 with type 3, and
        // resource 2011 with type 1.
        assertEquals("111|3|2011|1", notes().get(1).getResID() + "|" + notes().get(1).getType() + "|"
                + notes().get(2).getResID() + "|" + notes().get(2).getType());
    }

    /**
     * Flattens the texts in tab i's custom view through DetailTest.texts; the assertions compare
     * the result with a tab title followed by a count and a trailing bar, such as "|1|".
     */
    private static String tab(TabLayout tabs, int i) {
        return DetailTest.texts(tabs.getTabAt(i).getCustomView());
    }

    @Test
    public void notesScreenListsEditsDeletesAndOpens() throws Exception {
        FishDetailActivity fish = start(FishDetailActivity.class, new Intent().putExtra("id", "101"));
        write(sheet(fish.findViewById(R.id.l_note)), "یادداشت", "متن");
        KoshkDetailActivity palace = start(KoshkDetailActivity.class, new Intent().putExtra("id", "112"));
        write(sheet(palace.findViewById(R.id.l_note)), "کاخ", "دیدنی");

        NotesActivity notes = start(NotesActivity.class, null);
        TabLayout tabs = notes.findViewById(R.id.tab_layout);
        // One fish note (101) and one palace note (112) are written first, and the notes screen
        // then shows three tabs.
        waitFor(() -> tabs.getTabCount() == 3);
        // Tab 0 counts the one palace note, tab 1 has none and tab 2 has the one fish note.
        assertEquals(notes.getString(R.string.fp_f3) + "|1|", tab(tabs, 0));
        assertEquals(notes.getString(R.string.fp_f1) + "|0|", tab(tabs, 1));
        assertEquals(notes.getString(R.string.fp_f2) + "|1|", tab(tabs, 2));
        RecyclerView list = ((RecyclerViewWithEmptyView) notes.findViewById(R.id.list)).getList();
        tabs.getTabAt(0).select();
        waitFor(() -> DetailTest.texts(list).contains("کاخ|دیدنی|"));
        tabs.getTabAt(2).select();
        waitFor(() -> list.getChildCount() == 1 && DetailTest.texts(list).contains("یادداشت|متن|"));
        // The message argument prints the list's texts if the check fails.
        assertTrue(DetailTest.texts(list), DetailTest.texts(list).contains("آغاز سال نو|نوروز|"));
        // a palace note stored meanwhile (as a sync does) lists no tab's notes in this one
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // The inserted note carries only type 3, the type the palace note was stored with above,
        // and no text.
        Note synced = new Note();
        synced.setType(3);
        db(d -> { d.insertNote(synced); return 0; });
        settle(500);
        // The same adapter instance after 500 ms shows that the database change did not rebuild
        // the shown list.
        assertSame(shown, list.getAdapter());

        // Tapping the first row and then custom_view starts the note's item screen, which is
        // checked to be FishDetailActivity with id 101.
        tap(list.getChildAt(0));
        tap(notes.findViewById(R.id.custom_view));
        Intent open = Shadows.shadowOf(notes).getNextStartedActivity();
        assertEquals(FishDetailActivity.class.getName() + " 101", open.getComponent().getClassName() + " " + open.getStringExtra("id"));
        // img_edit, edt_note_text and save edit the note in place on the notes screen, and the
        // list text follows the change.
        tap(notes.findViewById(R.id.img_edit));
        ((EditText) notes.findViewById(R.id.edt_note_text)).setText("متن دیگر");
        tap(notes.findViewById(R.id.save));
        waitFor(() -> DetailTest.texts(list).contains("یادداشت|متن دیگر|"));

        // The row's option button opens a dialog whose delete removes the note; tab 2's count then
        // drops to 0 and the list empties.
        tap(list.getChildAt(0).findViewById(R.id.option));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitFor(() -> tab(tabs, 2).endsWith("|0|") && list.getChildCount() == 0);
        // a tab tap reads its notes once, however often the counts were reloaded
        int[] queries = {0};
        // The private presenter field is replaced by a subclass that counts getNotes calls before
        // delegating, so a single tab tap can be checked to query only once.
        java.lang.reflect.Field presenter = NotesActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        presenter.set(notes, new NotesActivityPresenter(notes) {
            @Override
            public void getNotes(ExtraItemType type) {
                queries[0]++;
                super.getNotes(type);
            }
        });
        tap(tabs.getTabAt(0).getCustomView());
        assertEquals(1, queries[0]);
        // Final state: the fish note has status 0 and its edited text, and the palace note still
        // has status 1.
        assertEquals("0|متن دیگر|1", notes().get(0).getStatus() + "|" + notes().get(0).getNote() + "|" + notes().get(1).getStatus());
    }
}
