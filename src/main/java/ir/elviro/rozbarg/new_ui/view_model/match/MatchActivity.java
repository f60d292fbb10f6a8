/*
 * Displays a list of match items. onCreate sets the layout, and initView wires the back button,
 * sets up the list and asks a MatchActivityPresenter, given this activity as its MatchIFace, to
 * fetch matches. The presenter reports results through matchDataReceive, which binds them to the
 * list.
 */
package ir.elviro.rozbarg.new_ui.view_model.match;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.match.IFace.MatchIFace;
import ir.elviro.rozbarg.new_ui.view_model.match.adapter.MatchListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.match.model.MatchItem;
import ir.elviro.rozbarg.new_ui.view_model.match.presenter.MatchActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

import java.util.List;

public class MatchActivity extends ParentActivity implements MatchIFace {

    RecyclerViewWithEmptyView list;
    MatchActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        initView();
    }

    public void initView() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this), true);

        presenter = new MatchActivityPresenter(this);
        presenter.getMatch();
    }

    @Override
    public void matchDataReceive(List<MatchItem> matchItemList) {
        // A new adapter is built for every delivery, so each call replaces the whole list rather
        // than adding to it.
        MatchListAdapter adapter = new MatchListAdapter(this, matchItemList);
        list.setAdapter(adapter);
    }

    @Override
    public void setUniversalMediaPlayer() {

    }
}
