/*
 * Routes a link to the right screen and closes at once. It prefers the non-empty "link" extra set
 * by the notification service and otherwise falls back to the intent's data URI. In both cases it
 * hands the link to ActivityStarter.
 */
package ir.elviro.rozbarg.new_ui.view_model.deepLink;

import android.os.Bundle;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.util.ActivityStarter;

public class DeepLinkActivity extends ParentActivity {
    /**
     * Back presses are ignored until onCreate has started routing.
     */
    private boolean isBackClickable = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("link", "").length() > 0) {
            ActivityStarter.startActivity(this, getIntent().getExtras().getString("link", ""));

        } else {
            getLink();
        }
        isBackClickable = true;
        finish();
    }

    private void getLink() {
        String data = getIntent().getDataString();
        if (data != null && data.startsWith("https://app.example/")) {
            // 20 is the length of the prefix checked above, so only the path after it is routed.
            // Any other URI is passed on whole.
            data = data.substring(20);
        }
        if (data != null) {
            ActivityStarter.startActivity(this, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (isBackClickable) {
            finish();
        }
    }

    @Override
    public void setUniversalMediaPlayer() {

    }
}
