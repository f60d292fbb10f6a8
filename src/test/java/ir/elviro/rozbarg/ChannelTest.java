package ir.elviro.rozbarg;

import static ir.elviro.rozbarg.SafirTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

/** A podcast channel / collection: header, description sheet, producers' pager and the chosen producer's lessons. */
@Config(qualifiers = "w400dp-h2000dp")
public class ChannelTest extends AppTest {
    ServiceController<NewMediaPlayerService> player;

    /** The media service as the system hands it to every screen that binds it (ParentActivity.onCreate). */
    NewMediaPlayerService bindPlayer() {
        player = Robolectric.buildService(NewMediaPlayerService.class).create();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), NewMediaPlayerService.class), player.get().onBind(null));
        return player.get();
    }

    @After
    public void stopPlayer() {
        if (player != null) {
            player.destroy();
            if (EventBus.getDefault().isRegistered(player.get())) {
                EventBus.getDefault().unregister(player.get());
            }
        }
    }

    ChannelDetailActivity open(String id, boolean collection) {
        return start(ChannelDetailActivity.class, new Intent(context(), ChannelDetailActivity.class)
                .putExtra("id", id).putExtra("collection", collection));
    }

    static RecyclerView lessons(ChannelDetailActivity detail) {
        return ((RecyclerViewWithEmptyView) detail.findViewById(R.id.list)).getList();
    }

    @Test
    public void detail() {
        bindPlayer();
        ChannelDetailActivity detail = open("201", false);
        RecyclerView lessons = lessons(detail);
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
        producers.setCurrentItem(0, false);
        waitFor(() -> text(lessons, "قسمت سوم") != null);
        assertNotNull(text(producers, "دکتر رضایی"));
        assertNull(text(lessons, "قسمت اول"));

        detail.findViewById(R.id.follow_channel_linear).performClick();
        assertEquals("کانال تاریخ ایران", shown(ShadowDialog.getLatestDialog().findViewById(R.id.text)).trim());
    }

    /** A collection's producers without lessons get no page. */
    @Test
    public void collectionDropsProducersWithoutLessons() {
        bindPlayer();
        ChannelDetailActivity detail = open("301", true);
        RecyclerView lessons = lessons(detail);
        waitFor(() -> lessons.getChildCount() == 2);
        ViewPager2 producers = detail.findViewById(R.id.teacher_pager);
        assertEquals(1, producers.getAdapter().getItemCount());
        assertNotNull(text(lessons, "آیین‌های نوروز"));
        assertNotNull(text(lessons, "سفره هفت‌سین"));
    }

    static String shown(android.view.View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
