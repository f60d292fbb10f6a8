/*
 * Robolectric tests that drive the live-detail screen against the test server that AppTest
 * provides through server, login, call, start, waitFor, tap and settle. open starts the screen
 * with only an id extra and blocks until the title field shows the expected title, so every later
 * assertion reads loaded data. text reads a TextView by id, and startedUrl takes the next started
 * intent and checks that it is a view action. The tests cover a queued live and its registration,
 * opening with no network, ended and playing lives and one with a sign-up link, and the comment,
 * favourite and share buttons. They read registrations from server.liveRegistrations, using its
 * last entry or its size.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.comments.ShowCommentsBottomSheet;
import ir.elviro.rozbarg.new_ui.widget.fav_note.ShowFavFolderBottomSheet;
import ir.elviro.rozbarg.util.UiUtils;

public class LiveDetailTest extends AppTest {
    /** Opens a live as a link or the reminder does (id only) and waits until the server's data is shown. */
    NaghareDetailActivity open(String id, String title) {
        NaghareDetailActivity detail = start(NaghareDetailActivity.class,
                new Intent(context(), NaghareDetailActivity.class).putExtra("id", id));
        // Waiting for the title means the server's response has been bound, so the caller never
        // asserts against the layout's placeholder text.
        waitFor(() -> text(detail, R.id.txt_name).equals(title));
        return detail;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String startedUrl(android.app.Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the following
        // one; with nothing started it returns null and getAction throws.
        Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void showsAQueuedLiveAndRegistersForIt() throws Exception {
        login("989120000082", "مریم");
        // Sleeps in half-second steps while the clock is past second 55, so the screen's fetch and
        // the fetch below fall in the same minute; at second 57 it waits about three seconds.
        while (java.util.Calendar.getInstance().get(java.util.Calendar.SECOND) > 55) { // the start is read twice below
            Thread.sleep(500);
        }
        NaghareDetailActivity detail = open("404", "درس‌گفتار شاهنامه");
        // call returns the raw body; start_date holds a date and a time separated by a space, with
        // the date split by slashes, so "1403/1/15 18:30" gives year 1403, month 1, day 15 and
        // time "18:30".
        String start = new JSONObject(call("GET", "/lives/404", null, null)).getJSONObject("data").getString("start_date");
        assertEquals("تحریریه روزبرگ", text(detail, R.id.txt_producer));
        assertEquals("گفت‌وگو", text(detail, R.id.txt_type));
        assertEquals("تاریخ", text(detail, R.id.txt_subject));
        assertEquals("فرهنگی", text(detail, R.id.txt_category));
        assertEquals("54", text(detail, R.id.txt_view));
        assertEquals("برنامه زنده درس‌گفتار شاهنامه", text(detail, R.id.txt_desc).trim());
        assertEquals("بنیاد فرهنگ", text(detail, R.id.txt_teacher));
        String[] ymd = start.split(" ")[0].split("/");
        JalaliCalendar day = new JalaliCalendar(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        // The screen must show the Jalali day, month name and year in that order, with digits
        // converted by NumberToFarsi.
        assertEquals(UiUtils.NumberToFarsi(day.getDay() + " " + day.getMonthString() + " " + day.getYear()), text(detail, R.id.txt_date));
        assertEquals(UiUtils.NumberToFarsi(start.split(" ")[1]), text(detail, R.id.txt_time));

        // queued: register with the user's number (the server answers {"data": null}), then a countdown
        assertEquals(View.VISIBLE, detail.findViewById(R.id.alarm).getVisibility());
        // Before the tap the button offers registration; after it the label becomes a countdown
        // ending in the until-start text.
        assertEquals(detail.getString(R.string.register_live), text(detail, R.id.live));
        tap(detail.findViewById(R.id.live));
        waitFor(() -> text(detail, R.id.live).endsWith(detail.getString(R.string.naghare_until_start)));
        JSONObject registration = server.liveRegistrations.get(server.liveRegistrations.size() - 1);
        assertEquals("404", registration.getString("live_id"));
        // The login number 989120000082 is sent as 9120000082, without its leading 98.
        assertEquals("9120000082", registration.getString("phone"));
    }

    /** Opened by its id (as a reminder does) while offline, the live screen stays open. */
    @Test
    public void opensOffline() {
        // A null active network makes the app's connectivity check report no network.
        Shadows.shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NaghareDetailActivity detail = start(NaghareDetailActivity.class,
                new Intent(context(), NaghareDetailActivity.class).putExtra("id", "404"));
        settle(500);
        // After half a second with no network, the screen must still be open rather than have
        // closed itself.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void endedOffersItsArchivePlayingItsWatchLinksAndRegisterLinkOpens() throws Exception {
        NaghareDetailActivity ended = open("401", "نشست تاریخ شفاهی");
        // An ended live hides the live button and offers only its archive, which opens as a view
        // intent.
        assertEquals(View.GONE, ended.findViewById(R.id.live).getVisibility());
        tap(ended.findViewById(R.id.archive));
        assertEquals("https://cdn.calendar-app.example/archive/401.mp4", startedUrl(ended));

        NaghareDetailActivity playing = open("403", "پخش زنده شب شعر");
        assertEquals(View.GONE, playing.findViewById(R.id.archive_view).getVisibility());
        // A live that is playing hides the archive row and labels the live button with the open
        // text.
        assertEquals(playing.getString(R.string.naghare_open), text(playing, R.id.live));
        tap(playing.findViewById(R.id.live));
        Dialog links = ShadowDialog.getLatestDialog();
        ViewGroup list = links.findViewById(R.id.list);
        // The button's dialog lists two watch links; the second is tapped and must open its own
        // address.
        assertEquals(2, list.getChildCount());
        assertEquals("یوتیوب", ((TextView) list.getChildAt(1)).getText().toString());
        tap(list.getChildAt(1));
        assertEquals("https://watch.example/y/403", startedUrl(playing));

        // Counts registrations before opening a live that has a sign-up link, so the check further
        // down can show that tapping opened the link and posted nothing.
        int registrations = server.liveRegistrations.size();
        NaghareDetailActivity withLink = open("405", "کارگاه خوشنویسی");
        tap(withLink.findViewById(R.id.live));
        assertEquals("https://forms.calendar-app.example/signup/405", startedUrl(withLink));
        settle(300);
        assertEquals(registrations, server.liveRegistrations.size());
    }

    @Test
    public void commentsFavouriteAndShare() throws Exception {
        // Comments and favourites need a logged-in user.
        login("989120000083", "مریم");
        NaghareDetailActivity detail = open("406", "میزگرد نوروز");
        tap(detail.findViewById(R.id.img_comment));
        settle(300);
        // Each bottom sheet is added under its class name as tag, which is how it is found here.
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag(ShowCommentsBottomSheet.class.getName()));
        tap(detail.findViewById(R.id.img_fav));
        settle(300);
        ShowFavFolderBottomSheet folders = (ShowFavFolderBottomSheet) detail.getSupportFragmentManager()
                .findFragmentByTag(ShowFavFolderBottomSheet.class.getName());
        // the folder picker lists the live's folders from the database (waited for: the host closes the database after)
        waitFor(() -> ((RecyclerView) folders.getDialog().findViewById(R.id.list)).getAdapter() != null);
        settle(300);
        tap(detail.findViewById(R.id.img_share));
        // peek leaves the intent in place, so getNextStartedActivity can still take it next; the
        // share intent arrives wrapped in a chooser, hence EXTRA_INTENT.
        waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        // The sent text doubles as the failure message, so a mismatch prints what was actually
        // shared.
        assertTrue(sent, sent.contains("میزگرد نوروز") && sent.endsWith("https://calendar-app.example/lives/406"));

        // a live without a sponsor is shared without a sponsor line
        NaghareDetailActivity unsponsored = open("402", "گفت‌وگوی کتاب");
        tap(unsponsored.findViewById(R.id.img_share));
        waitFor(() -> Shadows.shadowOf(unsponsored).peekNextStartedActivity() != null);
        sent = Shadows.shadowOf(unsponsored).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Without a sponsor the title is followed directly by a newline and the date label.
        assertTrue(sent, sent.contains("گفت‌وگوی کتاب\n" + detail.getString(R.string.date)));
    }
}
