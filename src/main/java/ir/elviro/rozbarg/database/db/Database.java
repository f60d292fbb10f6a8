/*
 * Holds the app's single Room database over the Note, Fav and News tables, with Date columns
 * converted through DateTypeConverter.
 */
package ir.elviro.rozbarg.database.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import ir.elviro.rozbarg.database.model.DateTypeConverter;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.News;
import ir.elviro.rozbarg.database.model.Note;

/**
 * A change to these entities needs a version bump and a migration, because the builder below
 * registers none.
 */
@androidx.room.Database(entities = {Note.class, Fav.class, News.class}, version = 1, exportSchema = false)
@TypeConverters(DateTypeConverter.class)
public abstract class Database extends RoomDatabase {
    private static Database instance;

    // Builds the database lazily on the first call. The method is synchronized so two threads
    // cannot build two instances, and the application context keeps the static field from holding
    // an Activity.
    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), Database.class, "rozbarg.db").build();
        }
        return instance;
    }

    public abstract DaoAccess DaoAccess();
}
