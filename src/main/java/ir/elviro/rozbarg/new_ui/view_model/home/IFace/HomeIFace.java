/*
 * Callbacks that report a notification count, an update result and a producer link.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.IFace;

import ir.elviro.rozbarg.model.UpdateResult;

public interface HomeIFace {
    public void newNotificationCount(int count);

    public void hasNewVersion(UpdateResult result);

    public void setProducerLink(String link);
}
