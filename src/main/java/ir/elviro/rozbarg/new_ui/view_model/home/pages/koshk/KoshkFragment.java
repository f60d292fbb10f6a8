/*
 * Shows one tab per category and, under the selected tab, one row per group of items; each row
 * holds a horizontal list and a "more" button. Categories come from KoshkFragmentPresenter into
 * receiveCategories. Selecting a tab calls loadPage, which records the category ID and asks the
 * presenter for that page. The result arrives in receiveKoshkList, which rebuilds the rows.
 * categoryID is the shared state that lets pull-to-refresh reload the current page instead of the
 * tab list.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CategoryItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.adapter.KoshkParvandehItemListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.KoshkFirstPageItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.presenter.KoshkFragmentPresenter;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class KoshkFragment extends ParentFragment {

    private KoshkFragmentPresenter presenter;
    private TabLayout tabLayout;
    private LinearLayoutCompat linear;
    /**
     * ID of the last category passed to loadPage; null until a tab has been selected.
     */
    private String categoryID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_koshk, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new KoshkFragmentPresenter(this);
        tabLayout = view.findViewById(R.id.tab_layout);
        linear = view.findViewById(R.id.linear);
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(() -> {
            // The spinner is stopped at once, not when data arrives. If no category has been
            // chosen yet, the category tabs are fetched again; otherwise the current page is
            // reloaded.
            refreshLayout.setRefreshing(false);
            if (categoryID == null)
                presenter.getCategories();
            else
                loadPage(categoryID);
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // receiveCategories set the tag to the category ID, so that ID must be a String
                // for this cast to hold.
                loadPage((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // When the categories arrive, TabLayout selects the first tab added to an empty layout.
        // That fires onTabSelected, which loads that category's page.
        presenter.getCategories();
    }

    private void loadPage(String id) {
        categoryID = id;
        // Old rows are removed right away, so the previous category's content does not stay on
        // screen while the new page loads.
        linear.removeAllViews();
        presenter.getPageFromID(id);
    }

    public void receiveCategories(List<CategoryItem> categories) {
        tabLayout.removeAllTabs();
        for (CategoryItem category : categories)
            tabLayout.addTab(tabLayout.newTab().setText(category.getName()).setTag(category.getID()));
    }

    public void receiveKoshkList(List<KoshkFirstPageItem> pageItems) {
        linear.removeAllViews();
        ParentActivity activity = (ParentActivity) getActivity();
        for (KoshkFirstPageItem item : pageItems) {
            // Inflated with attachToRoot false and added by hand at the end of the loop, so each
            // row gets linear's layout params.
            View row = getLayoutInflater().inflate(R.layout.row_safir_item, linear, false);
            ((TextView) row.findViewById(R.id.title)).setText(UiUtils.NumberToFarsi(item.getTitle()));
            // Opens the full list for this group. It passes the group's ID and raw title through
            // the "id" and "title" extras that KoshkMoreChannelActivity reads.
            row.findViewById(R.id.more).setOnClickListener(v -> {
                Intent intent = new Intent(activity, KoshkMoreChannelActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getTitle());
                startActivity(intent);
            });
            RecyclerView list = row.findViewById(R.id.list);
            // reverseLayout true places the first item at the far end of the row and fills toward
            // the start.
            list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true));
            // The group's items are copied into a new ArrayList<Object>, the element type the
            // adapter's constructor takes.
            list.setAdapter(new KoshkParvandehItemListAdapter(activity, new ArrayList<>(item.getItems())));
            linear.addView(row);
        }
    }
}
