/*
 * Checks how outside links and push messages reach screens. Each is routed through
 * DeepLinkActivity, which must start the right screen with the item id, or a browser for unknown
 * paths, and then finish. open() and tap() both return the intent DeepLinkActivity started, so the
 * tests assert only on that result.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ir.elviro.rozbarg.new_ui.service.notif.MyFirebaseMessagingService;
import ir.elviro.rozbarg.new_ui.view_model.deepLink.DeepLinkActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsDetailActivity;

public class LinksTest extends ShownTextTest {

    /** Opens the link as Android does (through the activity its intent resolves to); returns what that started. */
    private Intent open(Intent view) {
        // Resolving through the package manager checks that DeepLinkActivity is the activity this
        // link reaches.
        String target = context().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(DeepLinkActivity.class.getName(), target);
        // The intent is made explicit with the resolved class so it can be started directly.
        Activity link = start(DeepLinkActivity.class, view.setClassName(context(), target));
        assertTrue(link.isFinishing());
        return Shadows.shadowOf(link).getNextStartedActivity();
    }

    @Test
    public void appLinksOpenTheirScreensAndOtherLinksTheBrowser() {
        // Each entry is a path, the screen it must open and the id it must pass;
        // subjects/101_nowruz expects id 101, the part before the underscore.
        Object[][] routes = {
                {"subjects/101_nowruz", FishDetailActivity.class, "101"},
                {"palaces/112", KoshkDetailActivity.class, "112"},
                {"podcasts/201", ChannelDetailActivity.class, "201"},
                {"lives/401", NaghareDetailActivity.class, "401"},
                {"inbox/601", MessageBoxActivity.class, "601"},
                {"notifications/501", NewsDetailActivity.class, "501"}};
        for (Object[] r : routes) {
            Intent opened = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/" + r[0])));
            // The path is the failure message, naming the route that broke.
            assertEquals((String) r[0], ((Class<?>) r[1]).getName(), opened.getComponent().getClassName());
            assertEquals(r[2], opened.getStringExtra("id"));
        }

        Intent browser = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/about")));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://app.example/about"), browser.getData());
        // An unknown path becomes a view intent for the same address, aimed at a fixed browser
        // package.
        assertEquals("com.android.chrome", browser.getPackage());
    }

    /** Taps the notification: its intent is started, and the activity it names does its work. */
    private Intent tap(Notification n) throws Exception {
        // Sending the PendingIntent records the start on the application shadow, where the next
        // line reads it.
        n.contentIntent.send();
        Intent tapped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), tapped.getComponent().getClassName());
        return Shadows.shadowOf(start(DeepLinkActivity.class, tapped)).getNextStartedActivity();
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensItsLink() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context().getPackageName());
        // Resolving the messaging event shows the service is declared to receive it.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                context().getPackageManager().resolveService(event, 0).serviceInfo.name);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = context().getSystemService(NotificationManager.class);

        service.onMessageReceived(new RemoteMessage.Builder("rozbarg@fcm.googleapis.com")
                .addData("title", "تقویم ۱۴۰۶").addData("description", "<b>منتشر شد</b>")
                .addData("path", "https://app.example/")
                .addData("data", "{\"api_links\":{\"more\":\"notifications/502\"}}").build());
        Notification n = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("تقویم ۱۴۰۶", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The bold tags in the description are stripped from the shown text.
        assertEquals("منتشر شد", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = tap(n);
        // The link comes from the data's api_links.more value, not from the path, which here is
        // only the site root.
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("502", opened.getStringExtra("id"));

        // a second push before the first is opened: the notification opens the second one's link
        service.onMessageReceived(new RemoteMessage.Builder("rozbarg@fcm.googleapis.com")
                .addData("title", "خبر").addData("description", "تازه")
                .addData("data", "{\"api_links\":{\"more\":\"notifications/503\"}}").build());
        service.onMessageReceived(new RemoteMessage.Builder("rozbarg@fcm.googleapis.com")
                .addData("title", "کانال ما").addData("description", "بپیوندید")
                .addData("path", "https://t.me/rozbarg_example").build());
        // Notification 0 is read again after the two later pushes; the last message has no data,
        // and its path becomes the opened intent's data.
        opened = tap(Shadows.shadowOf(manager).getAllNotifications().get(0));
        assertEquals(Uri.parse("https://t.me/rozbarg_example"), opened.getData());
    }
}
