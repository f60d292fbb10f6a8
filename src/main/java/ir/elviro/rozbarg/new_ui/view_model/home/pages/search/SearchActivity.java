/*
 * Runs a text search and shows its results; past searches are shown until a search runs. A search
 * starts from the search box's keyboard action or from a tapped history entry. search saves the
 * phrase, swaps the history list for the results list and asks SearchActivityPresenter, which
 * answers through searchComplete. word keeps the phrase so the results adapter gets the same text
 * that was searched.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.IFace.SearchHistoryItemListener;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.adapter.SearchHistoryAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.adapter.SearchMainAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.model.SearchItemModel;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.presenter.SearchActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class SearchActivity extends ParentActivity implements SearchHistoryItemListener {
    private RecyclerViewWithEmptyView list;
    private RecyclerView historyList;
    private SearchHistoryAdapter historyAdapter;
    private EditText searchBox;
    private SearchActivityPresenter presenter;
    private String word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        presenter = new SearchActivityPresenter(this);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this), true);
        // Results stay hidden until the first search, and the history list is shown instead.
        list.setVisibility(View.GONE);

        historyList = findViewById(R.id.h_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        // The history is loaded once here. After that, the history list changes only through
        // rebind in onItemDeleted.
        historyAdapter = new SearchHistoryAdapter(this, PrefManager.getInstance(this).getSearchHistory(), this);
        historyList.setAdapter(historyAdapter);

        searchBox = findViewById(R.id.search_box);
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action starts a search, and returning true marks the action as handled.
            search(searchBox.getText().toString().trim());
            return true;
        });
        setUniversalMediaPlayer();
    }

    private void search(String phrase) {
        // Input that is blank after trimming does nothing: no history entry is saved, no request
        // is sent and the lists stay as they are.
        if (phrase.isEmpty())
            return;
        word = phrase;
        UiUtils.hideKeyboard(this);
        PrefManager.getInstance(this).addSearchHistory(phrase);
        historyList.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        // The progress state stays until searchComplete sets the adapter.
        list.showProgress();
        presenter.search(phrase);
    }

    @Override
    public void setUniversalMediaPlayer() {
        EveryWhereMediaPlayerList everyWhereMediaPlayer = findViewById(R.id.every_where_media_player);
        setEveryWhereMediaPlayer(everyWhereMediaPlayer);
    }

    public void searchComplete(ArrayList<SearchItemModel> items) {
        list.setAdapter(new SearchMainAdapter(this, items, ExtraItemType.Other, word));
    }

    @Override
    public void onItemSelected(String word) {
        // The text is put in the box first so that it matches the search that runs.
        searchBox.setText(word);
        search(word);
    }

    @Override
    public void onItemDeleted(String word) {
        // deleteSearchHistory returns the remaining history, which is shown at once.
        historyAdapter.rebind(PrefManager.getInstance(this).deleteSearchHistory(word));
    }
}
