/*
 * Requests one day's detail for a calendar item from a new model tied to the fragment, and hands
 * each list it emits back to that fragment.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.presenter;

import ir.elviro.rozbarg.model.CalenderItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.CalenderDayDetailFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.model.DayDetailFragmentModel;

import java.util.ArrayList;

public class DayDetailFragmentPresenter {
    public void getDayDetail(CalenderDayDetailFragment fragment, CalenderItem calenderItem, String position) {

        // A new model is built on each call, and its result is observed with the fragment as
        // owner.
        new DayDetailFragmentModel(fragment).getDayDetail(calenderItem, position)
                .observe(fragment, eventList -> fragment.onDayDetailDataReceive((ArrayList) eventList));


    }
}
