/*
 * Tests screens started directly rather than through the app's navigation: the match list and its
 * detail, the settings switches and the questions tab. Each waits for text to appear on screen
 * with waitShown, then checks what a tap opens or stores.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.match.MatchActivity;
import ir.elviro.rozbarg.new_ui.view_model.match.MatchDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.setting.SettingActivity;
import ir.elviro.rozbarg.new_ui.widget.switchview.Switch;
import ir.elviro.rozbarg.new_ui.widget.switchview.SwitchText;

/** Screens that nothing in the app starts today: each works once started. */
public class MiscScreensTest extends ShownTextTest {

    @Test
    public void matchesListTheServersItemsAndOpenTheirDetail() {
        Activity matches = start(MatchActivity.class, null);
        View list = matches.findViewById(R.id.list);
        waitShown(() -> shown(list).contains("انتشار نسخه جدید"));
        assertShows(list, "تقویم ۱۴۰۶");
        click(list, "انتشار نسخه جدید");
        Activity detail = next(matches);
        assertTrue(detail instanceof MatchDetailActivity);
        // The clicked item's id reaches the detail screen as the "id" string extra.
        assertEquals("501", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void settingsStoreCalendarViewAndEvents() {
        Activity settings = start(SettingActivity.class, null);
        // The settle lets the switches bind to the stored preferences first.
        settle(200);
        SwitchText type = settings.findViewById(R.id.calender_type);
        Switch events = settings.findViewById(R.id.events);
        boolean monthly = pref().getCalenderTypeMain();
        boolean shown = pref().getCalenderEventEnable();
        assertEquals(monthly, type.isLeftChecked());
        // Each switch must start at the stored value.
        assertEquals(shown, events.isChecked());
        tap(type.findViewById(R.id.root));
        // Taps go to each widget's inner root view, and one tap must flip the stored value.
        tap(events.findViewById(R.id.root));
        assertEquals(!monthly, pref().getCalenderTypeMain());
        assertEquals(!shown, pref().getCalenderEventEnable());
    }

    @Test
    public void questionsTabShowsTheBundledCardsAndTheirDetail() throws Exception {
        login("989120000741", "مینا");
        HomeActivityList home = start(HomeActivityList.class, null);
        // The questions tab is reached through goToBottomPage with the taghche page constant.
        home.goToBottomPage(HomeActivityTiles.taghche);
        View frame = home.findViewById(R.id.frame);
        waitShown(() -> shown(frame).contains("مشاوره خانواده"));
        click(frame, "مشاوره خانواده");
        // Clicking a card opens its detail as the latest dialog.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertShows(sheet, "مشاوره خانواده", "کارشناسان ما به پرسش‌های شما");
    }
}
