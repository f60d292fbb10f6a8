/*
 * Checks the channel and collection detail screens against the test server. open() starts the
 * screen with an id and a collection flag, and lessons() reaches the inner list that the tests
 * count and search. The producers' ViewPager2 decides which producer's lessons the list shows. The
 * playback test passes each intent the screen or a notification produced to the media service by
 * hand through the player controller. It then checks saved positions, listen pings, notification
 * actions, the mini players and audio focus. Further tests cover recreation, dropping empty
 * producers, and a video lesson's playback, download queue and share intent.
 */
package ir.elviro.rozbarg;

import static ir.elviro.rozbarg.SafirTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.video.VideoPlayerDetail;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

/** A podcast channel / collection: header, description sheet, producers' pager and the chosen producer's lessons;
 *  playing, downloading and sharing a lesson. */
@Config(qualifiers = "w400dp-h2000dp")
public class ChannelTest extends AppTest {
    /** What the screen last handed to the media service (Robolectric leaves its delivery to the test). */
    static Intent lastStartedService() {
        java.util.List<Intent> started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // The service intents are listed in start order, so the last one is the newest; if nothing
        // was started this throws IndexOutOfBoundsException.
        return started.get(started.size() - 1);
    }

    ChannelDetailActivity open(String id, boolean collection) {
        // The "collection" extra is false for channel 201 and true for collection 301, which shows
        // a different producer set.
        return start(ChannelDetailActivity.class, new Intent(context(), ChannelDetailActivity.class)
                .putExtra("id", id).putExtra("collection", collection));
    }

    static RecyclerView lessons(ChannelDetailActivity detail) {
        // RecyclerViewWithEmptyView wraps the real RecyclerView, and the child counts and text
        // lookups in these tests need the inner list.
        return ((RecyclerViewWithEmptyView) detail.findViewById(R.id.list)).getList();
    }

    @Test
    public void detail() {
        bindPlayer();
        ChannelDetailActivity detail = open("201", false);
        RecyclerView lessons = lessons(detail);
        // Two rows belong to the producer shown first; the third lesson belongs to the other
        // producer.
        waitFor(() -> lessons.getChildCount() == 2);
        assertEquals("تاریخ ایران", shown(detail.findViewById(R.id.channel_name)));
        assertEquals("301 بازدید", shown(detail.findViewById(R.id.view_count)));
        assertEquals("3 قسمت", shown(detail.findViewById(R.id.podcast_count)));
        assertEquals("75 دقیقه", shown(detail.findViewById(R.id.time_count)));

        // the first producer on the server is the one shown first (last page of the RTL pager)
        ViewPager2 producers = detail.findViewById(R.id.teacher_pager);
        assertEquals(2, producers.getAdapter().getItemCount());
        assertEquals(1, producers.getCurrentItem());
        assertNotNull(text(lessons, "قسمت اول"));
        assertNotNull(text(lessons, "قسمت دوم"));
        // Switching pages without animation swaps the list to the other producer's lessons: the
        // third lesson appears and the first one is gone.
        producers.setCurrentItem(0, false);
        waitFor(() -> text(lessons, "قسمت سوم") != null);
        assertNotNull(text(producers, "دکتر رضایی"));
        assertNull(text(lessons, "قسمت اول"));

        tap(detail.findViewById(R.id.follow_channel_linear));
        // trim() drops surrounding whitespace from the dialog text before the comparison.
        assertEquals("کانال تاریخ ایران", shown(ShadowDialog.getLatestDialog().findViewById(R.id.text)).trim());
    }

    /** Turned (recreated), the screen shows its producers again. */
    @Test
    public void recreatedShowsProducers() {
        bindPlayer();
        ChannelDetailActivity detail = open("201", false);
        waitFor(() -> lessons(detail).getChildCount() == 2);
        // controllers.get(0) is the controller of the activity opened first in this test;
        // recreate() yields a new instance, and the old detail reference is no longer the live
        // screen.
        ChannelDetailActivity again = (ChannelDetailActivity) controllers.get(0).recreate().get();
        waitFor(() -> lessons(again).getChildCount() == 2);
        ViewPager2 producers = again.findViewById(R.id.teacher_pager);
        producers.setCurrentItem(0, false);
        waitFor(() -> text(producers, "دکتر رضایی") != null);
    }

    /** A collection's producers without lessons get no page. */
    @Test
    public void collectionDropsProducersWithoutLessons() {
        bindPlayer();
        ChannelDetailActivity detail = open("301", true);
        RecyclerView lessons = lessons(detail);
        waitFor(() -> lessons.getChildCount() == 2);
        ViewPager2 producers = detail.findViewById(R.id.teacher_pager);
        // Only one page remains, though the collection's producers include one without lessons.
        assertEquals(1, producers.getAdapter().getItemCount());
        assertNotNull(text(lessons, "آیین‌های نوروز"));
        assertNotNull(text(lessons, "سفره هفت‌سین"));
    }

    /** Playing a lesson: the service plays from the saved position, pings the listen, and the mini player drives it. */
    @Test
    public void playsLessonAudio() throws Exception {
        login("989120000021", "مینا");
        NewMediaPlayerService service = bindPlayer();
        for (String file : new String[]{"20110.mp3", "20120.mp3"}) {
            // Each lesson file gets media info with a 600000 ms duration and no preparation delay,
            // because the shadow player needs registered info for a data source before it can
            // prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.calendar-app.example/files/" + file),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // A saved position of 30000 ms for lesson 20110 is why the player position is expected to
        // be at least 30000.
        pref().setMediaPos("20110", 30000);
        ChannelDetailActivity detail = open("201", false);
        RecyclerView lessons = lessons(detail);
        waitFor(() -> lessons.getChildCount() == 2);
        View play = lessons.findContainingItemView(text(lessons, "قسمت اول")).findViewById(R.id.play);
        assertTrue(play.isEnabled());
        tap(play);
        EveryWhereMediaPlayerList mini = detail.findViewById(R.id.every_where_media_player);
        assertEquals(View.VISIBLE, mini.getVisibility());

        // Robolectric does not deliver started-service intents by itself, so each one is passed to
        // onStartCommand here; each delivery uses its own startId.
        player.withIntent(lastStartedService()).startCommand(0, 1);
        // The server records the listen under key 2011, while the playing item's id is 20110.
        waitFor(() -> service.isPlaying() && server.listens.containsKey("2011"));
        assertEquals("20110", service.getCurrentItem().getId());
        assertTrue(service.getMediaPlayer().getCurrentPosition() >= 30000);
        assertEquals("قسمت اول", shown(mini.findViewById(R.id.name)));

        // started, it keeps playing without a bound screen, in the foreground with its notification
        player.get().onUnbind(null);
        // After unbinding, the service must not have stopped itself and must still be playing.
        assertFalse(Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(service.isPlaying());
        Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals("قسمت اول", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The order is fixed: index 1 is the play/pause toggle and index 2 is next, which the
        // later calls rely on.
        assertEquals("[action.prev, action.pause, action.next, action.close]", actions(notification));
        assertEquals(Splash.class.getName(), Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Delivering the middle action pauses playback, and the rebuilt notification then offers
        // action.play at the same index.
        player.withIntent(Shadows.shadowOf(notification.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertFalse(service.isPlaying());
        notification = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals("action.play", actions(notification).split(", ")[1]);
        player.withIntent(Shadows.shadowOf(notification.actions[1].actionIntent).getSavedIntent()).startCommand(0, 3);
        assertTrue(service.isPlaying());

        tap(mini.findViewById(R.id.play));
        assertFalse(service.isPlaying());
        tap(mini.findViewById(R.id.play));
        assertTrue(service.isPlaying());
        // Seek forward must move the position by at least 15000 ms. After a 1000 ms settle, the
        // new position must also be saved in the preferences.
        int before = service.getMediaPlayer().getCurrentPosition();
        tap(mini.findViewById(R.id.seek_forward));
        waitFor(() -> service.getMediaPlayer().getCurrentPosition() >= before + 15000);
        settle(1000);
        assertTrue(pref().getMediaPos("20110") >= before + 15000);

        // back on the home screen the same playback shows in its own mini player
        View homeMini = start(HomeActivityList.class, null).findViewById(R.id.every_where_media_player);
        // The home screen's mini player only becomes visible after it picks up the running
        // playback.
        waitFor(() -> homeMini.getVisibility() == View.VISIBLE);
        assertEquals("قسمت اول", shown(homeMini.findViewById(R.id.name)));

        // ducked by another app, then given the focus back: full volume again
        AudioManager.OnAudioFocusChangeListener focus = Shadows.shadowOf(context().getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // A transient duck followed by a gain must restore the left volume to exactly 1.0; the
        // delta is 0.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, Shadows.shadowOf(service.getMediaPlayer()).getLeftVolume(), 0);
        // the notification's next plays the next lesson and releases the last one's player
        MediaPlayer first = service.getMediaPlayer();
        // actions[2] is next; the player that was playing before it must reach END, meaning it has
        // been released.
        player.withIntent(Shadows.shadowOf(Shadows.shadowOf(service).getLastForegroundNotification().actions[2].actionIntent).getSavedIntent()).startCommand(0, 5);
        waitFor(() -> service.isPlaying() && service.getCurrentItem().getId().equals("20120"));
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(first).getState());

        tap(mini.findViewById(R.id.close));
        // The mini player's close button works by starting the service with action.close, which is
        // picked up here and delivered by hand.
        Intent close = lastStartedService();
        assertEquals("action.close", close.getAction());
        player.withIntent(close).startCommand(0, 4);
        assertNull(service.getCurrentItem());
        assertEquals(View.GONE, mini.getVisibility());
        // Closing clears the current item, hides the mini player, leaves the foreground and leaves
        // no notification posted.
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
        assertTrue(Shadows.shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** The notification's actions, as the intents they send to the media service. */
    static String actions(Notification notification) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Notification.Action action : notification.actions) {
            out.add(Shadows.shadowOf(action.actionIntent).getSavedIntent().getAction());
        }
        return out.toString();
    }

    /** A video lesson opens the video screen (resuming its saved position) and pings; download and share of a lesson. */
    @Test
    public void lessonVideoDownloadShare() {
        bindPlayer();
        // The download test needs the storage permission granted first.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A saved 5000 ms position for lesson 20130 is what the video screen must resume from.
        pref().setMediaPos("20130", 5000);
        ChannelDetailActivity detail = open("201", false);
        RecyclerView lessons = lessons(detail);
        waitFor(() -> lessons.getChildCount() == 2);
        ((ViewPager2) detail.findViewById(R.id.teacher_pager)).setCurrentItem(0, false);
        waitFor(() -> text(lessons, "قسمت سوم") != null);
        View row = lessons.findContainingItemView(text(lessons, "قسمت سوم"));

        tap(row.findViewById(R.id.play));
        waitFor(() -> server.listens.containsKey("2013"));
        // next(detail) returns the activity that tapping play opened, here the video screen rather
        // than the audio service.
        VideoPlayerDetail video = (VideoPlayerDetail) next(detail);
        assertEquals("قسمت سوم", shown(video.findViewById(R.id.name)));
        assertEquals(5000, video.playbackPosition);

        // The row is looked up again, since the earlier row view may have been rebound when the
        // list changed.
        row = lessons.findContainingItemView(text(lessons, "قسمت سوم")); // the list shows the lesson as played
        tap(row.findViewById(R.id.download));
        DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
        // A single request is queued, for the lesson's mp4 file.
        assertEquals("https://cdn.calendar-app.example/files/20130.mp4", Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getUri().toString());

        tap(row.findViewById(R.id.share));
        waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        // The share goes through a chooser, so the real share intent is the chooser's
        // EXTRA_INTENT.
        Intent shared = Shadows.shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("قسمت سوم"));
        // The shared text names the lesson and ends with the channel's page link.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://calendar-app.example/podcasts/201"));

        // while that download runs, another lesson's download is still queued
        Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_RUNNING);
        ((ViewPager2) detail.findViewById(R.id.teacher_pager)).setCurrentItem(1, false);
        waitFor(() -> text(lessons, "قسمت دوم") != null);
        tap(lessons.findContainingItemView(text(lessons, "قسمت دوم")).findViewById(R.id.download));
        // A second request, at index 1, is still added while the first reports STATUS_RUNNING.
        assertEquals("https://cdn.calendar-app.example/files/20120.mp3", Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(1)).getUri().toString());
    }

    static String shown(View view) {
        // Casts to TextView, so passing any other view type throws ClassCastException.
        return ((android.widget.TextView) view).getText().toString();
    }
}
