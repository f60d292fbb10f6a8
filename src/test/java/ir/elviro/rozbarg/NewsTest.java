/*
 * Logs in, opens the news list from the home screen and checks that it grows from four to six
 * items once scrolled to its last row. It then checks that tapping an item opens its detail screen
 * with the item's id and its shown title. The helpers login, start, tap, next, waitShown, shown,
 * click and assertShows come from ShownTextTest.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

public class NewsTest extends ShownTextTest {

    @Test
    public void newsComeInPagesAndEachOpensItsDetail() throws Exception {
        login("989120000711", "مینا");
        HomeActivityList home = start(HomeActivityList.class, null);
        tap(home.findViewById(R.id.news));
        Activity news = next(home);
        assertTrue(news instanceof NewsActivity);

        RecyclerView list = ((RecyclerViewWithEmptyView) news.findViewById(R.id.list)).getList();
        // The adapter is attached only once the first page arrives, so the null check keeps
        // getItemCount from failing before then; four is that first page's size.
        waitShown(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Scrolling to the last of the four rows asks for the next page, which here brings the
        // count to six.
        list.scrollToPosition(3);
        waitShown(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        waitShown(() -> shown(list).contains("مسابقه یلدا"));

        list.scrollToPosition(0);
        waitShown(() -> shown(list).contains("انتشار نسخه جدید"));
        click(list, "انتشار نسخه جدید");
        Activity detail = next(news);
        assertTrue(detail instanceof NewsDetailActivity);
        // The detail screen gets the chosen item's id as a string extra, not an int.
        assertEquals("501", detail.getIntent().getStringExtra("id"));
        View root = detail.getWindow().getDecorView();
        waitShown(() -> shown(root).contains("انتشار نسخه جدید"));
        assertShows(root, "1405/09/11");
    }
}
