/*
 * Brings local favorites, notes and news in line with the web service. For each of favorites and
 * notes, syncOnBackground first pushes the rows marked unsynced and then replaces the whole local
 * table with the server's list. News from the server is then merged in without the items that are
 * still unsynced locally, and the last-sync time is saved. Both sync and onPerformSync run this
 * work on the AsyncTask thread pool.
 */
package ir.elviro.rozbarg.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.AsyncTask;
import android.os.Bundle;

import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.News;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.new_ui.service.web_service.ResultModel;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.util.PrefManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Kept from the constructor so that onPerformSync, which gets no Context, can pass one to
     * sync.
     */
    Context context;

    /**
     * Returns right away; the result of syncOnBackground is dropped, so callers get no success
     * flag from this path.
     */
    public void sync(Context context) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                syncOnBackground(context);
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns false for a null context or when any step throws outside the inner per-row catches,
     * which also skips the later steps and the last-sync stamp; otherwise it returns true.
     */
    public static boolean syncOnBackground(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Pushing must come before the download below, because deleteAllFav wipes the local
            // table and any row not yet sent would be lost.
            List<Fav> notSyncFav = Database.getInstance(context).DaoAccess().getNotSyncFav();
            for (Fav fav : notSyncFav) {
                // Status 1 means the row is sent, created or updated; any other status sends a
                // delete for its server ID instead.
                if (fav.getStatus() == 1) {
                    Object res = WebService.getInstance(context).sendFav(fav).call();

                    if (res instanceof ResultModel) {
                        try {
                            // The server ID is read from the first object of the answer's data
                            // array, and the row is saved with it and a fresh update time; a parse
                            // failure skips only this row.
                            String id = ((ResultModel) res).getData().getJSONObject(0).getString("id");
                            fav.setID(id);
                            fav.setLastUpdate(Calendar.getInstance().getTime());
                            Database.getInstance(context).DaoAccess().updateFav(fav);
                            // After a top-level favorite ("0" parent) gets its server ID, its
                            // children in this list, which point at its local _ID, are repointed
                            // to the server ID, so children not yet sent in this loop go out with
                            // the server's ID.
                            if (fav.getParentID().equalsIgnoreCase("0")) {
                                for (int i = 0; i < notSyncFav.size(); i++) {
                                    if (notSyncFav.get(i).getParentID().equals(String.valueOf(fav.get_ID()))) {
                                        notSyncFav.get(i).setParentID(fav.getID());
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    WebService.getInstance(context).deleteNoteOrFav(fav.ID).call();
                }
            }

            // The local table is replaced only when the server answers with success, so a failed
            // download keeps the local rows.
            Object allFavsResult = WebService.getInstance(context).getAllFavs().call();
            if (allFavsResult instanceof ResultModel && ((ResultModel) allFavsResult).isSuccess()) {
                Database.getInstance(context).DaoAccess().deleteAllFav();
                Database.getInstance(context).DaoAccess().insertFav(list(allFavsResult, Fav.class));
            }


            // Notes follow the same push-then-replace order as favorites, but they have no parent
            // links to remap.
            List<Note> notSyncList = Database.getInstance(context).DaoAccess().getNotSyncNote();
            for (Note note : notSyncList) {
                if (note.getStatus() == 1) {
                    Object res = WebService.getInstance(context).sendNote(note).call();

                    if (res instanceof ResultModel) {
                        try {
                            String id = ((ResultModel) res).getData().getJSONObject(0).getString("id");
                            note.setID(id);
                            note.setLastUpdate(Calendar.getInstance().getTime());
                            Database.getInstance(context).DaoAccess().updateNote(note);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    WebService.getInstance(context).deleteNoteOrFav(note.ID).call();
                }
            }

            Object allNotesResult = WebService.getInstance(context).getAllNotes().call();
            if (allNotesResult instanceof ResultModel && ((ResultModel) allNotesResult).isSuccess()) {
                Database.getInstance(context).DaoAccess().deleteAllNote();
                Database.getInstance(context).DaoAccess().insertNote(list(allNotesResult, Note.class));
            }


            // The downloaded list leaves out any news whose ID matches a locally unsynced item, so
            // those local rows are not part of this insert; the break drops only the first match
            // for each local item.
            Object allNewsResult = WebService.getInstance(context).getAllNews(1).call();
            if (allNewsResult instanceof ResultModel && ((ResultModel) allNewsResult).isSuccess()) {
                allNewsResult = list(allNewsResult, News.class);
                List<News> notSyncNews = Database.getInstance(context).DaoAccess().getNotSyncAllNews();
                for (int i = 0; i < notSyncNews.size(); i++) {
                    for (int j = 0; j < ((List) allNewsResult).size(); j++) {
                        if (((List<News>) allNewsResult).get(j).getID().equals(notSyncNews.get(i).getID())) {
                            ((List<News>) allNewsResult).remove(j);
                            break;
                        }
                    }
                }
                // The cast holds because list always builds an ArrayList.
                Database.getInstance(context).DaoAccess().insertNews((ArrayList<News>) allNewsResult);
            }
            PrefManager.getInstance(context).setLastSync();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // the rows of a list answer
    private static <T> ArrayList<T> list(Object res, Class<T> cls) {
        // TypeToken.getParameterized supplies the ArrayList<T> type that erasure would otherwise
        // hide from Gson, so elements come back as cls objects rather than generic maps.
        return new Gson().fromJson(((ResultModel) res).getData().toString(), TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        // The SyncResult is not filled, and the method returns before the background work
        // finishes.
        sync(context);
    }
}
