package ir.elviro.rozbarg.new_ui.view_model.home;

import ir.elviro.rozbarg.new_ui.widget.callenderview.IFace.EventClickListener;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayEventItem;

class HomeActivityTilesClosure4 implements EventClickListener {
    final HomeActivityTiles homeActivityTiles;

    HomeActivityTilesClosure4(final HomeActivityTiles homeActivityTiles) {
        this.homeActivityTiles = homeActivityTiles;


    }


    @Override
    public void OnItemClickListener(DayEventItem eventItem) {
    }
}
