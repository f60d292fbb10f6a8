package ir.elviro.rozbarg;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.util.PrefManager;

/**
 * Robolectric hosts the app here: this base starts the API stand-in once (WebService.serverUrl reads the
 * rozbarg.server property), installs Firebase's init provider as Android would, and clears the app's
 * singletons between tests so that each test gets a fresh application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by every test in the process, since it is started once when the class loads.
     */
    protected static ApiServer server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    static {
        try {
            // Port 0 lets the system pick any free port. The property is set before any test runs,
            // so WebService reads this server's URL.
            server = ApiServer.start(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("rozbarg.server", server.url());
    }

    @Before
    public void startHost() {
        // Robolectric does not install providers from the manifest. Firebase's init provider is
        // registered under its authority so Firebase is set up before the app uses it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "ir.elviro.rozbarg.firebaseinitprovider");
    }

    @After
    public void stopHost() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                // Some screens are already finished or destroyed by their test, so a failure to
                // step them down is ignored.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // These static singletons hold the previous test's application. Nulling them makes the
        // next test build fresh ones on its own application.
        for (String[] f : new String[][]{{"ir.elviro.rozbarg.util.PrefManager", "prefManager"},
                {"ir.elviro.rozbarg.new_ui.service.web_service.WebService", "webService"},
                {"ir.elviro.rozbarg.database.db.Database", "instance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected ServiceController<NewMediaPlayerService> player;

    /** The media service as the system hands it to every screen that binds it (ParentActivity.onCreate). */
    protected NewMediaPlayerService bindPlayer() {
        // Call this before start(), so that the bindService in ParentActivity.onCreate connects to
        // this instance.
        player = Robolectric.buildService(NewMediaPlayerService.class).create();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), NewMediaPlayerService.class), player.get().onBind(null));
        return player.get();
    }

    @After
    public void stopPlayer() {
        if (player != null) {
            player.destroy();
            // The default EventBus is shared by the whole process. The service must leave it, or
            // it would still get events in later tests.
            if (EventBus.getDefault().isRegistered(player.get())) {
                EventBus.getDefault().unregister(player.get());
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static PrefManager pref() {
        return PrefManager.getInstance(context());
    }

    /** Starts an activity as the system would (created, started, resumed, visible). */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Without an intent, a plain explicit one for the class is used. setup() runs create,
        // start, resume and makes the window visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(context(), cls) : intent);
        controllers.add(c);
        return c.setup().get();
    }

    /** Starts the activity that `from` asked for last (fails when there is none). */
    protected Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets worker threads finish) until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is in wall-clock time, and the condition is checked every 20 ms. Network
        // answers arrive on worker threads, so idling alone can't wait for them.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper's tasks up to `ms` ahead (once), then lets worker threads finish their answers. */
    protected static void settle(long ms) {
        // Advances the main looper's clock by ms once. It then spends about 300 ms of real time,
        // 15 rounds of 20 ms, running whatever worker threads posted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Taps the view as a user can: it must be shown, have a size and show a text or an image, else the test fails;
     * as a finger would, the nearest clickable view from it up handles the tap.
     */
    protected static void tap(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Fails rather than clicking a view a user could not see or reach.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !showsContent(view)) {
            throw new AssertionError((view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view)
                    + " can't be tapped: shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight()
                    + ", content " + showsContent(view));
        }
        // Climbs to the nearest clickable ancestor. A view with no clickable ancestor is clicked
        // as it is.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * True if the view is visible and shows text or an image, or if any visible child does,
     * checked recursively.
     */
    private static boolean showsContent(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        // an image the app loads from its CDN, which these machines can't reach
        if (view.getTag() instanceof com.bumptech.glide.request.Request) {
            return true;
        }
        // an empty view shows its background as its image
        if (view.getBackground() != null && !(view instanceof TextView)
                && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsContent(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs the phone in on the stand-in server, as the login pages do, and stores the token as they do. */
    protected static String login(String phone, String name) throws Exception {
        // The first call asks the server for a code, which lastCode then reads back for the token
        // request.
        call("POST", "/phone", "{\"phone\":\"" + phone + "\"}", null);
        String body = call("POST", "/oauth/phone/token",
                "{\"phone\":\"" + phone + "\",\"confirm_code\":\"" + server.lastCode(phone) + "\"}", null);
        String token = new org.json.JSONObject(body).getJSONObject("data").getString("access_token");
        // With a null name, no user name is set and the stored name stays as it was.
        if (name != null) {
            call("POST", "/user", "{\"name\":\"" + name + "\"}", token);
            pref().setName(name);
        }
        pref().setToken(token);
        // The first two digits are dropped, so "989120000731" is stored as "9120000731".
        pref().setNumber(phone.substring(2));
        return token;
    }

    protected static String call(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Codes of 400 and up are read from the error stream, so error bodies are returned as
        // well.
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
