/*
 * Connects the message box activity to its model. The model is built with the activity as its web
 * service interface. The parsed message list is forwarded to messageListReceive, and read marks go
 * straight to the model.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.model.MessageBoxActivityModel;

public class MessageBoxActivityPresenter {

    private MessageBoxActivity messageBoxActivity;
    private MessageBoxActivityModel messageBoxActivityModel;
    public MessageBoxActivityPresenter(MessageBoxActivity messageBoxActivity) {
        this.messageBoxActivity = messageBoxActivity;
        // The activity is passed as a WebServiceIFace, so its class must implement that interface.
        messageBoxActivityModel = new MessageBoxActivityModel(messageBoxActivity);
        
    }

    public void getMessageList(int page) {
        // With the activity as owner, the list is delivered only while the screen is started, and
        // the observer is removed when it is destroyed.
        messageBoxActivityModel.getMessageList(page).observe(messageBoxActivity, messages -> {
            messageBoxActivity.messageListReceive(messages);
        });

    }

    public void readMessage(String id) {
        messageBoxActivityModel.setMessageReaded(id);
    }
}
