/*
 * Searches from the home screen and checks that the result list has one section per kind of
 * content, each with a count and the kind's label. Tapping a result must start the matching detail
 * screen with its id, and a "+ 1" link must open SearchMoreActivity with the rest of that kind.
 * The second test checks the order of the search history on a fresh screen.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Shadows;

import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchMoreActivity;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

public class SearchTest extends ShownTextTest {

    @Test
    public void wordGivesASectionPerKindWhoseResultsOpenTheirDetail() throws Exception {
        login("989120000701", "مینا");
        HomeActivityList home = start(HomeActivityList.class, null);
        tap(home.findViewById(R.id.search));
        SearchActivity search = (SearchActivity) next(home);

        EditText box = search.findViewById(R.id.search_box);
        box.setText("ر");
        // Submitting through the editor action runs the search just as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((RecyclerViewWithEmptyView) search.findViewById(R.id.list)).getList();
        // Four items, one section for each kind listed in sections below.
        waitShown(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        // Each header reads count, kind, the R.string.in word and then the page name, for example
        // "2 " + podcast + in + fp_f1; it is built from resources, so it follows the app's
        // strings.
        String in = " " + search.getString(R.string.in) + " ";
        String[][] sections = {
                {"2 " + search.getString(R.string.podcast) + in + search.getString(R.string.fp_f1), "تاریخ ایران"},
                {"2 " + search.getString(R.string.fish_) + in + search.getString(R.string.fp_f2), "نوروز"},
                {"7 " + search.getString(R.string.live) + in + search.getString(R.string.fp_f4), "نشست تاریخ شفاهی"},
                {"3 " + search.getString(R.string.parvandeh) + in + search.getString(R.string.fp_f3), "پاسارگاد"}};
        Class<?>[] details = {ChannelDetailActivity.class, FishDetailActivity.class, NaghareDetailActivity.class,
                KoshkDetailActivity.class};
        String[] ids = {"201", "101", "401", "112"};
        // Each section is scrolled into view, its header awaited and its listed result clicked;
        // the started intent must name details[i] with ids[i].
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(i);
            String[] section = sections[i];
            waitShown(() -> shown(list).contains(section[0]));
            click(list, section[1]);
            Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
            assertEquals(details[i].getName(), detail.getComponent().getClassName());
            assertEquals(ids[i], detail.getStringExtra("id"));
        }

        list.scrollToPosition(1);
        waitShown(() -> shown(list).contains("نوروز"));
        // The fish section's header counts 2 and it carries a "+ 1" link; the more screen lists
        // both results, and its other result starts id 102.
        click(list, "+ 1 " + search.getString(R.string.fish_));
        Activity more = next(search);
        assertTrue(more instanceof SearchMoreActivity);
        View moreList = more.findViewById(R.id.list);
        waitShown(() -> shown(moreList).contains("عاشورا"));
        assertShows(moreList, "نوروز");
        click(moreList, "عاشورا");
        Intent detail = Shadows.shadowOf(more).getNextStartedActivity();
        assertEquals(FishDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("id"));
    }

    @Test
    public void historyShowsTheLastSearchFirst() {
        SearchActivity search = start(SearchActivity.class, null);
        EditText box = search.findViewById(R.id.search_box);
        // Three searches are run in order, and a new SearchActivity must then list them newest
        // first.
        for (String word : new String[]{"نوروز", "تاریخ", "پاسارگاد"}) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // The history is read from a second, fresh SearchActivity, so it has to outlive the first
        // one.
        View history = start(SearchActivity.class, null).findViewById(R.id.h_list);
        waitShown(() -> !texts(history).isEmpty());
        assertEquals("پاسارگاد\nتاریخ\nنوروز", shown(history));
    }
}
