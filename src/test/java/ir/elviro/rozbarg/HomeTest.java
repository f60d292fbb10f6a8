/*
 * Both tests log in and open a home screen. shell fetches inbox message 601 and passes an
 * exception text through the ex extra. It then checks the side menu's badge, name and number, the
 * producer link, the search and news buttons, and back handling. updatePrompt switches the
 * server's update answer to forced through reflection and compares the two prompts.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchActivity;
import ir.elviro.rozbarg.new_ui.widget.residemenu.ResideMenuItem;
import ir.elviro.rozbarg.util.UiUtils;

/** The home shell: side menu, inbox badge, producer link, toolbar buttons, crash upload, update prompt, double back. */
public class HomeTest extends AppTest {
    @Test
    public void shell() throws Exception {
        // The returned token authorizes the direct inbox call.
        String token = login("989120000002", "سارا");
        call("GET", "/inbox/601", null, token);
        HomeActivityList home = start(HomeActivityList.class, new Intent(context(), HomeActivityList.class)
                .putExtra("ex", "java.lang.RuntimeException: boom"));
        View menu = home.resideMenu;
        TextView badge = ((ResideMenuItem) ((ViewGroup) menu.findViewById(R.id.menu_items)).getChildAt(0)).getTvBadge();
        // Waits for both the badge and the upload of the exception text passed in the ex extra.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && server.crashReports.contains("java.lang.RuntimeException: boom"));
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_badge).getVisibility());
        assertEquals("سارا", ((TextView) menu.findViewById(R.id.name)).getText().toString());
        // The login number 989120000002 is shown as 09120000002, converted with NumberToFarsi.
        assertEquals(UiUtils.NumberToFarsi("09120000002"), ((TextView) menu.findViewById(R.id.number)).getText().toString());

        tap(home.findViewById(R.id.menu));
        settle(300);
        tap(menu.findViewById(R.id.other_product));
        Intent link = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://calendar-app.example/producers/request", link.getDataString());
        // With the menu open, this back only closes it and does not count toward the double back
        // below.
        home.onBackPressed(); // closes the menu
        assertFalse(home.resideMenu.isOpened());
        tap(home.findViewById(R.id.search));
        assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.news));
        assertEquals(NewsActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        // The first back leaves the screen open; only a second one finishes it.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The server's answer to /update/143 decides the prompt: a plain one can be closed, a forced one can't
     *  (the forced one on HomeActivityTiles, the home with the bottom bar). */
    @Test
    public void updatePrompt() throws Exception {
        login("989120000003", "رضا");
        start(HomeActivityList.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.close).getVisibility());
        assertTrue(Shadows.shadowOf(prompt).isCancelable());

        // The server's private content JSON is changed in place, so the next update answer carries
        // force true.
        java.lang.reflect.Field field = server.getClass().getDeclaredField("content");
        field.setAccessible(true);
        JSONObject update = ((JSONObject) field.get(server)).getJSONObject("update");
        update.put("force", true);
        // The finally block resets force even when an assertion inside fails.
        try {
            HomeActivityTiles tiles = start(HomeActivityTiles.class, null);
            assertEquals(5, tiles.bottomNavigation.getCells().size());
            assertTrue(tiles.safirFragment.isVisible());
            // The wait ends once a dialog other than the plain prompt is shown.
            waitFor(() -> ShadowDialog.getLatestDialog() != prompt);
        } finally {
            update.put("force", false);
        }
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.close).getVisibility());
        // A forced prompt hides its close button and cannot be cancelled.
        assertFalse(Shadows.shadowOf(forced).isCancelable());
    }
}
