/*
 * Shows a paged, pull-to-refresh list of live items under two tabs, one for current or upcoming
 * items and one for past items. Choosing a tab or pulling to refresh calls loadList, which resets
 * paging and asks the presenter for page one. The presenter answers through receiveLiveItems,
 * which filters the items by the selected tab and then either builds a new adapter or appends to
 * the existing one. Scrolling to the end asks for the next page. The fields page, hasMore,
 * newLivesSelected and adapter are state shared by the listeners and that callback.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.IFace.NaghareFragmentIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.adapter.LivesListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.presenter.NaghareFragmentPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.new_ui.widget.view.VerticalSpaceItemDecoration;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class NaghareFragment extends ParentFragment implements NaghareFragmentIFace {

    private RecyclerViewWithEmptyView list;
    private NaghareFragmentPresenter presenter;
    TextViewEx nowLive;
    SwipeRefreshLayout refreshLayout;
    TextViewEx oldLive;
    LivesListAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * True selects the now tab, which keeps every status except Ended; false selects the old tab,
     * which keeps every status except Queue.
     */
    boolean newLivesSelected = true;
    /**
     * Cleared before each next-page request and on an empty response, and set again only by a
     * non-empty response or a reset, so repeated scroll events do not resend the same request.
     */
    boolean hasMore = true;
    /**
     * Next page to request; it starts at 1 and advances by one for each non-empty response.
     */
    int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_naghare, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initView runs, because loadList calls it straight away.
        presenter = new NaghareFragmentPresenter(this);
        initView(view);
    }

    private void initView(View v) {
        layoutManager = new LinearLayoutManager(getContext());
        list = v.findViewById(R.id.list);
        nowLive = v.findViewById(R.id.now_live);
        oldLive = v.findViewById(R.id.old_live);
        list.setLayoutManager(layoutManager, true);
        VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(UiUtils.dpToPx(getContext(), 70));
        list.getList().addItemDecoration(itemDecoration);
        loadList();

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Fires only when the last item is visible: with 10 items, the test is position >
                // 8, so only position 9 qualifies.
                if (lastVisiblePosition > adapter.getItemCount() - 2 && hasMore) {
                    hasMore = false;
                    presenter.getAllLiveItem(newLivesSelected, page);
                }
            }
        });

        refreshLayout = v.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> {
            // The refresh spinner is hidden at once, because loadList shows the list's own
            // progress view instead.
            refreshLayout.setRefreshing(false);
            loadList();
        });

        nowLive.setOnClickListener(v1 -> {
            // Tapping the tab that is already selected does nothing, so it causes no reload.
            if (!newLivesSelected) {
                newLivesSelected = true;
                setButtonDrawable();
                loadList();
            }
        });
        oldLive.setOnClickListener(v1 -> {
            if (newLivesSelected) {
                newLivesSelected = false;
                setButtonDrawable();
                loadList();
            }
        });
    }

    @Override
    public void receiveLiveItems(List<LivesItem> liveItems) {

        List<LivesItem> items = new ArrayList<>();

        // Page advances for any non-empty response, even when the tab filter drops every item, so
        // paging can still continue past a page that adds nothing.
        if (liveItems.size() > 0) {
            page += 1;
            hasMore = true;
            for (LivesItem liveItem : liveItems) {
                if (newLivesSelected && liveItem.getStatus() != LivesItem.LiveStatus.Ended) {
                    items.add(liveItem);
                } else if (!newLivesSelected && liveItem.getStatus() != LivesItem.LiveStatus.Queue) {
                    items.add(liveItem);
                }
            }
        } else {
            hasMore = false;
        }

        // After loadList the adapter is null, so the first response builds a fresh adapter. An
        // adapter that holds no items is also replaced rather than appended to.
        if (adapter == null || adapter.getItemCount() == 0) {
            adapter = new LivesListAdapter((HomeActivityTiles) getActivity(), items);
            list.setAdapter(adapter);
        } else {
            adapter.addToEnd(items);
        }
    }

    private void loadList() {
        // Dropping the adapter and detaching it from the list makes the next response start a new
        // list instead of appending to the old tab's items.
        adapter = null;
        hasMore = true;
        page = 1;
        list.setAdapter(null);
        list.showProgress();
        presenter.getAllLiveItem(newLivesSelected, page);
    }

    private void setButtonDrawable() {
        nowLive.setTextColor(getActivity().getResources().getColor(newLivesSelected ? R.color.white : R.color.live_future_color));
        nowLive.setBackground(getActivity().getResources().getDrawable(newLivesSelected ? R.drawable.bg_round_btn_fill_20 : R.drawable.bg_round_btn_empty_20));
        nowLive.setTypeface(newLivesSelected ? UiUtils.getBoldTypeface(getContext()) : UiUtils.getTypeface(getContext()));
        oldLive.setTextColor(getActivity().getResources().getColor(newLivesSelected ? R.color.home_text_color_desc : R.color.white));
        oldLive.setBackground(getActivity().getResources().getDrawable(newLivesSelected ? R.drawable.bg_round_btn_empty_20 : R.drawable.bg_round_btn_fill_20));
        oldLive.setTypeface(!newLivesSelected ? UiUtils.getBoldTypeface(getContext()) : UiUtils.getTypeface(getContext()));
    }

    /**
     * Finds the first item whose start date falls less than an hour after now, which includes any
     * item in the past, and scrolls it to the top; if no item matches, it scrolls to index 0. Only
     * year, month and day are parsed, from a start date of the form year/month/day followed by a
     * space and more text.
     */
    private void scrollToToday(List<LivesItem> items) {
        int index = 0;
        JalaliCalendar current = new JalaliCalendar();
        for (int i = 0; i < items.size(); i++) {
            LivesItem item = items.get(i);
            JalaliCalendar liveCal = new JalaliCalendar();
            liveCal.setYear(Integer.parseInt(item.getStartDate().split("/")[0]));
            liveCal.setMonth(Integer.parseInt(item.getStartDate().split("/")[1]));
            liveCal.setDay(Integer.parseInt(item.getStartDate().split("/")[2].split(" ")[0]));

            long diff = liveCal.toGregorian().getTimeInMillis() - current.toGregorian().getTimeInMillis(); //in millisecond
            // 60 * 60 * 1000 is 3,600,000 ms, which is one hour.
            if (diff < 60 * 60 * 1000) {
                index = i;
                break;
            }
        }
        ((LinearLayoutManager) list.getList().getLayoutManager()).scrollToPositionWithOffset(index, 0);
    }
}
