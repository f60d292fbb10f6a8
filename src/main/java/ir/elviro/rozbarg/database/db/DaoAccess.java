/*
 * Defines the Room queries that read and write notes, favourites and news. Screen reads return
 * LiveData, so observers are refreshed when a table changes. The plain List and count methods run
 * synchronously, and Room rejects such queries on the main thread by default. Deletes of single
 * notes are soft: deleteNote flags the row and saves it through updateNote, while deleteAllNote
 * and deleteAllFav remove every row. The REPLACE inserts let incoming rows overwrite stored ones
 * that share a primary key.
 */
package ir.elviro.rozbarg.database.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.News;
import ir.elviro.rozbarg.database.model.Note;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows with status 0 are deleted locally and kept until the sync tells the server.
 * Fav folders have parentID '0'; items point at their folder's id (Fav.getID(): server id or local _ID).
 */
@Dao
public interface DaoAccess {
    /**
     * Matches live top-level folders of one type. The :type placeholder is bound from the calling
     * method's type parameter, so every query using this fragment must declare that parameter.
     */
    String FOLDER = "parentID = '0' AND type = :type AND status = 1";
    String FOLDER_ID = "(CASE ID WHEN '' THEN CAST(_ID AS TEXT) ELSE ID END)";
    /**
     * Matches live items, never folders, of one type; it also needs a :type parameter.
     */
    String ITEM_OF_TYPE = "status = 1 AND parentID != '0' AND type = :type";

    @Query("SELECT * FROM Note WHERE status = 1 AND resID = :resId AND type = :type")
    LiveData<List<Note>> noteExist(String resId, int type);

    @Query("SELECT * FROM Note WHERE status = 1 AND type = :type")
    LiveData<List<Note>> getAllNoteFromType(int type);

    @Query("SELECT * FROM Note WHERE status = 1")
    LiveData<List<Note>> getAllNotes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNote(Note note);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNote(ArrayList<Note> notes);

    @Update
    void updateNote(Note note);

    /**
     * Marks status 0 and stamps lastUpdate so sync code sees a newer change, then writes the whole
     * row back. The note must carry the _ID of a stored row, or the update changes nothing.
     */
    default void deleteNote(Note note) {
        note.setStatus(0);
        note.setLastUpdate(new Date());
        updateNote(note);
    }

    // every row: SyncAdapter decides by status and LastSync what to send or delete
    @Query("SELECT * FROM Note")
    List<Note> getNotSyncNote();

    @Query("DELETE FROM Note")
    void deleteAllNote();

    @Query("SELECT * FROM Fav WHERE resID = :resId AND " + ITEM_OF_TYPE)
    LiveData<List<Fav>> favExist(String resId, int type);

    @Query("SELECT * FROM Fav WHERE " + FOLDER)
    LiveData<List<Fav>> getFavFoldersFromType(int type);

    @Query("SELECT * FROM Fav WHERE " + FOLDER)
    List<Fav> getFavFoldersFromTypeSync(int type);

    /**
     * Returns live folders of the type that hold at least one live item with this resId, by
     * comparing each folder's computed id with item parentIDs. The subquery itself filters by
     * neither type nor parentID.
     */
    @Query("SELECT * FROM Fav WHERE " + FOLDER + " AND " + FOLDER_ID
            + " IN (SELECT parentID FROM Fav WHERE status = 1 AND resID = :resId)")
    LiveData<List<Fav>> getAllFolderHaveItemID(String resId, int type);

    @Query("SELECT * FROM Fav WHERE parentID = :folderId AND resID = :resId AND " + ITEM_OF_TYPE)
    List<Fav> getFavByParentID(String folderId, String resId, int type);

    @Query("SELECT * FROM Fav WHERE parentID = :folderId AND " + ITEM_OF_TYPE)
    List<Fav> getFavItemInFolderSync(int type, String folderId);

    /**
     * Counts live rows of any type whose parentID is the given folder id.
     */
    @Query("SELECT COUNT(*) FROM Fav WHERE status = 1 AND parentID = :folderId")
    int getFavCountInFolder(String folderId);

    @Query("SELECT COUNT(*) FROM Fav WHERE " + FOLDER)
    Integer getFolderCountFromType(int type);

    @Query("SELECT COUNT(*) FROM Fav WHERE " + ITEM_OF_TYPE)
    Integer getCountOfItemInFolderFromType(int type);

    /**
     * Returns the new SQLite row id. With REPLACE, an existing row with the same _ID is deleted
     * and inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFav(Fav fav);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFav(ArrayList<Fav> favs);

    @Update
    void updateFav(Fav fav);

    @Update
    void updateFavs(List<Fav> favs);

    @Query("SELECT * FROM Fav")
    List<Fav> getNotSyncFav();

    @Query("DELETE FROM Fav")
    void deleteAllFav();

    // news read here (isNew 0) keep their local state when the server list is stored
    @Query("SELECT * FROM News WHERE isNew = 0")
    List<News> getNotSyncAllNews();

    /**
     * A stored news row that collides on its primary key is replaced by the incoming one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNews(ArrayList<News> news);
}
