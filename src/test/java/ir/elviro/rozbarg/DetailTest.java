/*
 * Drives the subject (FishDetailActivity) and palace (KoshkDetailActivity) detail screens end to
 * end. Each test starts a screen and waits until texts() finds its loaded content. It then checks
 * the order of the shown texts, the reference link, the text-settings sheet as stored in pref(),
 * and the share text. texts() flattens a whole list into one string, so a single startsWith,
 * contains or endsWith covers many rows, and that string is also the failure message.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.util.ActivityStarter;

/**
 * A very tall screen lets the lists lay out all their rows at once, so texts() sees content that
 * would otherwise sit off screen; the scrolling test overrides it with a short screen.
 */
@Config(qualifiers = "h4000dp")
public class DetailTest extends AppTest {
    /** Every text shown under the view, in order, joined by "|". */
    static String texts(View v) {
        // This check comes first, so a hidden or gone group contributes nothing, and neither does
        // anything under it.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their text counts; two visible labels
            // a and b inside one group give a|b|.
            return ((TextView) v).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A resource's link tag opens its own link, though a resource without a link comes before it. */
    private static void assertLinkOpens(Activity detail, View list, String tag, String link) {
        tap(SafirTest.text(list, tag));
        // getNextStartedActivity removes the recorded intent from the shadow's queue, so later
        // checks see only newer starts; with no start recorded, open is null and the next line
        // throws.
        Intent open = Shadows.shadowOf(detail).getNextStartedActivity();
        // Action and data are joined so one comparison checks both and a mismatch shows both.
        assertEquals(Intent.ACTION_VIEW + " " + link, open.getAction() + " " + open.getData());
    }

    @Test
    public void subjectDetailSettingsAndShare() throws Exception {
        Activity host = start(Activity.class, null);
        ActivityStarter.goToFishDetail(host, "101", 0);
        FishDetailActivity fish = (FishDetailActivity) next(host);
        View list = fish.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("دانشنامه"));
        assertTrue(texts(list), texts(list).startsWith("نوروز|آغاز سال نو|1 فروردین 1405|مناسبت‌ها|123|پیشینه|پیشینه نوروز|"));
        assertTrue(texts(list), texts(list).contains("متن کامل|") && texts(list).contains("تلگرام|"));
        assertTrue(texts(list), texts(list).contains("حوزه|فرهنگ|") && texts(list).contains("گروه|جشن‌ها|"));
        assertLinkOpens(fish, list, "دانشنامه", "https://calendar-app.example/refs/101");

        tap(fish.findViewById(R.id.setting));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The stored settings are one below the numbers in the view ids: font_size_4 is saved as 3
        // and font_space_3 as 2.
        tap(sheet.findViewById(R.id.font_size_4));
        tap(sheet.findViewById(R.id.font_space_3));
        tap(sheet.findViewById(R.id.confirm));
        assertEquals(3, pref().getFontSizeSelected());
        assertEquals(2, pref().getFontSpaceSelected());

        tap(fish.findViewById(R.id.l_share));
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser intent does,
        // so the text is read from the inner intent.
        Intent share = Shadows.shadowOf(fish).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nنوروز\n" + fish.getString(R.string.share_taghche_more)
                + "\nhttps://calendar-app.example/subjects/101"));

        // Started from a web address instead of an id extra, the screen takes subject 102 from the
        // link's path.
        fish = start(FishDetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://calendar-app.example/subjects/102")));
        View other = fish.findViewById(R.id.list);
        waitFor(() -> texts(other).startsWith("عاشورا|روز عاشورا|"));
    }

    /** The text settings apply while the subject is not (yet) shown. */
    @Test
    public void subjectSettingsBeforeItsData() {
        FishDetailActivity fish = start(FishDetailActivity.class, new Intent().putExtra("id", "100"));
        tap(fish.findViewById(R.id.setting));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.font_size_3));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals(2, pref().getFontSizeSelected());
        tap(fish.findViewById(R.id.setting));
        // Factory reset brings the font size back to 1, not to 0, the stored value of the first
        // choice.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rest_factory));
        assertEquals(1, pref().getFontSizeSelected());
    }

    /** Scrolled down to it, a palace's section without files opens with none of the first section's files. */
    @Test
    @Config(qualifiers = "h600dp")
    public void palaceSectionShowsOnlyItsFiles() {
        KoshkDetailActivity palace = start(KoshkDetailActivity.class, new Intent().putExtra("id", "116"));
        // Scrolling and text checks go to the wrapper's inner RecyclerView, which is the view that
        // scrolls.
        View list = ((RecyclerViewWithEmptyView) palace.findViewById(R.id.list)).getList();
        waitFor(() -> texts(list).contains("پیوست|"));
        // The loop has no bound of its own: it scrolls 100 pixels at a time until the section
        // heading is bound, so a heading that never appears would not end it.
        while (SafirTest.text(list, "بخش 11") == null) {
            list.scrollBy(0, 100);
            waitFor(() -> true);
        }
        tap(SafirTest.text(list, "بخش 11"));
        // After the tap the section shows its own body, and no attachment heading from the first
        // section remains.
        assertTrue(texts(list), texts(list).contains("بخش 11|متن بخش 11|") && !texts(list).contains("پیوست|"));
    }

    @Test
    public void palaceDetail() throws Exception {
        KoshkDetailActivity palace = start(KoshkDetailActivity.class, new Intent().putExtra("id", "111"));
        View list = palace.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("منبع"));
        assertTrue(texts(list), texts(list).startsWith("کوشک|تخت جمشید|4 بخش|41|معرفی|معرفی تخت جمشید|"));
        assertTrue(texts(list), texts(list).endsWith("منابع|منبع|کتاب تخت جمشید|تلگرام|"));
        assertLinkOpens(palace, list, "منبع", "https://calendar-app.example/refs/111");
        tap(palace.findViewById(R.id.setting));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.font_size_1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.font_space_4));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // font_size_1 and font_space_4 are saved as 0 and 3.
        assertEquals("0 3", pref().getFontSizeSelected() + " " + pref().getFontSpaceSelected());
        tap(palace.findViewById(R.id.l_share));
        // This waits until a start is queued; peekNextStartedActivity leaves it in place for the
        // next line to take.
        waitFor(() -> Shadows.shadowOf(palace).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(palace).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(palace.getString(R.string.share_koshk) + "\nتخت جمشید\nhttps://calendar-app.example/palaces/111",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
