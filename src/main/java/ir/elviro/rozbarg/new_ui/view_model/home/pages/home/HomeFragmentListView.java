/*
 * Shows the home page as a scrolling list. The fragment creates a presenter with itself as the
 * view, shows a progress indicator and asks the presenter for home items and item counts. Results
 * come back through receiveHomePageInfo, which installs a HomeListAdapter, and receiveItemCounts,
 * which writes a podcast/live summary into the host activity's count text. Most calendar and
 * banner callbacks are empty here, and the full-year calendar is read from a JSON string kept in
 * PrefManager.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.adapter.HomeListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.model.HomeListItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.presenter.HomeFragmentPresenter;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.util.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class HomeFragmentListView extends HomeFragment {

    private HomeFragmentPresenter presenter;
    private RecyclerViewWithEmptyView list;
    LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment machinery.
        return inflater.inflate(R.layout.fragment_new_home_list_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initView, because initView immediately calls into it.
        presenter = new HomeFragmentPresenter(this);
        initView(view);
    }

    private void initView(View view) {
        list = view.findViewById(R.id.list);

        this.layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(this.layoutManager, false);

        // The progress indicator is shown before the presenter requests are issued.
        list.showProgress();

        presenter.getHomeItems();
        presenter.getItemCount();
    }

    @Override
    public void receiveHomeBanners(ArrayList<BannerParentItem> bannerParentItems) {

    }

    @Override
    public void receiveHomePageInfo(ArrayList<HomeListItem> eventItems) {
        // Each call builds a fresh adapter from the given items, replacing any adapter set
        // earlier, with the third argument passed as null.
        list.setAdapter(new HomeListAdapter((HomeActivityTiles) getActivity(), eventItems, null));
    }

    @Override
    public void receiveItemCounts(HashMap<String, Integer> resp) {
        if (getActivity() instanceof HomeActivityTiles) {
            // Returns without changes when the host activity has no count text view to update.
            if (((HomeActivityTiles) getActivity()).countText == null)
                return;
            // Missing keys yield the text "null" via String.valueOf; for example podcast 5 and
            // live 3 give "5 " + file label + "|3 " + program label.
            String str = String.valueOf(resp.get("podcast")) + " " + getString(R.string.file) + "|" + String
                    .valueOf(resp.get("live")) + " " + getString(R.string.program);
            ((HomeActivityTiles) getActivity()).countText.setText(str);
        }
    }

    @Override
    public void receiveDayEventsInfo(ArrayList<CalenderEventsItem> eventItems) {

    }

    @Override
    public void hasEnableLive(boolean enable) {

    }

    @Override
    public void onDaySelectedListener(DayItem selectedDay) {

    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public JSONArray getFullYearCalender() {
        String yearCalenderJSON = PrefManager.getInstance(getCurrentActivity()).getFullYearCalender();
        try {
            // Falls back to an empty array when the stored text cannot be parsed as a JSON array,
            // so callers never receive null.
            return new JSONArray(yearCalenderJSON);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public void showGoToDialog(int year, int month, int day) {
        // Delegates the dialog to the host only when it is HomeActivityTiles; otherwise the call
        // does nothing.
        if (getActivity() instanceof HomeActivityTiles) {
            ((HomeActivityTiles) getActivity()).showGoToDialog(year, month, day);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus delivers DayItem events on the main thread and routes them to
     * onDaySelectedListener, which is empty in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DayItem event) {
        // Null events are ignored rather than forwarded.
        if (event == null)
            return;
        onDaySelectedListener(event);
    }
}
