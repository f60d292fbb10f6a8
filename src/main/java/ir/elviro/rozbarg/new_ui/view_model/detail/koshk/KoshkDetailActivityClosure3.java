package ir.elviro.rozbarg.new_ui.view_model.detail.koshk;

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

class KoshkDetailActivityClosure3 implements Observer<List<Fav>> {
    final KoshkDetailActivity detailActivity;
    final LiveData listData;

    KoshkDetailActivityClosure3(final KoshkDetailActivity activity, final LiveData ld) {
        detailActivity = activity;
        listData = ld;
    }

    @Override
    public void onChanged(List<Fav> favs) {
        listData.removeObserver(this);
        if (favs.size() > 0) {
            DialogHelper.showSelectFavFolderBottomSheet(detailActivity, detailActivity.subjectModel
                    , (t) -> {
                        UiUtils.hideKeyboard(detailActivity);
                        detailActivity.handleBottomBar(detailActivity.lastScroll - 1, true);
                        detailActivity.changeFavIcon();
                    }, ExtraItemType.Koshk);
        } else {
            DialogHelper.showAddFavFolderBottomSheet(detailActivity, (t) -> {
                if (t instanceof Fav) {
                    Fav item = new Fav();
                    item.setData(new Gson().toJson(detailActivity.subjectModel));
                    item.setResID(detailActivity.subjectModel.getId());
                    item.setStatus(1);
                    item.setType(ExtraItemType.Koshk.value);
                    item.setLastUpdate(Calendar.getInstance().getTime());
                    item.setParentID(((Fav) t).getID());
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(() -> {
                        Database.getInstance(detailActivity).DaoAccess().insertFav(item);
                        detailActivity.runOnUiThread(() -> {
                            UiUtils.hideKeyboard(detailActivity);
                            detailActivity.handleBottomBar(detailActivity.lastScroll - 1, true);
                            detailActivity.changeFavIcon();
                        });
                    });
                    executor.shutdown();
                } else {
                    UiUtils.hideKeyboard(detailActivity);
                    detailActivity.handleBottomBar(detailActivity.lastScroll - 1, true);
                    detailActivity.changeFavIcon();
                }
            }, ExtraItemType.Koshk);
        }
    }
}
