/*
 * Home page listing channels and podcasts, fed by a presenter that calls back into this fragment.
 * After the view is created it builds the tabs and the list, then asks the presenter for home
 * items, item counts and the podcast collection. Results arrive through receiveHomeBanners,
 * receiveItemCounts and receiveChannelsList, and the banner and channel results are written into
 * the shared items list. Pull-to-refresh empties that list, drops the adapter and requests home
 * items and the collection again, but not the counts.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.PodcastFirstPageItem;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.IFace.SafirFragmentIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter.SafirListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.presenter.SafirFragmentPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.VerticalSpaceItemDecoration;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SafirFragment extends ParentFragment implements SafirFragmentIFace {
    TabLayout tabLayout;
    /**
     * Backing list shared with SafirListAdapter: banners go in at the front positions and channel
     * entries are appended at the end.
     */
    ArrayList<PodcastFirstPageItem> items = new ArrayList<>();

    private SafirFragmentPresenter presenter;

    private RecyclerViewWithEmptyView list;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    private LinearLayoutCompat bannerLinear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_safir, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView, because initView sends the first requests through it.
        presenter = new SafirFragmentPresenter(this);
        initView(view);
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        setTopTabs();
        layoutManager = new LinearLayoutManager(getContext());

        list = view.findViewById(R.id.list);
        bannerLinear = view.findViewById(R.id.banner_linear);


        list.setLayoutManager(layoutManager, true);
        // 64 dp vertical gap added by the item decoration between rows.
        int space = UiUtils.dpToPx(getContext(), 64);
        VerticalSpaceItemDecoration decoration = new VerticalSpaceItemDecoration(space);
        list.getList().addItemDecoration(decoration);

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is hidden at once, and the list's own progress view shows loading
            // instead.
            refreshLayout.setRefreshing(false);
            items.clear();
            // Detaching the adapter clears stale rows; receiveChannelsList attaches a fresh one
            // when data returns.
            list.setAdapter(null);
            list.showProgress();
            presenter.getHomeItems();
            presenter.getPodcastCollection();
        });
        presenter.getHomeItems();
        presenter.getItemCount();
        presenter.getPodcastCollection();

    }


    /**
     * Wraps each banner in a Banner-type PodcastFirstPageItem holding a one-element data list.
     * Each one is inserted at its index in the incoming list, so banners [A,B] added to items
     * [X,Y] give [A,B,X,Y]. If no adapter exists yet, only the list changes, and the next adapter
     * shows it.
     */
    public void receiveHomeBanners(ArrayList<BannerParentItem> banners) {


        for (BannerParentItem banner : banners) {
            PodcastFirstPageItem f = new PodcastFirstPageItem();
            ArrayList<Object> items = new ArrayList<>();
            items.add(banner);
            f.setData(items);
            f.setItemType(ExtraItemType.Banner);
            this.items.add(banners.indexOf(banner), f);
        }
        if (list.getList().getAdapter() != null)
            list.getList().getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds text such as "3 channel | 12 podcast" from the map's "channel" and "podcast" entries;
     * a missing key prints as "null". It does nothing unless the host is HomeActivityTiles with a
     * non-null countText.
     */
    public void receiveItemCounts(HashMap<String, Integer> map) {
        if (getActivity() instanceof HomeActivityTiles)
            if (((HomeActivityTiles) getActivity()).countText != null) {
                String str = map.get("channel") + " " + getString(R.string.channel) +
                        " | " + map.get("podcast") + " " + getString(R.string.podcast);

                ((HomeActivityTiles) getActivity()).countText.setText(str);
            }
    }


    private void setTopTabs() {


        // Adds tabs in reverse array order, so array entry 0 becomes the last tab. Each tag holds
        // that entry's array index as a string.
        for (int i = getResources().getStringArray(R.array.safir_top_tab).length - 1; i >= 0; i--) {
            TabLayout.Tab t = tabLayout.newTab();
            t.setText(getResources().getStringArray(R.array.safir_top_tab)[i]);
            t.setTag("" + i);
            tabLayout.addTab(t);
        }

        // Selects the last tab, which is array entry 0, and then scrolls the strip fully right
        // after 200 ms, once the new tabs have had time to lay out.
        tabLayout.selectTab(tabLayout.getTabAt(tabLayout.getTabCount() - 1), true);
        tabLayout.postDelayed(
                () -> {
                    tabLayout.fullScroll(View.FOCUS_RIGHT);
                }, 200);


        setTabFont();

        // After each selection, waits 250 ms and then recomputes the fonts of all tabs, so
        // unselect and reselect need no handling of their own.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayout.postDelayed(
                        () -> {
                            setTabFont();
                        }, 250
                );
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Checks every child of each tab view: TextView children get the bold typeface on the selected
     * tab and the regular one on all others.
     */
    private void setTabFont() {
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            for (int i = 0; i < tabLayout.getTabAt(j).view.getChildCount(); i++) {
                if (tabLayout.getTabAt(j).view.getChildAt(i) instanceof TextView || tabLayout.getTabAt(j).view.getChildAt(i) instanceof AppCompatTextView) {
                    if (j != tabLayout.getSelectedTabPosition()) {
                        ((TextView) tabLayout.getTabAt(j).view.getChildAt(i)).setTypeface(UiUtils.getTypeface(getContext()));
                    } else {
                        ((TextView) tabLayout.getTabAt(j).view.getChildAt(i)).setTypeface(UiUtils.getBoldTypeface(getContext()));
                    }
                }
            }
        }
    }


    /**
     * Appends the channel entries after any banners already received, then always builds a new
     * adapter over the whole shared list. The cast assumes the host activity is HomeActivityTiles.
     */
    @Override
    public void receiveChannelsList(List<PodcastFirstPageItem> items) {
        this.items.addAll(items);
        list.setAdapter(new SafirListAdapter(((HomeActivityTiles) getActivity()), this.items,
                null));
    }
}
