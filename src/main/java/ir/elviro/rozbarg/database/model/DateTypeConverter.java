package ir.elviro.rozbarg.database.model;

import java.util.Date;

/**
 * Converts a {@link Date} to and from its millisecond timestamp string.
 */
public class DateTypeConverter {
    @androidx.room.TypeConverter
    public Date toDate(String timestamp) {
        return new Date(Long.valueOf(timestamp));
    }

    @androidx.room.TypeConverter
    public String toString(Date date) {
        if (date != null)
            return date.getTime() + "";
        else return "0";
    }
}
