package ir.elviro.rozbarg.database.model;

import java.util.Date;

/**
 * Converts a {@link Date} to and from its millisecond timestamp string.
 */
public class DateTypeConverter {
    public Date toDate(String timestamp) {
        return new Date(Long.valueOf(timestamp));
    }

    public String toString(Date date) {
        if (date != null)
            return date.getTime() + "";
        else return "0";
    }
}
