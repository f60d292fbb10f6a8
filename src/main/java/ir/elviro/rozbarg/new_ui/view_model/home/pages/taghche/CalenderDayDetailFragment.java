/*
 * Shows the details of one calendar day as a vertical list. onViewCreated builds a selected
 * CalenderItem from the "day" and "month" arguments and asks the presenter for details, passing
 * the "pos" argument too. Results come back through onDayDetailDataReceive. There the items are
 * grouped by their getMonasebat text, compared case-insensitively, before DayInformationAdapter
 * receives them. The fragment also serves as the WebServiceIFace and lends the hosting activity as
 * lifecycle owner. Its error and retry-dialog callbacks do nothing.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CalenderItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.NewDayInformationItem;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.IFace.DayDetailFragmentIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.adapter.DayInformationAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.presenter.DayDetailFragmentPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.VerticalSpaceItemDecoration;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class CalenderDayDetailFragment extends ParentFragment implements WebServiceIFace , DayDetailFragmentIFace {
    private RecyclerViewWithEmptyView mRecyclerView;
    private DayDetailFragmentPresenter presenter;

    /**
     * Android recreates fragments through the public no-argument constructor, so that path always
     * gets a fresh DayDetailFragmentPresenter.
     */
    public CalenderDayDetailFragment(){
        this(new DayDetailFragmentPresenter());
    }

    /**
     * The presenter may be null. Then nothing is requested in onViewCreated and the retry click
     * does nothing.
     */
    public CalenderDayDetailFragment(DayDetailFragmentPresenter presenter){
        this.presenter =presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calender_day_detail_new_ui , container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager, false);
        // The 64dp vertical gap is converted to pixels for the device's density.
        final VerticalSpaceItemDecoration decoration = new VerticalSpaceItemDecoration(UiUtils.dpToPx(getContext(), 64));
        mRecyclerView.getList().addItemDecoration(decoration);
        // forward move events to the enclosing ViewPager so paging keeps working over the list
        mRecyclerView.getList().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only ACTION_MOVE events are forwarded. Returning false means this listener never
                // takes over the gesture, so the list still scrolls normally.
                if(e.getAction() ==MotionEvent.ACTION_MOVE){
                    // view is this fragment's root. Events are forwarded only when its direct
                    // parent is a ViewPager.
                    if(view.getParent() instanceof ViewPager){
                        ((ViewPager)view.getParent()).onTouchEvent(e);
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // getArguments() must be non-null. Each missing key falls back to its own default: "1" for
        // day and month, and "-1" for pos.
        CalenderItem item = new CalenderItem("");
        item.setDay(getArguments().getString("day", "1"));
        item.setMonth(getArguments().getString("month", "1"));
        item.setSelected(true);
        item.setToday(false);

        if (presenter !=null) {
            presenter.getDayDetail(this, item, getArguments().getString("pos", "-1"));
        }
        // Clicking the list's image retries. It clears the old adapter, shows progress, and sends
        // the same request again with the same CalenderItem and pos.
        mRecyclerView.onImageClickListener(clickedView -> {
            if (presenter == null) return;
            mRecyclerView.setAdapter(null);
            mRecyclerView.showProgress();
            presenter.getDayDetail(this, item, getArguments().getString("pos", "-1"));
        });
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Returns the activity, not the fragment's view lifecycle. Observers registered against it
        // therefore stay active as long as the activity is.
        return getActivity();
    }

    @Override
    public void onDayDetailDataReceive(ArrayList<DayInformationItem> dayInformationItems) {
        // Each delivery builds a new adapter that replaces the current one, for example after a
        // retry.
        DayInformationAdapter mAdapter  = new DayInformationAdapter(getActivity(), toCategoryDetail(dayInformationItems));
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Each item joins the first group whose first item has the same occasion text, and otherwise
     * starts a new group. Groups keep first-seen order. For example, occasions [A, B, a] give
     * groups [[A, a], [B]].
     */
    private ArrayList<NewDayInformationItem> toCategoryDetail(ArrayList<DayInformationItem> informationItems) {
        ArrayList<NewDayInformationItem> items = new ArrayList<>();
        int index;
        for (int i = 0; i < informationItems.size(); i++) {
            if ((index = findInArray(items, informationItems.get(i))) < 0)
            {
                items.add(new NewDayInformationItem(new ArrayList<>(), true));
                items.get(items.size() - 1).getItems().add(informationItems.get(i));
            }
            else
            {
                items.get(index).getItems().add(informationItems.get(i));
            }
        }

        return items;
    }

    private int findInArray(ArrayList<NewDayInformationItem> informationItems, DayInformationItem item)
    {
        for (int i = 0; i < informationItems.size(); i++) {
            // Only each group's first item is compared. The size check skips empty groups. A null
            // occasion on the group's first item would throw.
            if (informationItems.get(i).getItems().size() > 0 && informationItems.get(i).getItems().get(0).getMonasebat().equalsIgnoreCase(item.getMonasebat()))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Web service errors and retry-dialog requests are ignored by this fragment.
     */
    @Override
    public void handelWebserviceException(Exception ex) {

    }

    @Override
    public void showTryAgainDialog(MutableLiveData<Boolean> mutableLiveData) {

    }
}
