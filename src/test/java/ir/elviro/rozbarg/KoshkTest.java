/*
 * Exercises the palaces page of the tiles home and the parsing of palace data. The page test
 * checks the category tabs and their rows, and the more screen, which loads a further page when
 * scrolled to its end. It also checks that a palace in the second tab opens KoshkDetailActivity.
 * The second test builds ParvandehItem from the server's palace JSON.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.KoshkMoreChannelActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.ParvandehItem;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

public class KoshkTest extends AppTest {
    @Test
    public void palacesTabMoreAndDetail() throws Exception {
        login("989120000601", "کاربر");
        HomeActivityTiles home = start(HomeActivityTiles.class, null);
        // Cell 1 of the bottom bar is the palaces page; its fragment view exists only after the
        // tap.
        tap(home.bottomNavigation.getCells().get(1));
        waitFor(() -> home.koshkFragment.getView() != null);
        View page = home.koshkFragment.getView();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        ViewGroup linear = page.findViewById(R.id.linear);
        // Two tabs, and one row per category of the first tab, must be in place before the rows
        // are read.
        waitFor(() -> tabs.getTabCount() == 2 && linear.getChildCount() == 2);
        assertEquals("ادبیات", tabs.getTabAt(1).getText().toString());
        View row = linear.getChildAt(0);
        assertEquals("ایران باستان", ((TextView) row.findViewById(R.id.title)).getText().toString());
        RecyclerView first = row.findViewById(R.id.list);
        waitFor(() -> first.getAdapter().getItemCount() == 4);

        tap(row.findViewById(R.id.more));
        KoshkMoreChannelActivity more = (KoshkMoreChannelActivity) next(home);
        RecyclerView list = ((RecyclerViewWithEmptyView) more.findViewById(R.id.list)).getList();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        list.scrollToPosition(3);
        // Scrolling to position 3, the last of the four loaded items, brings in the next page and
        // raises the count to 5.
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        tabs.getTabAt(1).select();
        // Selecting the second tab replaces the rows with its single row.
        waitFor(() -> linear.getChildCount() == 1);
        RecyclerView poets = linear.getChildAt(0).findViewById(R.id.list);
        waitFor(() -> poets.getChildCount() == 1);
        // The tap goes to the first child of the item's root.
        tap(((ViewGroup) poets.getChildAt(0).findViewById(R.id.root)).getChildAt(0));
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(KoshkDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent carries palace id 211 as a string extra.
        assertEquals("211", intent.getStringExtra("id"));
    }

    @Test
    public void parvandehItemFromJson() throws Exception {
        ParvandehItem item = ParvandehItem.fromJson(new JSONObject(call("GET", "/palaces/111", null, null)).getJSONObject("data"));
        // The fields are joined with |, so one comparison covers all of them; the attachment types
        // print as a list.
        assertEquals("111|تخت جمشید|https://cdn.calendar-app.example/palaces/111.jpg|41|1|معرفی|معرفی تخت جمشید|[image, audio]",
                item.getId() + "|" + item.getTitle() + "|" + item.getImg() + "|" + item.getViewCount() + "|" + item.getTitleCount()
                        + "|" + item.getFirstTitle().getTitle() + "|" + item.getFirstTitle().getDesc() + "|" + item.getAttachmentTypes());
        // JSON with only an id gives an empty attachment list rather than null.
        assertEquals("[]", ParvandehItem.fromJson(new JSONObject("{\"id\":\"1\"}")).getAttachmentTypes().toString());
    }
}
