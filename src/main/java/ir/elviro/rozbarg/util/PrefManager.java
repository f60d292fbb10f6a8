/*
 * Keeps the app's settings and small cached data in one private SharedPreferences file behind a
 * lazily created singleton that holds one reused editor. Every setter goes through updateValue,
 * which picks the typed put method from the boxed value and writes at once. Getters read straight
 * from the preferences, each with its own default. Lists such as downloads and search history are
 * stored as JSON strings: they are parsed with Gson, changed in memory and written back whole.
 * Many keys are a prefix or a suffix joined to an id, so help flags, channel times, media
 * positions and reminders form key families in the same file.
 */
package ir.elviro.rozbarg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.BuildConfig;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.ReminderItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PrefManager {
    private static final String PREF_NAME = "util.PrefManager";
    /**
     * Created on the first getInstance call and kept for the process, together with the Context
     * given on that first call.
     */
    private static PrefManager prefManager;
    private SharedPreferences pref;
    /**
     * Obtained once in the constructor and reused for every write.
     */
    private SharedPreferences.Editor editor;
    private Context mContext;
    // shared pref mode
    private int PRIVATE_MODE = 0;
    private final String KEY_CALENDER_TYPE_MAIN = "KEY_CALENDER_TYPE_MAIN";
    private final String KEY_CALENDER_MAIN_EVENTS_ENABLE = "KEY_CALENDER_MAIN_EVENTS_ENABLE";

    private final String KEY_CALENDER_TYPE = "calender_type";
    private final String KEY_SHOW_CALENDER_TYPE = "show_calender_type";
    private final String KEY_FONT_SIZE = "font_size";
    private final String KEY_FONT_SPACE_SIZE = "font_space";
    /**
     * Used as a prefix, so each help flag has its own key, such as "help_id3". resetHelp finds the
     * flags by this prefix.
     */
    private final String KEY_HELP_ID = "help_id";

    private final String KEY_LOGIN_TOKEN = "login_token";
    private final String KEY_LOGIN_NAME = "login_name";
    private final String KEY_PHONE_NUMBER = "phone_number";
    private final String KEY_LOGIN_IMG = "login_img";
    private final String KEY_IS_LOGIN = "is_login";
    private final String KEY_LAST_VER = "KEY_LAST_VER";
    private final String KEY_SELECTED_VALUE = "KEY_SELECTED_VALUE";
    private final String KEY_PLAYLIST_VALUE = "KEY_PLAYLIST_VALUE";
    /**
     * Holds a time in milliseconds since the epoch. restSync sets it and LastSyncNews back to 0.
     */
    private final String LastSync = "LastSync";
    private final String LastSyncNews = "LastSyncNews";
    private final String KEY_MEDIA_POSITION = "KEY_MEDIA_POSITION";
    private final String KEY_DOWNLOAD_LIST = "KEY_DOWNLOAD_LIST";
    private final String KEY_MEDIA_PLAYED = "KEY_MEDIA_PLAYED";
    private final String KEY_RATE = "KEY_RATE";
    private final String KEY_VERSION = "KEY_VERSION";
    private final String KEY_BACKGROUND_PLAYSOUND = "KEY_BACKGROUND_PLAYSOUND";
    private final String KEY_SEARCH_HOSTORY = "KEY_SEARCH_HOSTORY";
    private final String KEY_FULL_CALENDER_DATA = "KEY_FULL_CALENDER_DATA";



    private PrefManager(Context context) {
        mContext = context;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE); // 0 - for private mode
        editor = pref.edit();
    }

    /**
     * The Context passed on later calls is ignored once the instance exists.
     */
    public static PrefManager getInstance(Context context) {
        if (prefManager == null) {
            prefManager = new PrefManager(context);
        }
        return prefManager;
    }


    /**
     * Accepts String, Integer, Boolean, Long and Float. Any other type throws
     * IllegalArgumentException, and a null value throws NullPointerException from getClass in the
     * else branch.
     */
    private void updateValue(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else {
            throw new IllegalArgumentException("Unsupported type: " + value.getClass().getSimpleName());
        }
        // commit is synchronous, so the value is on disk by the time the setter returns.
        editor.apply();
        editor.commit();

    }

    public void setCalenderType(CalenderHelper.CalenderType value) {
        // The enum ordinal is stored, so the order of the constants must stay in step with the 0,
        // 1 and 2 cases read back in getCalenderType.
        updateValue(KEY_CALENDER_TYPE, value.ordinal());
    }

    public CalenderHelper.CalenderType getCalenderType() {
        // Any stored number other than 1 or 2 falls through to shamsi, the same as 0 and the unset
        // default.
        switch (pref.getInt(KEY_CALENDER_TYPE, 0)) {
            case 2:
                return CalenderHelper.CalenderType.miladi;
            case 1:
                return CalenderHelper.CalenderType.ghamari;
            default:
            case 0:
                return CalenderHelper.CalenderType.shamsi;
        }
    }

    public void setCalenderTypeMain(boolean value) {
        updateValue(KEY_CALENDER_TYPE_MAIN, value);
    }

    public boolean getCalenderTypeMain() {
        return pref.getBoolean(KEY_CALENDER_TYPE_MAIN, false);
    }

    public void setCalenderEventEnable(boolean value) {
        updateValue(KEY_CALENDER_MAIN_EVENTS_ENABLE, value);
    }

    public boolean getCalenderEventEnable() {
        return pref.getBoolean(KEY_CALENDER_MAIN_EVENTS_ENABLE, true);
    }

    /**
     * Gives a 1-based number: a stored 0 (shamsi) returns 1 and a stored 2 (miladi) returns 3.
     */
    public int getCalenderTypeNumber() {
        return pref.getInt(KEY_CALENDER_TYPE, 0) + 1;
    }

    public void setFontSize(int value) {
        updateValue(KEY_FONT_SIZE, value);
    }

    public int getFontSizeSelected() {
        return pref.getInt(KEY_FONT_SIZE, 1);
    }

    public int getFontSpaceSelected() {
        return pref.getInt(KEY_FONT_SPACE_SIZE, 1);
    }

    /**
     * Maps the stored index 0 to 3 onto a dimension resource. Any other index leaves size at 0,
     * which returns 0.
     */
    public int getFontSize() {
        float size = 0;
        switch (pref.getInt(KEY_FONT_SIZE, 1)) {
            case 0:
                size = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_small);
                break;
            case 1:
                size = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_mid);
                break;
            case 2:
                size = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_larg);
                break;
            case 3:
                size = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_xlarg);
                break;
        }
        // The pixel size is converted to dp, and the cast to int drops the fraction.
        return (int) UiUtils.convertPxToDp(mContext, size);
    }

    public void setFontSpaceSize(int value) {
        updateValue(KEY_FONT_SPACE_SIZE, value);
    }

    public int getFontSpaceSize() {
        return pref.getInt(KEY_FONT_SPACE_SIZE, 1);
    }


    public void setShowCalenderType(int value) {
        updateValue(KEY_SHOW_CALENDER_TYPE, value);
    }

    public int getShowCalenderType() {
        return pref.getInt(KEY_SHOW_CALENDER_TYPE, 0);
    }


    public void setHelp(int value, boolean b) {
        // The flag number is appended to the prefix, so value 5 uses the key "help_id5".
        updateValue(KEY_HELP_ID + value, b);
    }

    public boolean getHelp(int value) {
        return pref.getBoolean(KEY_HELP_ID + value, false);
    }

    // reset every stored help flag to false
    public void resetHelp() {
        // Get a map of all keys and values
        Map<String, ?> allEntries = pref.getAll();
// Iterate through the keys and values using a copy of the key set
        for (String key : new ArrayList<>(allEntries.keySet())) {
            // Matched flags are set to false rather than removed, and each one is written with its
            // own commit.
            if (key.startsWith(KEY_HELP_ID)) {
                updateValue(key, false);
            }
        }
    }


    public void setToken(String token) {
        updateValue(KEY_LOGIN_TOKEN, token);
        // An empty token marks the user as logged out and any non-empty token marks them as logged
        // in, so the two keys are always written together.
        if (token.length() > 0) {
            updateValue(KEY_IS_LOGIN, true);
        } else {
            updateValue(KEY_IS_LOGIN, false);
        }
    }

    public String getToken() {
        return pref.getString(KEY_LOGIN_TOKEN, "");
    }

    public void setName(String name) {
        updateValue(KEY_LOGIN_NAME, name);
    }

    public String getName() {
        String name = pref.getString(KEY_LOGIN_NAME, "");
        // Blank values, and the literal text "null" in any case such as "NULL", are shown as "-".
        if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null"))
            return name;
        else
            return "-";
    }

    public void setNumber(String number) {
        updateValue(KEY_PHONE_NUMBER, number);
    }

    public String getNumber() {
        return pref.getString(KEY_PHONE_NUMBER, "");
    }

    public void setImage(String image) {
        updateValue(KEY_LOGIN_IMG, image);
    }

    public String getImage() {
        return pref.getString(KEY_LOGIN_IMG, "");
    }

    public boolean isUpdated() {
        // An unset value counts as version 1, so this is true for any build whose VERSION_CODE is
        // above 1 until setLastVer stores the current code.
        return pref.getInt(KEY_LAST_VER, 1) < BuildConfig.VERSION_CODE;
    }

    //get ver code
    public int getVer() {
        return pref.getInt(KEY_LAST_VER, 1);
    }

    public void setLastVer() {
        updateValue(KEY_LAST_VER, BuildConfig.VERSION_CODE);
    }

    public long getLastSync() {
        return pref.getLong(LastSync, 0);
    }

    public void setLastSync() {
        updateValue(LastSync, Calendar.getInstance().getTimeInMillis());
    }

    public void restSync() {
        updateValue(LastSync, 0L);
        updateValue(LastSyncNews, 0L);
    }

    public long getLastNewsSync() {
        return pref.getLong(LastSyncNews, 0);
    }

    public void setLastNewsSync() {
        updateValue(LastSyncNews, Calendar.getInstance().getTimeInMillis());
    }


    public void setChannelTime(String id, String time) {
        if (time == null)
            time = "0";
        // Both strings are parsed as integers, and the value is stored only when it is strictly
        // larger, so it never goes down. For example, with "120" stored, "90" is ignored and "150"
        // replaces it. A null time counts as "0", and text that is not a number throws
        // NumberFormatException.
        if (Integer.parseInt(getChannelTime(id)) < Integer.parseInt(time)) {
            updateValue(id + "_time", time);
        }
    }

    public String getChannelTime(String id) {
        return pref.getString(id + "_time", "0");
    }

    public void setMediaPos(String id, int time) {
        // Negative positions are clamped to 0.
        if (time < 0)
            time = 0;
        updateValue(KEY_MEDIA_POSITION + "_id_time_" + id, time);
    }

    public int getMediaPos(String id) {
        return pref.getInt(KEY_MEDIA_POSITION + "_id_time_" + id, 0);
    }

    public void setReminder(String id, ReminderItem item) {
        // The reminder is stored as JSON under the bare id. That id shares the key space with
        // every other key in the file.
        updateValue(id, GsonBuilder.getInstance().toJson(item));
    }

    public void removeReminder(String id) {
        // Removal writes an empty string rather than deleting the key. getReminder treats an empty
        // string as absent and returns null.
        updateValue(id, "");
    }

    public ReminderItem getReminder(String id) {
        if (pref.getString(id, "").length() > 0)
            return GsonBuilder.getInstance().fromJson(pref.getString(id, ""), ReminderItem.class);
        else
            return null;
    }

    public void setLiveRegistred(String id) {
        // Also keyed by the bare id, here as a boolean.
        updateValue(id, true);
    }

    public boolean isLiveRegistred(String id) {
        return pref.getBoolean(id, false);
    }


    public ArrayList<AttachmentItem> getDownloadList() {
        // TypeToken keeps the generic element type so Gson builds AttachmentItem objects. A
        // missing key parses "[]" and gives an empty list.
        Type listType = new TypeToken<List<AttachmentItem>>() {
        }.getType();
        return new Gson().fromJson(pref.getString(KEY_DOWNLOAD_LIST, "[]"),
                listType);
    }

    public void addDownloadList(AttachmentItem item) {
        ArrayList<AttachmentItem> list = getDownloadList();
        // Entries with the same id, compared ignoring case, are removed before the item is
        // appended, so adding an item again replaces it and moves it to the end.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equalsIgnoreCase(item.getId())) {
                list.remove(i);
            }
        }
        list.add(item);
        updateValue(KEY_DOWNLOAD_LIST, new Gson().toJson(list));
    }

    public boolean isMediaPlayed(AttachmentItem item) {
        // The key is built per item as "KEY_MEDIA_PLAYED_" followed by the item id.
        return pref.getBoolean(KEY_MEDIA_PLAYED + "_" + item.getId(), false);
    }

    public void setMediaPlayed(AttachmentItem item) {
        updateValue(KEY_MEDIA_PLAYED + "_" + item.getId(), true);
    }

    public ArrayList<String> getSearchHistory() {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        return new Gson().fromJson(pref.getString(KEY_SEARCH_HOSTORY, "[]"),
                listType);
    }

    public void addSearchHistory(String id) {
        ArrayList<String> list = getSearchHistory();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(id)) {
                list.remove(i);
            }
        }
        // The newest search goes first. For example, with the history [a, b], adding "B" removes b
        // and gives [B, a].
        list.add(0, id);
        updateValue(KEY_SEARCH_HOSTORY, new Gson().toJson(list));
    }

    /**
     * The list is returned after the deletion so the caller can show the updated history without
     * reading it again.
     */
    public ArrayList<String> deleteSearchHistory(String id) {
        ArrayList<String> list = getSearchHistory();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(id)) {
                list.remove(i);
            }
        }
        updateValue(KEY_SEARCH_HOSTORY, new Gson().toJson(list));
        return list;
    }



    public void updateDownloadList(ArrayList<AttachmentItem> item) {
        // Replaces the stored list as a whole, with no merging.
        updateValue(KEY_DOWNLOAD_LIST, new Gson().toJson(item));
    }

    public void removeDownloadList(AttachmentItem item) {
        ArrayList<AttachmentItem> list = getDownloadList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equalsIgnoreCase(item.getId())) {
                list.remove(i);
            }
        }
        updateValue(KEY_DOWNLOAD_LIST, new Gson().toJson(list));
    }

    public void setRateUser(boolean b) {
        updateValue(KEY_RATE, b);
    }

    public boolean getRateUser() {
        return pref.getBoolean(KEY_RATE, false);
    }

    public void setVersion() {
        // Stores the fixed number 143 whatever the build is. getVersion returns 0 until this has
        // been called.
        updateValue(KEY_VERSION, 143);
    }

    public int getVersion() {
        return pref.getInt(KEY_VERSION, 0);
    }

    public void setBackgroundPlay(boolean b) {
        updateValue(KEY_BACKGROUND_PLAYSOUND, b);
    }

    public boolean getBackgroundPlay() {
        // Background playback is on unless it has been turned off.
        return pref.getBoolean(KEY_BACKGROUND_PLAYSOUND, true);
    }


    public void setFullYearCalender(String calender) {
        updateValue(KEY_FULL_CALENDER_DATA, calender);
    }

    public String getFullYearCalender() {
        // The default is an empty JSON array, so callers can always parse the result as an array.
        return pref.getString(KEY_FULL_CALENDER_DATA, new JsonArray().toString());
    }


}
