/*
 * Checks the Safir page on a tall screen: the rows and header counts, card and banner taps that
 * start ChannelDetailActivity, the rebinding of a recycled card, the two "more" screens and
 * pull-to-refresh. The tall qualifier lets all seven rows be laid out, which the getChildCount
 * checks need. text and views search a view tree in pre-order, and started reads and checks the
 * next started intent.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.SafirMoreChannelActivity;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.util.UiUtils;

/** The Safir (podcasts) page of the home screen and its "more" screen. */
@Config(qualifiers = "w400dp-h3000dp")
public class SafirTest extends AppTest {
    @Test
    public void page() throws Exception {
        login("989120000011", "نگار");
        HomeActivityList home = start(HomeActivityList.class, null);
        RecyclerView rows = ((RecyclerViewWithEmptyView) home.safirFragment.getView().findViewById(R.id.list)).getList();
        // 4 banner groups, the 2 channel sections and the one collection section that has items
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7 && rows.getChildCount() == 7);
        assertEquals("3 کانال | 5 پادکست", home.countText.getText().toString());
        // The collection section with zero items is left out of the page, so its header is not
        // found.
        assertNull(text(rows, UiUtils.NumberToFarsi("مجموعه‌های ویژه (0)")));

        View channels = rows.findContainingItemView(text(rows, UiUtils.NumberToFarsi("پادکست‌های تاریخ (2)")));
        RecyclerView cards = channels.findViewById(R.id.list);
        // The history section holds two channel cards, and the first one starts channel 201.
        assertEquals(2, cards.getAdapter().getItemCount());
        tap(cards.getChildAt(0));
        assertEquals("201", started(home, ChannelDetailActivity.class).getStringExtra("id"));
        // a card that showed 202 (one teacher), recycled for 201 (two teachers), keeps no photo of 202's teacher
        RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) cards.getAdapter()).bindViewHolder(card, 1);
        ((RecyclerView.Adapter) cards.getAdapter()).bindViewHolder(card, 0);
        assertNull(card.itemView.findViewById(R.id.admin_img).getTag());

        View collections = rows.findContainingItemView(text(rows, UiUtils.NumberToFarsi("مجموعه‌ها (1)")));
        tap(((RecyclerView) collections.findViewById(R.id.list)).getChildAt(0));
        Intent collection = started(home, ChannelDetailActivity.class);
        assertEquals("301", collection.getStringExtra("id"));
        // Collection cards start the same detail screen, with the collection extra set to true and
        // id 301.
        assertTrue(collection.getBooleanExtra("collection", false));

        List<String> bannerIds = new ArrayList<>();
        // The first four rows are the banner groups; every clickable view in them is tapped, and
        // only intents to ChannelDetailActivity are kept, so at least one banner must lead to
        // channel 202.
        for (int i = 0; i < 4; i++) {
            for (View image : views(rows.getChildAt(i), v -> v.hasOnClickListeners())) {
                tap(image);
                // Each tap is followed by a read of the next started intent, so intents from
                // earlier taps never pile up.
                Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ChannelDetailActivity.class.getName())) {
                    bannerIds.add(intent.getStringExtra("id"));
                }
            }
        }
        assertTrue(bannerIds.toString(), bannerIds.contains("202"));

        // The channel section's more button lists both channels, and the second of them starts
        // 202.
        tap(channels.findViewById(R.id.more));
        SafirMoreChannelActivity more = (SafirMoreChannelActivity) next(home);
        RecyclerView all = ((RecyclerViewWithEmptyView) more.findViewById(R.id.list)).getList();
        waitFor(() -> all.getChildCount() == 2);
        assertNotNull(text(all, "تاریخ ایران"));
        assertNotNull(text(all, "شاهنامه‌خوانی"));
        tap(text(all, "شاهنامه‌خوانی"));
        assertEquals("202", started(more, ChannelDetailActivity.class).getStringExtra("id"));

        // The collections' more button lists the single collection that has items.
        tap(collections.findViewById(R.id.more));
        more = (SafirMoreChannelActivity) next(home);
        RecyclerView allCollections = ((RecyclerViewWithEmptyView) more.findViewById(R.id.list)).getList();
        waitFor(() -> allCollections.getChildCount() == 1);
        assertNotNull(text(allCollections, "مجموعه نوروز"));

        SwipeRefreshLayout refresh = home.safirFragment.getView().findViewById(R.id.refresh);
        // The refresh is run by calling SwipeRefreshLayout's private mListener directly, since no
        // swipe gesture is made.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh drops the adapter at once, then rebuilds the same seven rows and stops the
        // spinner.
        assertNull(rows.getAdapter());
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7 && rows.getChildCount() == 7);
        assertFalse(refresh.isRefreshing());
    }

    static Intent started(Activity from, Class<?> cls) {
        // Takes the next started intent from the activity, so each call uses up one intent; it
        // fails if the target class differs.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The first shown TextView under root whose text is `text`, or null. */
    static TextView text(View root, String text) {
        // Hidden views are skipped through isShown, and the text must match in full.
        List<View> found = views(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /**
     * Pre-order walk: the root is tested before its descendants and children in index order, which
     * is the order text's first match follows.
     */
    static List<View> views(View root, java.util.function.Predicate<View> test) {
        List<View> out = new ArrayList<>();
        if (test.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), test));
            }
        }
        return out;
    }
}
