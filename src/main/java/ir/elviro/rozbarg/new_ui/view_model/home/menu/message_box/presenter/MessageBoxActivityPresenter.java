package ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.model.MessageBoxActivityModel;

public class MessageBoxActivityPresenter {

    private MessageBoxActivity messageBoxActivity;
    private MessageBoxActivityModel notesActivityModel;
    public MessageBoxActivityPresenter(MessageBoxActivity messageBoxActivity) {
        this.messageBoxActivity = messageBoxActivity;
        notesActivityModel = new MessageBoxActivityModel(messageBoxActivity);
        
    }

    public void getMessageList(int page) {
        notesActivityModel.getMessageList(page).observe(messageBoxActivity, messageBoxActivityModel -> {
            messageBoxActivity.messageListReceive(messageBoxActivityModel);
        });

    }

    public void readMessage(String id) {
        notesActivityModel.setMessageReaded(id);
    }
}
