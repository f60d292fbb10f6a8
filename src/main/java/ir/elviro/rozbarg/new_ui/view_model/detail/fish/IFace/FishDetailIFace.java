/*
 * Callbacks a fish detail screen gets for loaded subject data and favourite changes.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.fish.IFace;

import ir.elviro.rozbarg.model.SubjectModel;

public interface FishDetailIFace {
    public void onDataReceived(SubjectModel model);
    public void onFavChangeListener(boolean isFaV);
}
