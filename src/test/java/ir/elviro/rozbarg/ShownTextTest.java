package ir.elviro.rozbarg;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** View helpers for the screen tests: what a screen shows, and the view showing a text (to click it). */
public abstract class ShownTextTest extends AppTest {

    /** Like waitFor, but also runs the frames (layout of lists) and delayed tasks while waiting. */
    protected static void waitShown(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // Advances the main looper by 50 ms of shadowed time each round, so posted and delayed
            // tasks run. The sleep gives background threads real time.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the shown TextViews under the view, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null, null);
        return out;
    }

    /**
     * Joined with newlines. It is "" when nothing is shown.
     */
    protected static String shown(View root) {
        return String.join("\n", texts(root));
    }

    protected static void assertShows(View root, String... wanted) {
        String all = shown(root);
        for (String w : wanted) {
            // A substring check, so a short wanted text can match part of a longer one.
            if (!all.contains(w)) {
                throw new AssertionError("\"" + w + "\" not shown in:\n" + all);
            }
        }
    }

    /** The TextView (shown or hidden) whose text contains the given text. */
    protected static TextView viewWith(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, new ArrayList<>(), text, found);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows \"" + text + "\" in:\n" + shown(root));
        }
        return found.get(0);
    }

    private static void collect(View v, List<String> out, String text, List<TextView> found) {
        // texts() passes no list and skips hidden subtrees. viewWith passes one, so hidden views
        // are searched too.
        if (v.getVisibility() != View.VISIBLE && found == null) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            out.add(t);
            // Contains, not equals. The first match in tree order is the one tapped.
            if (text != null && t.contains(text)) {
                found.add((TextView) v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, text, found);
            }
        }
    }

    /** Taps the view that shows the text. */
    protected static void click(View root, String text) {
        tap(viewWith(root, text));
    }
}
