package ir.elviro.rozbarg.new_ui.view_model.detail.fish;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.List;

class FishDetailActivityClosure2 implements Observer<List<Note>> {
    final FishDetailActivity fishDetailActivity;
    final LiveData listData;

    FishDetailActivityClosure2(final FishDetailActivity fishDetailActivity,final LiveData listData) {
        this.fishDetailActivity = fishDetailActivity;
        this.listData = listData;
    }

    @Override
    public void onChanged(final List<Note> notes) {
        listData.removeObserver(this);
        DialogHelper.showAddUpdateNoteBottomSheet(fishDetailActivity, fishDetailActivity.subjectModel, ExtraItemType.Taghche, (notes != null && notes.size() > 0) ? notes.get(0) : null, o -> {
            UiUtils.hideKeyboard(fishDetailActivity);
            fishDetailActivity.handleBottomBar(fishDetailActivity.lastScroll - 1, true);
            fishDetailActivity.changeNoteIcon();
        });
    }
}
