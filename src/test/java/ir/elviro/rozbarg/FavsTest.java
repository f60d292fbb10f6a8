/*
 * Checks favourites end to end against the local database. Items on subject, palace and lesson
 * screens are filed into folders through the favourite sheet. rows() renders the DAO's
 * getNotSyncFav result as one string, so the stored type, parent, item and status compare in a
 * single assertion. newFolder and pickFolder are the two ways to file an item, and both wait for
 * the sheet to close before returning. Other tests check that destroyed screens and dropped lesson
 * rows ignore new rows, and that the favourites screen renames, plays from and deletes, leaving
 * rows in place with status 0.
 */
package ir.elviro.rozbarg;

import static ir.elviro.rozbarg.NotesTest.db;
import static ir.elviro.rozbarg.NotesTest.find;
import static ir.elviro.rozbarg.NotesTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import ir.elviro.rozbarg.database.db.DaoAccess;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.FavsActivity;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.lessonview.LessonViewItem;

public class FavsTest extends AppTest {
    /**
     * Every assertion on stored favourites reads this one query through NotesTest.db.
     */
    static List<Fav> favs() {
        return db(DaoAccess::getNotSyncFav);
    }

    /** Each row as type:parent:resID:status (folders: type:0:title:status). */
    static String rows() {
        StringBuilder out = new StringBuilder();
        for (Fav f : favs()) {
            // A folder followed by subject 101 filed under parent 1 gives 0:0:<title>:1 0:1:101:1;
            // status 0 marks a row that was taken out but stays listed.
            out.append(f.getType()).append(':').append(f.getParentID()).append(':')
                    .append(f.getParentID().equals("0") ? f.getData() : f.getResID()).append(':').append(f.getStatus()).append(' ');
        }
        // trim drops the space after the last row, so expected strings end without one.
        return out.toString().trim();
    }

    /**
     * Types a title and saves. The rename dialog uses the same ids, so this also renames. Waiting
     * for the sheet to close keeps the caller's next step from running before the save.
     */
    static void newFolder(Dialog sheet, String title) {
        ((EditText) sheet.findViewById(R.id.folder_name_edit)).setText(title);
        tap(sheet.findViewById(R.id.save));
        waitFor(() -> !sheet.isShowing());
    }

    static void pickFolder(Dialog sheet, int index) {
        RecyclerView folders = sheet.findViewById(R.id.list);
        // Without this wait, getChildAt(index) could return null while the folder rows are still
        // being bound.
        waitFor(() -> folders.getChildCount() > index);
        tap(folders.getChildAt(index));
        waitFor(() -> !sheet.isShowing());
    }

    @Test
    public void favouriteIntoFoldersAndTakeOut() throws Exception {
        FishDetailActivity fish = start(FishDetailActivity.class, new Intent().putExtra("id", "101"));
        newFolder(sheet(fish.findViewById(R.id.l_fav)), "مناسبت‌ها");
        // The fav view's tag holds the screen's state: 1 once the item is filed, 0 once it is
        // taken out.
        waitFor(() -> "1".equals(fish.findViewById(R.id.fav).getTag()));
        FishDetailActivity other = start(FishDetailActivity.class, new Intent().putExtra("id", "102"));
        // Index 0 is the folder just made, so both subjects share parent 1 in the rows below.
        pickFolder(sheet(other.findViewById(R.id.l_fav)), 0);
        waitFor(() -> "1".equals(other.findViewById(R.id.fav).getTag()));
        assertEquals("0:0:مناسبت‌ها:1 0:1:101:1 0:1:102:1", rows());

        Dialog picker = sheet(other.findViewById(R.id.l_fav));
        // exist_list shows the folders that already hold this item; there is one here.
        ViewGroup in = picker.findViewById(R.id.exist_list);
        waitFor(() -> in.getChildCount() == 1);
        tap(in.getChildAt(0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitFor(() -> "0".equals(other.findViewById(R.id.fav).getTag()));
        // The third row, 102, now has status 0: taking an item out keeps its row and clears the
        // status.
        assertEquals("0:1:102:0", rows().split(" ")[2]);

        KoshkDetailActivity palace = start(KoshkDetailActivity.class, new Intent().putExtra("id", "111"));
        newFolder(sheet(palace.findViewById(R.id.l_fav)), "کاخ‌ها");
        bindPlayer();
        ChannelDetailActivity channel = start(ChannelDetailActivity.class, new Intent().putExtra("id", "201"));
        waitFor(() -> find(channel.getWindow().getDecorView(), LessonViewItem.class) != null);
        LessonViewItem lesson = find(channel.getWindow().getDecorView(), LessonViewItem.class);
        newFolder(sheet(lesson.fav), "درس‌ها");
        waitFor(() -> "1".equals(lesson.fav.getTag()));
        // Palaces are stored as type 3 and lessons as type 1, each with its folder row before its
        // item. The substring starts at the palace folder to skip the subject rows.
        assertEquals("3:0:کاخ‌ها:1 3:4:111:1 1:0:درس‌ها:1 1:6:2011:1", rows().substring(rows().indexOf("3:0")));
    }

    /** A closed subject or palace screen no longer follows its item's favourite and note. */
    @Test
    public void closedDetailsStopFollowingFavAndNote() {
        FishDetailActivity fish = start(FishDetailActivity.class, new Intent().putExtra("id", "101"));
        KoshkDetailActivity palace = start(KoshkDetailActivity.class, new Intent().putExtra("id", "111"));
        waitFor(() -> DetailTest.texts(fish.findViewById(R.id.list)).startsWith("نوروز|")
                && DetailTest.texts(palace.findViewById(R.id.list)).startsWith("کوشک|تخت جمشید|"));
        // Every activity started so far is paused, stopped and destroyed before the rows are
        // inserted.
        for (org.robolectric.android.controller.ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        db(d -> {
            // Each pair is an item id and its type: subject 101 as 0, palace 111 as 3.
            for (String[] item : new String[][]{{"101", "0"}, {"111", "3"}}) {
                Fav fav = new Fav();
                fav.setParentID("1");
                fav.setResID(item[0]);
                fav.setType(Integer.parseInt(item[1]));
                d.insertFav(fav);
                Note note = new Note();
                note.setResID(item[0]);
                note.setType(Integer.parseInt(item[1]));
                d.insertNote(note);
            }
            return null;
        });
        settle(500);
        // All four tags checked in one string; a screen still following its item would have set
        // its fav or note tag to 1.
        assertEquals("0000", "" + fish.findViewById(R.id.fav).getTag() + fish.findViewById(R.id.note).getTag()
                + palace.findViewById(R.id.fav).getTag() + palace.findViewById(R.id.note).getTag());
    }

    /**
     * Collects LessonViewItems depth first, without searching inside one.
     */
    private static void lessons(android.view.View v, List<LessonViewItem> out) {
        if (v instanceof LessonViewItem) {
            out.add((LessonViewItem) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lessons(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void favouritesScreenOpensEditsAndDeletes() throws Exception {
        bindPlayer();
        ChannelDetailActivity channel = start(ChannelDetailActivity.class, new Intent().putExtra("id", "201"));
        List<LessonViewItem> shown = new java.util.ArrayList<>();
        waitFor(() -> {
            // Clearing on each try keeps repeated polling from counting a row twice.
            shown.clear();
            lessons(channel.getWindow().getDecorView(), shown);
            return shown.size() >= 2;
        });
        newFolder(sheet(shown.get(0).fav), "درس‌ها");
        waitFor(() -> "1".equals(shown.get(0).fav.getTag()));
        pickFolder(sheet(shown.get(1).fav), 0);

        FavsActivity screen = start(FavsActivity.class, null);
        RecyclerView list = ((RecyclerViewWithEmptyView) screen.findViewById(R.id.list)).getList();
        String podcast = screen.getString(R.string.podcast);
        // One folder row, whose count reads 2 for the two lessons filed above.
        waitFor(() -> DetailTest.texts(list).equals("درس‌ها|" + screen.getString(R.string.include) + " 2 " + podcast + "|"));
        // a long press asks to delete the folder and opens nothing
        list.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(1000);
        list.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.back));
        settle(100);
        // The list is still shown after the dialog closes, so the long press opened no folder.
        assertTrue(list.isShown());
        tap(list.getChildAt(0).findViewById(R.id.menu));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.edit));
        newFolder(ShadowDialog.getLatestDialog(), "شنیده‌ها");
        waitFor(() -> DetailTest.texts(list).startsWith("شنیده‌ها|"));

        tap(list.getChildAt(0));
        // The same R.id.list now holds the folder's items, so the view is looked up again.
        RecyclerView items = ((RecyclerViewWithEmptyView) screen.findViewById(R.id.list)).getList();
        waitFor(() -> items.getChildCount() == 2 && DetailTest.texts(items).contains("قسمت دوم|"));
        // a lesson of the folder plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.calendar-app.example/files/20120.mp3"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        tap(items.findContainingItemView(SafirTest.text(items, "قسمت دوم")).findViewById(R.id.play));
        // The player service is driven by hand: the intent the play tap started is delivered to it
        // as a start command.
        player.withIntent(ChannelTest.lastStartedService()).startCommand(0, 1);
        waitFor(() -> player.get().isPlaying());
        assertEquals("20120", player.get().getCurrentItem().getId());
        tap(items.getChildAt(0).findViewById(R.id.img_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitFor(() -> items.getChildCount() == 1);
        // Deleted lesson 2011 keeps its row with status 0, while 2012 and the renamed folder stay
        // at 1.
        waitFor(() -> rows().equals("1:0:شنیده‌ها:1 1:1:2011:0 1:1:2012:1"));

        screen.onBackPressed();
        RecyclerView folders = ((RecyclerViewWithEmptyView) screen.findViewById(R.id.list)).getList();
        // Back returns to the folder list, whose count now reads 1.
        waitFor(() -> DetailTest.texts(folders).contains(" 1 " + podcast));
        tap(folders.getChildAt(0).findViewById(R.id.menu));
        // Delete is tapped twice: once in the menu dialog and once in the dialog that follows it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        waitFor(() -> folders.getChildCount() == 0);
        // Deleting the folder sets its own status and those of its items to 0; no row is removed.
        waitFor(() -> rows().equals("1:0:شنیده‌ها:0 1:1:2011:0 1:1:2012:0"));
    }

    /** Rows that a producer switch drops no longer follow their lesson's favourite and note. */
    @Test
    public void droppedLessonRowsStopFollowing() {
        bindPlayer();
        ChannelDetailActivity channel = start(ChannelDetailActivity.class, new Intent().putExtra("id", "201"));
        waitFor(() -> find(channel.getWindow().getDecorView(), LessonViewItem.class) != null);
        // The first row found is dropped once the pager moves to another producer.
        LessonViewItem dropped = find(channel.getWindow().getDecorView(), LessonViewItem.class);
        ViewPager2 producers = channel.findViewById(R.id.teacher_pager);
        producers.setCurrentItem(0, false);
        // Switching pages without animation replaces the rows; waiting for a different instance
        // shows that new rows were bound.
        producers.setCurrentItem(1, false);
        // A one-element array lets the lambda store the row it found.
        LessonViewItem[] lesson = new LessonViewItem[1];
        waitFor(() -> (lesson[0] = find(channel.getWindow().getDecorView(), LessonViewItem.class)) != null && lesson[0] != dropped);
        newFolder(sheet(lesson[0].fav), "درس‌ها");
        Dialog note = sheet(lesson[0].note);
        ((EditText) note.findViewById(R.id.note_title)).setText("درس");
        ((EditText) note.findViewById(R.id.note_text)).setText("شنیدنی");
        tap(note.findViewById(R.id.save));
        waitFor(() -> "1".equals(lesson[0].fav.getTag()) && "1".equals(lesson[0].note.getTag()));
        // The dropped row keeps 0 on both tags after the new row's favourite and note are saved.
        assertEquals("0 0", dropped.fav.getTag() + " " + dropped.note.getTag());
    }
}
