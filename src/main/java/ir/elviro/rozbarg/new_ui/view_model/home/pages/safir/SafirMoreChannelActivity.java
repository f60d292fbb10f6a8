/*
 * Shows the channels for one id passed in by the launching intent. onCreate reads the id, title
 * and collection flag, sets up the header and list, and asks the presenter to load the channels.
 * The presenter answers through receiveChannelsItem, which picks an adapter based on the flag read
 * in onCreate.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.IFace.SafirMoreChannelActivityIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter.SafirChannelCollectionItemListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter.SafirFullScreenChannelItemListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.presenter.SafirMoreChannelActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;

import java.util.ArrayList;

public class SafirMoreChannelActivity extends ParentActivity implements SafirMoreChannelActivityIFace {
    RecyclerViewWithEmptyView list;
    private String id;
    private String title;
    private SafirMoreChannelActivityPresenter presenter;
    /**
     * Overwritten from the intent in onCreate before any load starts.
     */
    boolean isCollection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safir_more_channel);
        // The activity passes itself as the target that receives the presenter's results.
        presenter = new SafirMoreChannelActivityPresenter(this);

        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // If the extra is missing the flag is false; a missing id or title comes back as null.
        isCollection = getIntent().getBooleanExtra("collection", false);
        ((TextViewBoldEx) findViewById(R.id.title)).setText(title);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        list = findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        list.setLayoutManager(linearLayoutManager, true);
        // The list already has its layout manager here, and isCollection is already read, because
        // receiveChannelsItem uses both.
        presenter.getAllChannels(id, isCollection);
        setUniversalMediaPlayer();
    }

    @Override
    public void setUniversalMediaPlayer() {
        EveryWhereMediaPlayerList everyWhereMediaPlayer = findViewById(R.id.every_where_media_player);
        setEveryWhereMediaPlayer(everyWhereMediaPlayer);
    }

    @Override
    public void receiveChannelsItem(ArrayList<ChannelItem> items) {
        // The collection adapter gets true as its third argument, and otherwise the full-screen
        // adapter is used. Each call replaces any adapter set before.
        if (isCollection)
            list.setAdapter(new SafirChannelCollectionItemListAdapter(this, items, true));
        else
            list.setAdapter(new SafirFullScreenChannelItemListAdapter(this, items));
    }
}
