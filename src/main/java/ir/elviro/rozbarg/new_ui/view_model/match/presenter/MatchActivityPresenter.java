/*
 * Connects MatchActivity to MatchActivityModel. getMatch observes whatever the model's getMatchs
 * returns, with the activity as owner, and passes each delivered list to the activity's
 * matchDataReceive.
 */
package ir.elviro.rozbarg.new_ui.view_model.match.presenter;

import ir.elviro.rozbarg.new_ui.view_model.match.MatchActivity;
import ir.elviro.rozbarg.new_ui.view_model.match.model.MatchActivityModel;

import java.util.List;

public class MatchActivityPresenter {
    private MatchActivity matchActivity;
    private MatchActivityModel matchActivityModel;

    public MatchActivityPresenter(MatchActivity matchActivity) {
        this.matchActivity = matchActivity;
        matchActivityModel = new MatchActivityModel(matchActivity);
    }

    public void getMatch() {
        matchActivityModel.getMatchs().observe(matchActivity, matchs -> {
            matchActivity.matchDataReceive(matchs);
        });
    }

}
