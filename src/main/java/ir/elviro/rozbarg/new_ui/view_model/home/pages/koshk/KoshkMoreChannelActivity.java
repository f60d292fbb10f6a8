/*
 * Shows every item of one group in a vertical list that loads page after page from
 * KoshkMoreChannelActivityPresenter. The group ID and title come from the starting Intent. The
 * first page is requested in onCreate, and each further page when the scroll listener sees the
 * last row. page, hasMore and the shared items list connect the request side to
 * receiveCategoryItem.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.adapter.KoshkParvandehItemListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.ParvandehItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.presenter.KoshkMoreChannelActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;

import java.util.ArrayList;

public class KoshkMoreChannelActivity extends ParentActivity {
    RecyclerViewWithEmptyView list;
    private String id;
    private KoshkMoreChannelActivityPresenter presenter;
    /**
     * The adapter is given this same list, so items added here become visible to it once it is
     * notified.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    private KoshkParvandehItemListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Cleared before each request so scrolling cannot ask for the same page twice;
     * receiveCategoryItem sets it again. Paging resumes only when receiveCategoryItem runs.
     */
    private boolean hasMore = true;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koshk_more_channel);
        presenter = new KoshkMoreChannelActivityPresenter(this);

        id = getIntent().getStringExtra("id");
        ((TextViewBoldEx) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        list = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager, true);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // True only when the final row is on screen. With 10 items at positions 0 to 9,
                // the last visible position must be greater than 8.
                if (adapter != null && hasMore && layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() - 2) {
                    hasMore = false;
                    presenter.getAllChannels(id, page);
                }
            }
        });
        presenter.getAllChannels(id, page);
        setUniversalMediaPlayer();
    }

    @Override
    public void setUniversalMediaPlayer() {
        EveryWhereMediaPlayerList everyWhereMediaPlayer = findViewById(R.id.every_where_media_player);
        setEveryWhereMediaPlayer(everyWhereMediaPlayer);
    }

    public void receiveCategoryItem(ArrayList<ParvandehItem> parvandehItems) {
        // An empty page means the end has been reached: hasMore stays false and page is not
        // advanced, so no more requests are made.
        hasMore = parvandehItems.size() > 0;
        if (hasMore)
            page++;
        items.addAll(parvandehItems);
        if (adapter == null) {
            adapter = new KoshkParvandehItemListAdapter(this, items);
            list.setAdapter(adapter);
        } else {
            // The new items sit at the end. With 10 items before and 5 received, the size is 15
            // and the range starts at 10 with length 5.
            adapter.notifyItemRangeInserted(items.size() - parvandehItems.size(), parvandehItems.size());
        }
    }
}
