/*
 * Posts comments through the comment bottom sheet of three detail screens and checks what the
 * server then lists for each id and model. open() taps a screen's comment button until a new
 * dialog appears, then waits for the sheet to finish loading. send() fills in the sheet and
 * submits it. An empty comment must raise the invalid-parameter toast and post nothing. A comment
 * sent without a star is stored with rate "3". A second test checks that a sheet open during
 * recreation is gone afterwards and can be opened again.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.comments.ShowCommentsBottomSheet;

public class CommentsTest extends AppTest {
    /**
     * The sheet is the dialog shown after the one that was latest before, which is compared by
     * reference.
     */
    private Dialog open(ParentActivity detail, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            // The tap is repeated inside the wait until a new dialog appears, so taps made before
            // the screen is ready are retried.
            tap(detail.findViewById(button));
            return ShadowDialog.getLatestDialog() != before;
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The progress view turns GONE once the sheet has loaded its comments.
        waitFor(() -> sheet.findViewById(R.id.progress).getVisibility() == View.GONE);
        return sheet;
    }

    private static JSONArray comments(String id, String model) throws Exception {
        // The model segment is "subject", "palace" or "live", matching the screen being tested.
        return new JSONArray(call("GET", "/comments/models/" + id + "/" + model, null, null));
    }

    /**
     * star is a view id such as R.id.star_2; 0 means no star is tapped. send_comment is tapped
     * once before the text is typed and again to submit.
     */
    private void send(Dialog sheet, String text, int star) {
        tap(sheet.findViewById(R.id.send_comment));
        ((EditText) sheet.findViewById(R.id.comment_text)).setText(text);
        if (star > 0) {
            tap(sheet.findViewById(star));
        }
        tap(sheet.findViewById(R.id.send_comment));
    }

    @Test
    public void commentsOnSubjectPalaceAndLive() throws Exception {
        String other = login("989120000602", "سارا");
        // Seeds a comment from another account with rate 4, using the token from that login; the
        // following login makes a different user the app's user.
        call("POST", "/comments", "{\"subject_id\":\"101\",\"comment\":\"عالی بود\",\"rate\":4}", other);
        login("989120000603", "علی");

        FishDetailActivity fish = start(FishDetailActivity.class, new Intent().putExtra("id", "101"));
        Dialog sheet = open(fish, R.id.l_comment);
        assertTrue(DetailTest.texts(sheet.findViewById(R.id.list)).contains("سارا|"));
        assertTrue(DetailTest.texts(sheet.findViewById(R.id.list)).contains("عالی بود|"));
        send(sheet, "", 0);
        assertEquals(fish.getString(R.string.comment_invalid_param), ShadowToast.getTextOfLatestToast());
        // The empty send must leave the server with only the seeded comment.
        assertEquals(1, comments("101", "subject").length());
        ((EditText) sheet.findViewById(R.id.comment_text)).setText("خوب");
        tap(sheet.findViewById(R.id.star_5));
        tap(sheet.findViewById(R.id.send_comment));
        // The sheet closing is the sign that the post succeeded; the new comment is then second,
        // at index 1.
        waitFor(() -> !sheet.isShowing());
        assertEquals("علی", comments("101", "subject").getJSONObject(1).getString("user_name"));
        assertEquals("5", comments("101", "subject").getJSONObject(1).getString("rate"));

        KoshkDetailActivity palace = start(KoshkDetailActivity.class, new Intent().putExtra("id", "111"));
        Dialog palaceSheet = open(palace, R.id.l_comment);
        send(palaceSheet, "پرونده خوبی است", 0);
        waitFor(() -> !palaceSheet.isShowing());
        // With no star tapped the palace comment is stored with rate "3".
        assertEquals("3", comments("111", "palace").getJSONObject(0).getString("rate"));

        NaghareDetailActivity live = start(NaghareDetailActivity.class, new Intent().putExtra("id", "401"));
        Dialog liveSheet = open(live, R.id.img_comment);
        send(liveSheet, "جلسه خوبی بود", R.id.star_2);
        waitFor(() -> !liveSheet.isShowing());
        assertEquals("جلسه خوبی بود", comments("401", "live").getJSONObject(0).getString("comment"));
    }

    /** A sheet open when the screen is recreated (rotation, restore) closes; it opens again. */
    @Test
    public void sheetClosesWhenTheScreenIsRecreated() {
        open(start(FishDetailActivity.class, new Intent().putExtra("id", "101")), R.id.l_comment);
        FishDetailActivity again = (FishDetailActivity) controllers.get(0).recreate().get();
        settle(0);
        // No fragment tagged with the sheet's class name survives recreation.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ShowCommentsBottomSheet.class.getName()));
        assertTrue(open(again, R.id.l_comment).isShowing());
    }
}
