package ir.elviro.rozbarg.new_ui.view_model.match.presenter;

import ir.elviro.rozbarg.new_ui.view_model.match.MatchActivity;
import ir.elviro.rozbarg.new_ui.view_model.match.model.MatchActivityModel;

import java.util.List;

public class MatchActivityPresenter {
    private MatchActivity MatchActivity;
    private MatchActivityModel notesActivityModel;

    public MatchActivityPresenter(MatchActivity MatchActivity) {
        this.MatchActivity = MatchActivity;
        notesActivityModel = new MatchActivityModel(MatchActivity);
    }

    public void getMatch() {
        notesActivityModel.getMatchs().observe(MatchActivity, matchs -> {
            MatchActivity.matchDataReceive(matchs);
        });
    }

}
