/*
 * Defines one callback that hands an implementer a list of day information items.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.IFace;

import ir.elviro.rozbarg.model.DayInformationItem;

import java.util.ArrayList;

public interface DayDetailFragmentIFace {
    void onDayDetailDataReceive(ArrayList<DayInformationItem> dayInformation);
}
