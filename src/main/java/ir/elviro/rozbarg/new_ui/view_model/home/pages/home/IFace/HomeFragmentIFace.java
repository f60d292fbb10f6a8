/*
 * Callback contract through which an implementer receives home screen data: home list items, a map
 * of counts keyed by string, a day's calendar events, banner groups, and a flag saying whether
 * live is enabled.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home.IFace;

import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.model.HomeListItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface HomeFragmentIFace {
    void receiveHomePageInfo(ArrayList<HomeListItem> homeItems);

    void receiveItemCounts(HashMap<String, Integer> counts);

    void receiveDayEventsInfo(ArrayList<CalenderEventsItem> item);

    void receiveHomeBanners(ArrayList<BannerParentItem> banners);

    void hasEnableLive(boolean isEnable);
}
