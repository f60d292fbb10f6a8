/*
 * Shows a launch screen that subscribes to push messages, clears the old local database once for
 * installs below version 143, starts a sync and a background call for today's data, then routes
 * onward after two seconds. The routing in run opens the intro screen when the stored token is
 * empty, otherwise the home list with fixed extras plus any incoming "ex" extra, and then finishes
 * this activity. When offline, run instead reveals a refresh control after another two seconds,
 * and tapping that control hides it and calls run again.
 */
package ir.elviro.rozbarg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityList;
import ir.elviro.rozbarg.new_ui.view_model.intro.IntroActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.sync.SyncAdapterManager;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

public class Splash extends AppCompatActivity {

    LinearLayoutCompat refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Runs only while the stored version is below 143, which matches BuildConfig.VERSION_CODE;
        // the version is saved only when a database file exists, so installs without one repeat
        // this check on each launch.
        if (PrefManager.getInstance(this).getVersion() < 143) {
            if (getDatabasePath("database").exists()) {
                PrefManager.getInstance(this).setVersion();
                getDatabasePath("database").delete();
            }
        }

        TextViewEx ver = findViewById(R.id.ver);
        ver.setText(getString(R.string.ver) + " " + BuildConfig.VERSION_NAME);

        // init is called before forceRefresh, and this order is kept.
        SyncAdapterManager.init(this);
        SyncAdapterManager.forceRefresh();

        // The no-argument Handler binds to the current thread's looper, so run executes on the
        // main thread once the two seconds pass.
        new Handler().postDelayed(this::run, 2000);

        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(view -> {
            refresh.setVisibility(View.GONE);
            run();
        });

        // getToday runs on a background thread, and its return value is discarded here.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                WebService.getInstance(Splash.this).getToday();
                return null;
            }
        }.execute();

        // Status and navigation bar colours need API 21; clearing the light-status-bar bit makes
        // the status icons draw light over the primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void run() {
        if (UiUtils.isNetworkConnected(this)) {
            // getToken must return a non-null string here, since length() is called on it
            // directly.
            if (PrefManager.getInstance(this).getToken().length() == 0) {
                Intent i = new Intent(this, IntroActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(this, HomeActivityList.class);
                // The "ex" extra is copied only when the launching intent has it, so otherwise the
                // home screen gets no "ex" key.
                if (getIntent().hasExtra("ex"))
                    i.putExtra("ex", getIntent().getStringExtra("ex"));
                i.putExtra("id", "ml0wd39bkw5pkzna");
                i.putExtra("date", "1399/12/07");
                i.putExtra("color", -24804);

                startActivity(i);
            }
            // Finishing removes the splash from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
        } else {
            // There is no automatic retry; only a tap on the refresh control calls run again.
            new Handler().postDelayed(() -> refresh.setVisibility(View.VISIBLE), 2000);
        }
    }
}
