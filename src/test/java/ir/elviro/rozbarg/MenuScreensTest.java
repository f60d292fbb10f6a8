/*
 * Tests the side-menu screens: message box, about and profile. It builds on ShownTextTest, whose
 * shown, assertShows, click, viewWith and waitShown find and tap views by their visible text.
 * openFromMenu opens the menu, clicks an item by its text and returns the activity it started.
 * badge finds the unread count beside the message box item, and icon reads which drawable resource
 * a row's icon was created from.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.about.AboutActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.profile.ProfileActivity;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

/** The side-menu screens: message box, about, profile. */
public class MenuScreensTest extends ShownTextTest {

    private Activity openFromMenu(HomeActivityList home, String item) {
        tap(home.findViewById(R.id.menu));
        click(home.getWindow().getDecorView(), item);
        // The short settle lets the click start its activity before next reads it.
        settle(300);
        return next(home);
    }

    private static TextView badge(HomeActivityList home) {
        View item = (View) viewWith(home.resideMenu, home.getString(R.string.message_box)).getParent();
        // The menu item's text sits in a row whose third child is the unread badge.
        return (TextView) ((ViewGroup) item).getChildAt(2);
    }

    private static int icon(View row) {
        return Shadows.shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingAnUnreadMessageMarksItReadAndTheBadgeDrops() throws Exception {
        String token = login("989120000721", "مینا");
        // Reading one message through the API first leaves it read, so two of the three are unread
        // when home opens.
        call("GET", "/inbox/603", null, token);
        HomeActivityList home = start(HomeActivityList.class, null);
        waitShown(() -> "2".equals(badge(home).getText().toString()));

        Activity box = openFromMenu(home, home.getString(R.string.message_box));
        assertTrue(box instanceof MessageBoxActivity);
        RecyclerView list = ((RecyclerViewWithEmptyView) box.findViewById(R.id.list)).getList();
        waitShown(() -> list.getChildCount() == 3);
        assertEquals(R.drawable.ic_message_unread, icon(list.getChildAt(0)));
        // The first row is unread and the third is read.
        assertEquals(R.drawable.ic_message_read, icon(list.getChildAt(2)));

        click(list, "خوش آمدید");
        waitShown(() -> icon(list.getChildAt(0)) == R.drawable.ic_message_read);
        waitFor(() -> {
            try {
                // call throws checked exceptions, which the lambda cannot, so they are rethrown
                // unchecked.
                return new org.json.JSONArray(call("GET", "/inbox/new", null, token)).length() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Pausing and resuming home, the first controller started, makes it fetch the count again,
        // now 1.
        controllers.get(0).pause().resume();
        waitShown(() -> "1".equals(badge(home).getText().toString()));
    }

    @Test
    public void aboutShowsTheTextAndTheSocialLinks() throws Exception {
        login("989120000722", "مینا");
        HomeActivityList home = start(HomeActivityList.class, null);
        Activity about = openFromMenu(home, home.getString(R.string.about_us));
        assertTrue(about instanceof AboutActivity);
        View root = about.getWindow().getDecorView();
        waitShown(() -> shown(root).contains("تلگرام"));
        // The about text shows once the social links have loaded.
        assertShows(root, "روزبرگ، تقویم و رویدادهای فرهنگی.");
        click(root, "تلگرام");
        Intent open = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://t.me/rozbarg_example"), open.getData());
    }

    @Test
    public void profileChangesNameAndAvatarRemovesItAndLogsOut() throws Exception {
        String token = login("989120000723", "مینا");
        HomeActivityList home = start(HomeActivityList.class, null);
        // Granting storage access keeps the gallery pick from stopping at a permission request.
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The menu item showing the user's name opens the profile.
        Activity profile = openFromMenu(home, "مینا");
        assertTrue(profile instanceof ProfileActivity);
        // The number is shown without its leading 98.
        assertEquals("9120000723", ((TextView) profile.findViewById(R.id.phone_number)).getText().toString());

        // a new name and a picture picked from the gallery and cropped
        tap(profile.findViewById(R.id.camera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gallery));
        assertEquals(ProfileActivity.RESULT_LOAD_IMG,
                Shadows.shadowOf(profile).getNextStartedActivityForResult().requestCode);
        File png = new File(profile.getCacheDir(), "img.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // one picked from an app that gives no file path is cropped from its address
        Robolectric.buildContentProvider(FileProvider.class).create(profile.getPackageManager().resolveContentProvider("ir.elviro.rozbarg.provider", 0));
        Uri picked = Uri.parse("content://ir.elviro.rozbarg.provider/cache/img.png");
        Shadows.shadowOf(profile).callOnActivityResult(ProfileActivity.RESULT_LOAD_IMG, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, Shadows.shadowOf(profile).getNextStartedActivity().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Shadows.shadowOf(profile).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)));
        ImageView avatar = profile.findViewById(R.id.avatar);
        waitShown(() -> avatar.getDrawable() instanceof BitmapDrawable);
        ((EditText) profile.findViewById(R.id.name)).setText("مینا رضایی");
        tap(profile.findViewById(R.id.save));
        waitFor(profile::isFinishing);
        // Posting an empty body to /user returns the user as the server now holds them.
        JSONObject user = new JSONObject(call("POST", "/user", "{}", token)).getJSONObject("data");
        assertEquals("مینا رضایی", user.getString("name"));
        assertEquals(user.getString("image"), pref().getImage());
        assertEquals("مینا رضایی", pref().getName());

        // the avatar removed
        Activity again = start(ProfileActivity.class, null);
        tap(again.findViewById(R.id.camera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        // Deleting clears the avatar on screen at once; the server and preferences change only
        // after saving.
        assertNull(((ImageView) again.findViewById(R.id.avatar)).getDrawable());
        tap(again.findViewById(R.id.save));
        waitFor(again::isFinishing);
        assertEquals("", new JSONObject(call("POST", "/user", "{}", token)).getJSONObject("data").getString("image"));
        assertEquals("", pref().getImage());

        // log out
        Activity last = start(ProfileActivity.class, null);
        tap(last.findViewById(R.id.logout));
        // Confirming exit in the dialog opens login, clears the token and finishes the profile.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exit));
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref().getToken());
        assertTrue(last.isFinishing());
    }
}
