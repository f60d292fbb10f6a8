/*
 * Lists news in a vertical list that loads one page at a time from NewsActivityPresenter, which
 * answers through the NewsIFace callback newsDataReceive. The first page is requested in onCreate,
 * and each next page when scrolling reaches the last row. page and hasMore carry the paging state
 * between the two sides.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.news;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.IFace.NewsIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.adapter.NewsListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model.NewsItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.presenter.NewsActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;

import java.util.List;

public class NewsActivity extends ParentActivity implements NewsIFace {
    RecyclerViewWithEmptyView list;
    private NewsActivityPresenter presenter;
    private NewsListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set false before each request so the scroll listener cannot ask for a page twice;
     * newsDataReceive sets it again.
     */
    private boolean hasMore = true;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        presenter = new NewsActivityPresenter(this);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        list = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager, true);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only when the final row is visible. With 20 items, the last visible
                // position must be greater than 18.
                if (adapter != null && hasMore && layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() - 2) {
                    hasMore = false;
                    presenter.getNews(page);
                }
            }
        });
        presenter.getNews(page);
        setUniversalMediaPlayer();
    }

    @Override
    public void setUniversalMediaPlayer() {
        EveryWhereMediaPlayerList everyWhereMediaPlayer = findViewById(R.id.every_where_media_player);
        setEveryWhereMediaPlayer(everyWhereMediaPlayer);
    }

    @Override
    public void newsDataReceive(List<NewsItem> items) {
        // An empty page stops paging: page stays as it is and no further request is made.
        hasMore = items.size() > 0;
        if (hasMore)
            page++;
        if (adapter == null) {
            // The first page creates the adapter. Later pages are appended, so rows already shown
            // keep their place.
            adapter = new NewsListAdapter(this, items);
            list.setAdapter(adapter);
        } else {
            adapter.addToEnd(items);
        }
    }
}
