/*
 * Shows the match detail layout and makes its back view act like the system back button.
 */
package ir.elviro.rozbarg.new_ui.view_model.match;

import android.os.Bundle;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;

public class MatchDetailActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        initView();
    }

    public void initView() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    }

    /**
     * An empty override, so this screen adds no media player setup.
     */
    @Override
    public void setUniversalMediaPlayer() {

    }
}
