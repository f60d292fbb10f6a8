/*
 * Screen that lists inbox messages. onCreate inflates the layout, sets up the list and turns off
 * the shared media player. It then creates the presenter and requests the first page. The
 * presenter later calls messageListReceive with the parsed messages, and each call installs a new
 * adapter.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.IFace.MessageBoxIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.adapter.MessageBoxItemListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.model.MessageBoxItem;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.presenter.MessageBoxActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

import java.util.List;

public class MessageBoxActivity extends ParentActivity implements MessageBoxIFace {

    private RecyclerViewWithEmptyView list;
    MessageBoxItemListAdapter  adapter;
    /**
     * Page to request; it stays at 1 because nothing here advances it.
     */
    int pageNumber =1;
    MessageBoxActivityPresenter presenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);



        // The list view must exist before the presenter is created and the request sent, since
        // messageListReceive writes to it when the reply arrives.
        initView();
        setUniversalMediaPlayer();


        // The presenter builds its model from this activity, so a request can only start once the
        // activity is created.
        presenter =new MessageBoxActivityPresenter(this);
        presenter.getMessageList(pageNumber);

    }

    LinearLayoutManager layoutManager;

    private void initView() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        layoutManager = new LinearLayoutManager(getContext());
        list = findViewById(R.id.list);
        list.setLayoutManager(layoutManager, false);

    }



    @Override
    public void messageListReceive(List<MessageBoxItem> messages) {
        // The adapter gets the presenter so that a tapped unread row can report the message as
        // read. A new adapter replaces any earlier one, so the rows show only the latest list.
        adapter =new MessageBoxItemListAdapter(MessageBoxActivity.this,presenter,messages);
        list.setAdapter(adapter);
    }

    // This screen shows no media player.
    @Override
    public void setUniversalMediaPlayer() {
    }
}
