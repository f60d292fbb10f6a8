/*
 * Shows every result of one type for a search. It is started with Intent extras that name the
 * result type, a link and the searched word. onCreate reads the extras and asks
 * SearchMoreActivityPresenter for the items. receiveData wraps them, with the stored type and
 * link, in a SearchItemModel and shows them.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.adapter.SearchItemAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.model.SearchItemModel;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.presenter.SearchMoreActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;

import java.util.ArrayList;

public class SearchMoreActivity extends ParentActivity {
    RecyclerViewWithEmptyView list;
    private ExtraItemType itemType;
    private String link;
    private boolean miniView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        SearchMoreActivityPresenter presenter = new SearchMoreActivityPresenter(this);

        link = getIntent().getStringExtra("link");
        // Items use the compact view unless the Intent sets "mini_view" to false.
        miniView = getIntent().getBooleanExtra("mini_view", true);
        // A missing "type" extra passes -1 to getExtraItemType.
        itemType = ExtraItemType.getExtraItemType(getIntent().getIntExtra("type", -1));
        ((TextViewBoldEx) findViewById(R.id.title)).setText(getIntent().getStringExtra("word"));
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this), true);
        presenter.getItems(itemType, link);
        setUniversalMediaPlayer();
    }

    @Override
    public void setUniversalMediaPlayer() {
        EveryWhereMediaPlayerList everyWhereMediaPlayer = findViewById(R.id.every_where_media_player);
        setEveryWhereMediaPlayer(everyWhereMediaPlayer);
    }

    public void receiveData(ArrayList<Object> items) {
        // itemType and link from the Intent are reused here, so they must be set before data
        // arrives, as onCreate does.
        list.setAdapter(new SearchItemAdapter(this, new SearchItemModel(itemType, items, link), miniView));
    }
}
