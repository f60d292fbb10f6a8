/*
 * Drives the app's launcher route under JUnit and prints one line of visible text for each screen
 * it reaches. run() acts on each screen only after waiting for the previous step to take effect,
 * and it reads the login code from the test server rather than typing a fixed one. The step field
 * is the only shared state: each stage sets it as it begins, so a failure can be reported by
 * stage. show and collect turn a window or a view subtree into that printed line.
 */
package ir.elviro.rozbarg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.Set;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.login.views.ConfirmPhoneFrame;
import ir.elviro.rozbarg.new_ui.view_model.login.views.ProfileCompleteFrame;
import ir.elviro.rozbarg.new_ui.widget.verifyer.VerifyCodeView;

/**
 * Starts the program as the launcher would and follows its route, printing every screen it reaches:
 * Splash -> IntroActivity (three pages) -> LoginActivity (phone, code, profile) -> HomeActivityList (side menu, Safir).
 * Not part of `mvn test`; run it with `mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`.
 */
public class Start extends AppTest {
    /**
     * Name of the stage in progress, read only by the catch block in run() so that the failure
     * message says where the route stopped.
     */
    private String step = "Splash";

    @Test
    public void run() throws Exception {
        try {
            Activity splash = start(Splash.class, null);
            show(splash, "");
            // Gives the splash 2500 before next(splash) looks for the activity it opened; the
            // value is the one passed to AppTest's settle.
            settle(2500);
            step = "IntroActivity";
            Activity intro = next(splash);
            // Each of the three passes prints the current intro page and then taps next, so the
            // third tap is the one that leaves the intro and lets next(intro) find the login
            // screen.
            for (int page = 1; page <= 3; page++) {
                settle(500);
                show(intro, " page " + page);
                tap(intro.findViewById(R.id.next));
            }
            step = "LoginActivity phone page";
            Activity login = next(intro);
            // Login swaps its phone, code and profile pages inside this frame instead of opening
            // new activities, so the waits below tell the pages apart by the class of the frame's
            // first child.
            FrameLayout center = login.findViewById(R.id.login_center_frame);
            show(login, " phone page");
            ((EditText) login.findViewById(R.id.phone_number)).setText("09123456789");
            ((com.rey.material.widget.CheckBox) login.findViewById(R.id.rule_ch)).setChecked(true);
            // The phone number and the rules checkbox are both set before this tap.
            tap(login.findViewById(R.id.btnSignIn));
            step = "LoginActivity code page";
            waitFor(() -> center.getChildAt(0) instanceof ConfirmPhoneFrame);
            show(login, " code page");
            // The server keys codes by the phone in its "98" form, so "09123456789" typed above is
            // looked up as "989123456789", with the leading 0 dropped.
            String code = server.lastCode("989123456789");
            System.out.println("  (the server sent by SMS: " + code + ")");
            // The code is typed into the EditText that is the first child of this VerifyCodeView.
            VerifyCodeView verify = login.findViewById(R.id.edit);
            ((EditText) verify.getChildAt(0)).setText(code);
            tap(login.findViewById(R.id.ok));
            step = "LoginActivity profile page";
            waitFor(() -> center.getChildAt(0) instanceof ProfileCompleteFrame);
            show(login, " profile page");
            ((EditText) login.findViewById(R.id.name)).setText("مریم");
            // This is the same btnSignIn id as on the phone page, now found on the profile page.
            tap(login.findViewById(R.id.btnSignIn));
            step = "HomeActivityList";
            // next(login) is called only after login is finishing, so the activity it returns is
            // the one login opened.
            waitFor(() -> login.isFinishing());
            HomeActivityList home = (HomeActivityList) next(login);
            // Home is treated as loaded once countText shows any text.
            waitFor(() -> home.countText.getText().length() > 0);
            show(home, " with its Safir page");
            step = "HomeActivityList side menu";
            tap(home.findViewById(R.id.menu));
            // Only the side menu's own view tree is printed here, not the whole window, so the
            // line lists the menu's entries.
            show(home.resideMenu, "HomeActivityList side menu");
            System.out.println("END: the route reached the home screen with its side menu.");
        } catch (Throwable e) {
            System.out.println("STOPPED at " + step + ": " + e);
            throw e;
        }
    }

    /**
     * The decor view covers the whole window, and the label becomes the class's simple name plus
     * the suffix, for example "IntroActivity page 2".
     */
    private static void show(Activity activity, String what) {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + what);
    }

    private static void show(View root, String what) {
        // LinkedHashSet keeps the order in which texts are first met and drops repeats, so a label
        // shown twice is printed once.
        Set<String> texts = new LinkedHashSet<>();
        collect(root, texts);
        System.out.println("== " + what + ": " + String.join(" | ", texts));
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE (INVISIBLE or GONE) is skipped
     * together with all of its children.
     */
    private static void collect(View v, Set<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // In Android, EditText and Button extend TextView, so typed input and button labels are
        // collected too.
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Null or blank texts are skipped. Kept texts are trimmed and every whitespace run
            // becomes one space, so "a \n  b" is stored as "a b".
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replaceAll("\\s+", " "));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
