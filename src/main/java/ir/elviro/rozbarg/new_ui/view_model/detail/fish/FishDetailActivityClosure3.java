package ir.elviro.rozbarg.new_ui.view_model.detail.fish;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;

import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class FishDetailActivityClosure3 implements Observer<List<Fav>> {
    final FishDetailActivity fishDetailActivity;
    final LiveData listData;

    FishDetailActivityClosure3(final FishDetailActivity fishDetailActivity, final LiveData listData) {
        this.fishDetailActivity = fishDetailActivity;
        this.listData = listData;
    }

    @Override
    public void onChanged(final List<Fav> favs) {
        listData.removeObserver(this);
        if (favs.size() > 0) {
            DialogHelper.showSelectFavFolderBottomSheet(fishDetailActivity, fishDetailActivity.subjectModel, o -> {
                UiUtils.hideKeyboard(fishDetailActivity);
                fishDetailActivity.handleBottomBar(fishDetailActivity.lastScroll - 1, true);
                fishDetailActivity.changeFavIcon();
            }, ExtraItemType.Taghche);
        } else {
            DialogHelper.showAddFavFolderBottomSheet(fishDetailActivity, o2 -> {
                if (o2 instanceof Fav) {
                    Fav fav = new Fav();
                    fav.setData(new Gson().toJson(fishDetailActivity.subjectModel));
                    fav.setResID(fishDetailActivity.subjectModel.getId());
                    fav.setStatus(1);
                    fav.setType(ExtraItemType.Taghche.value);
                    fav.setLastUpdate(Calendar.getInstance().getTime());
                    fav.setParentID(((Fav) o2).getID());
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(() -> {
                        Database.getInstance(fishDetailActivity).DaoAccess().insertFav(fav);
                        fishDetailActivity.runOnUiThread(() -> {
                            UiUtils.hideKeyboard(fishDetailActivity);
                            fishDetailActivity.handleBottomBar(fishDetailActivity.lastScroll - 1, true);
                            fishDetailActivity.changeFavIcon();
                        });
                    });
                    executor.shutdown();
                } else {
                    UiUtils.hideKeyboard(fishDetailActivity);
                    fishDetailActivity.handleBottomBar(fishDetailActivity.lastScroll - 1, true);
                    fishDetailActivity.changeFavIcon();
                }
            }, ExtraItemType.Taghche);
        }
    }
}
