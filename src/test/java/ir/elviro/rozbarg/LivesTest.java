/*
 * Tests the lives tab on the tiles home screen and the way LivesItem works out a live's status.
 * scrollThrough pulls in further pages by scrolling to the end until the count stops growing, then
 * reads every card's title through card, which scrolls first so the holder is bound. jalali builds
 * a start or stop string in the server's Jalali "year/month/day time" form, and status wraps two
 * such strings in a minimal JSON item and returns the status LivesItem computes.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

public class LivesTest extends AppTest {
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the list as a user does, which asks for the next pages, until no more come. */
    static List<String> scrollThrough(RecyclerView list) {
        // same counts rounds in a row in which the item count did not grow; counts of 4, 7, 7, 7
        // and 7 reset it once and then stop the loop after three unchanged rounds.
        for (int seen = 0, same = 0; same < 3; same = seen == list.getAdapter().getItemCount() ? same + 1 : 0) {
            seen = list.getAdapter().getItemCount();
            list.scrollToPosition(seen - 1);
            settle(300);
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // card scrolls to each position before reading, because only bound positions have a
            // view holder.
            out.add(card(list, i, R.id.title));
        }
        return out;
    }

    @Test
    public void listsUpcomingAndPastLivesPageByPage() throws Exception {
        login("989120000081", "مریم");
        HomeActivityTiles home = start(HomeActivityTiles.class, null);
        // The third bottom-navigation cell, index 2, is the lives tab.
        tap(home.bottomNavigation.getCells().get(2)); // the Lives tab
        settle(1000);
        View page = home.naghareFragment.getView();
        RecyclerView list = ((RecyclerViewWithEmptyView) page.findViewById(R.id.list)).getList();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // upcoming: the playing live, then the queued ones, two pages of 4 and an empty third one
        assertEquals(List.of("پخش زنده شب شعر", "پرسش و پاسخ زنده", "درس‌گفتار شاهنامه", "کارگاه خوشنویسی",
                "میزگرد نوروز", "معرفی کتاب هفته", "گفت‌وگو با باستان‌شناس"), scrollThrough(list));
        // The first card's top label marks it as playing.
        assertEquals(home.getString(R.string.naghare_playing), card(list, 0, R.id.top_title));

        // pull to refresh loads page 1 again into a new list
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The refresh listener is private, so it is read by reflection and onRefresh is called
        // directly, as a pull gesture would.
        java.lang.reflect.Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(page.findViewById(R.id.refresh))).onRefresh();
        // Refreshing installs a new adapter rather than updating the old one, so the wait compares
        // instances.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        assertEquals("پخش زنده شب شعر", card(list, 0, R.id.title));

        // past lives
        tap(page.findViewById(R.id.old_live));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("نشست تاریخ شفاهی", "گفت‌وگوی کتاب"), scrollThrough(list));
        assertEquals(home.getString(R.string.naghare_ended), card(list, 0, R.id.top_title));
        // Ended cards show their left label.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.left_title).getVisibility());

        // a card opens the live's detail
        tap(((android.view.ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root)).getChildAt(0));
        Activity detail = next(home);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txt_name).equals("نشست تاریخ شفاهی"));
    }

    static String card(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        // settle(0) lets the scroll lay out before findViewHolderForAdapterPosition, which returns
        // null for a position that is not bound.
        settle(0);
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    static String jalali(LocalDateTime t, String time) {
        JalaliCalendar j = new JalaliCalendar(t.toLocalDate());
        // With time null the clock time of t is used without nanoseconds, so 10:13:42.123 becomes
        // "10:13:42".
        return j.getYear() + "/" + j.getMonth() + "/" + j.getDay() + " " + (time != null ? time : t.toLocalTime().withNano(0));
    }

    static LivesItem.LiveStatus status(String start, String stop) throws Exception {
        // Fields the parser reads are set to empty strings so that only the two dates affect the
        // status.
        return LivesItem.fromJson(new JSONObject().put("id", "1").put("title", "t").put("start_date", start)
                .put("stop_date", stop).put("subject", "").put("sponsor", "").put("producer", "")).getStatus();
    }

    @Test
    public void statusFollowsStartAndStopInTwentyFourHourTime() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        // Afternoon times such as 15:00 yesterday must be read in 24-hour form for the live to
        // count as ended.
        assertEquals(LivesItem.LiveStatus.Ended, status(jalali(now.minusDays(1), "15:00"), jalali(now.minusDays(1), "16:30")));
        assertEquals(LivesItem.LiveStatus.Playing, status(jalali(now.minusMinutes(2), null), jalali(now.plusMinutes(2), null)));
        assertEquals(LivesItem.LiveStatus.Queue, status(jalali(now.plusMinutes(2), null), jalali(now.plusMinutes(62), null)));
        // no stop date: it ends when it starts
        assertEquals(LivesItem.LiveStatus.Queue, status(jalali(now.plusDays(1), "13:30"), ""));
        // With an empty stop date, a start late yesterday is already ended.
        assertEquals(LivesItem.LiveStatus.Ended, status(jalali(now.minusDays(1), "23:10"), ""));
    }
}
