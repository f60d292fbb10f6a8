/*
 * Starts Splash with no login and expects it to open Intro after 2.5 s of settled time; after
 * login it must open the home screen instead.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Shadows;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.intro.IntroActivity;

public class SplashTest extends AppTest {
    @Test
    public void routesByToken() throws Exception {
        Splash splash = start(Splash.class, null);
        // settle(2500) lets Splash's delay pass before its started intent is read.
        settle(2500);
        assertEquals(IntroActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        login("989120000001", "مریم");
        splash = start(Splash.class, null);
        settle(2500);
        assertEquals(HomeActivityList.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
