/*
 * Walks the start path of the app. Intro's pager counts down from page 2 to 0 and then finishes
 * into Login, while skip goes to Login directly. Login swaps frames inside one container: phone
 * entry, then confirmation, then profile completion. The home screen opens on the Safir page, and
 * its side menu starts four screens from its first items and the profile from the header name.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Shadows;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.about.AboutActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.FavsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.NotesActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.profile.ProfileActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.SafirFragment;
import ir.elviro.rozbarg.new_ui.view_model.intro.IntroActivity;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.new_ui.view_model.login.views.ConfirmPhoneFrame;
import ir.elviro.rozbarg.new_ui.view_model.login.views.PhoneFrame;
import ir.elviro.rozbarg.new_ui.view_model.login.views.ProfileCompleteFrame;

/** The start path after Splash: Intro's pages, Login's page switching, the home screen and its side menu. */
public class RouteTest extends AppTest {
    @Test
    public void introPagesThroughToLogin() {
        IntroActivity intro = start(IntroActivity.class, null);
        ViewPager pager = intro.findViewById(R.id.pager);
        // The pager starts at item 2 and each next tap moves it one lower, so pages 2, 1 and 0 are
        // seen; the tap on page 0 finishes Intro.
        for (int page = 2; page >= 0; page--) {
            assertEquals(page, pager.getCurrentItem());
            tap(intro.findViewById(R.id.next));
        }
        assertTrue(intro.isFinishing());
        assertEquals(LoginActivity.class, next(intro).getClass());

        intro = start(IntroActivity.class, null);
        tap(intro.findViewById(R.id.skip));
        assertEquals(LoginActivity.class, next(intro).getClass());
    }

    @Test
    public void loginPagesSwitch() {
        LoginActivity login = start(LoginActivity.class, null);
        FrameLayout center = login.findViewById(R.id.login_center_frame);
        assertTrue(center.getChildAt(0) instanceof PhoneFrame);
        ((EditText) login.findViewById(R.id.phone_number)).setText("09121112233");
        tap(login.findViewById(R.id.btnSignIn));
        // While the rule checkbox is unchecked, sign-in stays on the phone frame.
        assertTrue(center.getChildAt(0) instanceof PhoneFrame);
        login.<com.rey.material.widget.CheckBox>findViewById(R.id.rule_ch).setChecked(true);
        tap(login.findViewById(R.id.btnSignIn));
        // With the checkbox checked, the confirm frame replaces the phone frame, and its title
        // includes the number entered.
        waitFor(() -> center.getChildAt(0) instanceof ConfirmPhoneFrame);
        assertTrue(((TextView) login.findViewById(R.id.title_page)).getText().toString().contains("09121112233"));

        tap(login.findViewById(R.id.back));
        assertTrue(center.getChildAt(0) instanceof PhoneFrame);
        // Going back refills the phone field without the leading 0, so "09121112233" shows as
        // "9121112233".
        assertEquals("9121112233", ((EditText) login.findViewById(R.id.phone_number)).getText().toString());

        // loadPage(2, true) jumps straight to the profile-completion frame.
        login.loadPage(2, true);
        assertTrue(center.getChildAt(0) instanceof ProfileCompleteFrame);
    }

    @Test
    public void homeOpensOnSafirAndItsMenuStartsScreens() throws Exception {
        login("989121112244", "سارا");
        HomeActivityList home = start(HomeActivityList.class, null);
        assertTrue(home.curFragment instanceof SafirFragment && home.curFragment.isVisible());
        // The count text fills in once the Safir data has loaded.
        waitFor(() -> home.countText.getText().length() > 0);

        tap(home.findViewById(R.id.menu));
        assertTrue(home.resideMenu.isOpened());
        assertEquals("سارا", ((TextView) home.resideMenu.findViewById(R.id.name)).getText().toString());
        ViewGroup items = home.resideMenu.findViewById(R.id.menu_items);
        Class<?>[] screens = {MessageBoxActivity.class, NotesActivity.class, FavsActivity.class, AboutActivity.class};
        // Menu children 0 to 3 start these four screens in order; each start closes the menu, so
        // it is reopened before the next tap.
        for (int i = 0; i < screens.length; i++) {
            tap(items.getChildAt(i));
            settle(300);
            assertEquals(screens[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            tap(home.findViewById(R.id.menu)); // opening a screen closed the menu
        }
        // The name in the menu header starts the profile screen.
        tap(home.resideMenu.findViewById(R.id.name));
        settle(300);
        assertEquals(ProfileActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
