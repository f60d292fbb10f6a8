/*
 * Drives the calendar on the home activity's tiles page and checks the day each tool selects, read
 * back as shamsi year/month/day. calendar() must run first, because goTo() taps views inside the
 * calendar it returns. goTo() fills the go-to-date sheet by wheel row indexes, and selected()
 * formats the chosen day for comparison. Other tests check that changeType keeps a single wired
 * layout, that the month events dialog lists cached events, and that a day browser fragment
 * repopulates after its host activity is recreated.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.yanzhenjie.years.YearsView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.about.AboutActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.HomeFragmentTilesView;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.TaghcheFragment;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.CalenderView;

/** The calendar tools of the home activity, on the calendar the tiles home page hosts. */
public class CalendarToolsTest extends ShownTextTest {

    private CalenderView calendar(HomeActivityList home) {
        // Waits until the stored full-year calendar text is longer than 100 characters, so the
        // tiles page is not built before that data exists.
        waitShown(() -> pref().getFullYearCalender().length() > 100);
        HomeFragmentTilesView tiles = new HomeFragmentTilesView();
        home.replaceFragment(tiles, false);
        // A click listener on the month-name view is the sign that the calendar is wired up; a
        // non-null calendar view alone does not show that.
        waitShown(() -> tiles.getCalenderView() != null
                && tiles.getCalenderView().findViewById(R.id.month_name).hasOnClickListeners());
        settle(600);
        return tiles.getCalenderView();
    }

    /** Opens go-to-date, picks the calendar (0 miladi, 1 ghamari, 2 shamsi) and wheel rows, confirms. */
    private static void goTo(CalenderView cal, int type, int yearRow, int monthRow, int dayRow) {
        tap(cal.findViewById(R.id.go_to_day));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Type 0 taps the left tab and 1 the center tab; any other value, such as 2, taps the
        // right tab.
        tap(sheet.findViewById(type == 0 ? R.id.left : type == 1 ? R.id.center : R.id.right));
        // The rows are set after the tab switch settles. setYearIndex takes a row index, not a
        // value: row 0 on the month wheel and row 12 on the day wheel give month 1, day 13.
        settle(100);
        ((YearsView) sheet.findViewById(R.id.year_selector)).setYearIndex(yearRow);
        ((YearsView) sheet.findViewById(R.id.month_selector)).setYearIndex(monthRow);
        ((YearsView) sheet.findViewById(R.id.day_selector)).setYearIndex(dayRow);
        tap(sheet.findViewById(R.id.confirm));
    }

    private static String selected(CalenderView cal) {
        DayItem d = cal.getSelectedItem();
        // Has no zero padding, so the first day of the first month reads "Y/1/1".
        return d.getYear() + "/" + d.getMonth() + "/" + d.getDay();
    }

    @Test
    public void goToDateSelectsTheDayFromEachCalendar() throws Exception {
        login("989120000731", "مینا");
        HomeActivityList home = start(HomeActivityList.class, null);
        CalenderView cal = calendar(home);
        // This is the shamsi year of the day shown at start; row 2 on the year wheel is expected
        // to land on it.
        int year = cal.getSelectedItem().getYear();

        goTo(cal, 2, 2, 0, 12);
        waitShown(() -> selected(cal).equals(year + "/1/13"));
        // Month row 11 and day row 0 give the twelfth month, day 1.
        goTo(cal, 2, 2, 11, 0);
        waitShown(() -> selected(cal).equals(year + "/12/1"));
        assertTrue(cal.getSelectedItem().getGhamari().length() > 0);

        int miladi = new ir.huri.jcal.JalaliCalendar(year, 1, 1).toGregorian().get(java.util.Calendar.YEAR);
        // Row 2 holds the current Gregorian year, so the row is that year's offset plus 2. If the
        // shamsi year starts in the current Gregorian year, the row is 2.
        int miladiRow = miladi - new ir.huri.jcal.JalaliCalendar().toGregorian().get(java.util.Calendar.YEAR) + 2;
        // Month row 2 and day row 20 mean Gregorian month 3, day 21, which the test expects to
        // fall on the first day of the shamsi year.
        goTo(cal, 0, miladiRow, 2, 20);
        waitShown(() -> selected(cal).equals(year + "/1/1"));

        int ghamari = java.time.chrono.HijrahDate.now().get(java.time.temporal.ChronoField.YEAR);
        // The server converts day 1 of month 9 of the current Hijri year and returns the matching
        // shamsi date already in "Y/M/D" form.
        String shamsi = new JSONObject(call("GET", "/convert/day/1/month/9/type/2/" + ghamari, null, null))
                .getJSONObject("data").getString("shamsi");
        // Ghamari tab, current year row, month row 8 (ninth month) and day row 0 (day 1): the same
        // day the server converted.
        goTo(cal, 1, 2, 8, 0);
        waitShown(() -> selected(cal).equals(shamsi));
    }

    @Test
    public void changeTypeLeavesOneWiredLayout() throws Exception {
        login("989120000733", "مینا");
        CalenderView cal = calendar(start(HomeActivityList.class, null));
        cal.changeType(false);
        settle(600);
        // After changeType(false) exactly one child layout must remain, and go-to-date must still
        // work on it.
        assertEquals(1, cal.getChildCount());
        goTo(cal, 2, 2, 0, 12);
        // Only the month and day are checked, since the year is not read in this test.
        waitShown(() -> selected(cal).endsWith("/1/13"));
    }

    @Test
    public void eventsListShowsTheCachedEvents() throws Exception {
        login("989120000732", "مینا");
        HomeActivityList home = start(HomeActivityList.class, null);
        CalenderView cal = calendar(home);
        tap(cal.findViewById(R.id.month_name));
        View events = home.eventListDialog.getContentView();
        // The list's adapter is set only after the dialog has loaded its events, so clicks are
        // made after that.
        waitShown(() -> ((androidx.recyclerview.widget.RecyclerView) events.findViewById(R.id.event_list)).getAdapter() != null);
        click(events, "فروردین");
        waitShown(() -> shown(events).contains("روز طبیعت"));
        assertShows(events, "عید نوروز");
    }

    /** The day browser where the host supplies no calendar: the user pages to another day, the system recreates it. */
    @Test
    public void dayBrowserWithoutCalendarPagesAndIsRecreated() throws Exception {
        login("989120000733", "مینا");
        ActivityController<AboutActivity> host = Robolectric.buildActivity(AboutActivity.class).setup();
        controllers.add(host);
        TaghcheFragment days = new TaghcheFragment();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, days).commitNow();
        androidx.viewpager.widget.ViewPager pager = days.getView().findViewById(R.id.content);
        waitShown(() -> days.getChildFragmentManager().getFragments().size() > 0);
        // Pages one day back from the starting page before the host activity is recreated.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        settle(600);
        host.recreate();
        settle(600);
        // The recreated host must again hold a TaghcheFragment whose pager has created child
        // pages.
        waitShown(() -> host.get().getSupportFragmentManager().getFragments().stream().anyMatch(f ->
                f instanceof TaghcheFragment && f.getChildFragmentManager().getFragments().size() > 0));
    }
}
