/*
 * Callback contract through which a list of match items is delivered to whatever implements it.
 */
package ir.elviro.rozbarg.new_ui.view_model.match.IFace;

import ir.elviro.rozbarg.new_ui.view_model.match.model.MatchItem;

import java.util.List;

public interface MatchIFace {
    void matchDataReceive(List<MatchItem> matchItems);
}
