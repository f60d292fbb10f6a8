/*
 * Callback that the message box screen implements to receive a fetched list of inbox messages.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.IFace;

import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.model.MessageBoxItem;

import java.util.List;

public interface MessageBoxIFace {

    public void messageListReceive(List<MessageBoxItem> messages);
}
