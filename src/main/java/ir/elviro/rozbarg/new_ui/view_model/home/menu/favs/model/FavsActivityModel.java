/*
 * Loads favourite data from the app database off the main thread and hands it back as LiveData.
 * Each method creates a new MutableLiveData, queues its query on one shared single-thread executor
 * and returns at once. The value arrives later through postValue, so observers see nothing until
 * the query finishes. The results are the favourites in one folder, the folder rows of one type
 * with their item counts, and a map of folder and item counts for each type.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavsActivityModel {
    /**
     * Static, so every instance of this class shares one worker thread, and queued queries run one
     * at a time in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    Context context;

    public FavsActivityModel(Context context) {
        this.context = context;
    }

    /**
     * Fetches the favourites of the given type inside the folder with this ID in a single query.
     */
    public LiveData<List<Fav>> getFavsFromFolder(ExtraItemType itemType, String folderID) {
        MutableLiveData<List<Fav>> data = new MutableLiveData<>();
        executor.submit(() -> {
            data.postValue(Database.getInstance(context).DaoAccess()
                    .getFavItemInFolderSync(itemType.value, folderID));
        });
        return data;
    }

    /**
     * Runs one query for the folders of this type, then one count query for each folder by its ID,
     * and wraps each folder with its count in a FavFolderItem. For three folders that makes four
     * queries.
     */
    public LiveData<List<FavFolderItem>> getFavsFolderFromType(ExtraItemType itemType) {
        MutableLiveData<List<FavFolderItem>> data = new MutableLiveData<>();
        executor.submit(() -> {
            List<Fav> folderList = Database.getInstance(context).DaoAccess()
                    .getFavFoldersFromTypeSync(itemType.value);
            List<FavFolderItem> folderItems = new ArrayList<>();
            for (Fav item : folderList) {
                folderItems.add(new FavFolderItem(item, Database.getInstance(context).DaoAccess()
                        .getFavCountInFolder(item.getID())
                ));
            }
            data.postValue(folderItems);
        });
        return data;
    }

    /**
     * Each of the four types gets a two-element list. Index 0 holds getFolderCountFromType and
     * index 1 holds getCountOfItemInFolderFromType, added in that order, so a type with 3 folders
     * and 10 such items maps to [3, 10]. Readers depend on these positions. Any type not put here
     * returns null from get.
     */
    public LiveData<HashMap<ExtraItemType, ArrayList<Integer>>> getCounts() {
        MutableLiveData<HashMap<ExtraItemType, ArrayList<Integer>>> data = new MutableLiveData<>();
        executor.submit(() -> {
            HashMap<ExtraItemType, ArrayList<Integer>> counts = new HashMap<>();
            counts.put(ExtraItemType.Taghche, new ArrayList<>());
            counts.put(ExtraItemType.Safir, new ArrayList<>());
            counts.put(ExtraItemType.Koshk, new ArrayList<>());
            counts.put(ExtraItemType.Naghare, new ArrayList<>());
            counts.get(ExtraItemType.Taghche).add(Database.getInstance(context).DaoAccess().
                    getFolderCountFromType(ExtraItemType.Taghche.value));
            counts.get(ExtraItemType.Taghche).add(Database.getInstance(context).DaoAccess().
                    getCountOfItemInFolderFromType(ExtraItemType.Taghche.value));

            counts.get(ExtraItemType.Safir).add(Database.getInstance(context).DaoAccess().
                    getFolderCountFromType(ExtraItemType.Safir.value));
            counts.get(ExtraItemType.Safir).add(Database.getInstance(context).DaoAccess().
                    getCountOfItemInFolderFromType(ExtraItemType.Safir.value));

            counts.get(ExtraItemType.Koshk).add(Database.getInstance(context).DaoAccess().
                    getFolderCountFromType(ExtraItemType.Koshk.value));
            counts.get(ExtraItemType.Koshk).add(Database.getInstance(context).DaoAccess().
                    getCountOfItemInFolderFromType(ExtraItemType.Koshk.value));

            counts.get(ExtraItemType.Naghare).add(Database.getInstance(context).DaoAccess().
                    getFolderCountFromType(ExtraItemType.Naghare.value));
            counts.get(ExtraItemType.Naghare).add(Database.getInstance(context).DaoAccess().
                    getCountOfItemInFolderFromType(ExtraItemType.Naghare.value));
            data.postValue(counts);
        });
        return data;
    }
}
