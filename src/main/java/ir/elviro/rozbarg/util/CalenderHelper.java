/*
 * Converts between day-of-year counts and month/day pairs for three calendar types, using fixed
 * month lengths and no leap-year rule. getCountOfDayInMonth takes a zero-based month, while the
 * day-of-year methods walk months one by one, subtracting lengths. getMonthName is the only method
 * that needs a Context, reading names from string-array resources.
 */
package ir.elviro.rozbarg.util;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;

public class CalenderHelper {


    /**
     * The month is zero-based and is shifted to 1..12 before the checks, so 0 is the first month;
     * miladi February always has 29 days, and a type of none returns 0.
     */
    public static int getCountOfDayInMonth(CalenderType type, int month) {
        month++;
        switch (type) {
            case ghamari:
                return 30;
            case shamsi:
                if (month <= 7) return 31;
                else return 30;
            case miladi:
                if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
                    return 31;
                if (month == 2) return 29;
                return 30;
        }
        return 0;
    }

    /**
     * The month is 1-based here, and 0 wraps to 12, so 0 and 12 both give the last name in the
     * array.
     */
    public String getMonthName(Context context, CalenderType type, int month) {
        if (month == 0) month = 12;
        switch (type) {
            case ghamari:
                return context.getResources().getStringArray(R.array.ghamari_month)[month - 1];
            case shamsi:
                return context.getResources().getStringArray(R.array.shamsi_month)[month - 1];
            case miladi:
                return context.getResources().getStringArray(R.array.miladi_month)[month - 1];
        }
        return "";
    }

    /**
     * For miladi, day 40 subtracts 31 (month 1, leaving 9) and then 29 (leaving -20), so it
     * returns 2; any type not listed, such as none, returns 1.
     */
    public static int getMonthOfDayInYear(CalenderType type, int day) {
        int month = 1;
        switch (type) {
            case miladi:
                for (int i = 1; i < 13; i++) {
                    day -= getCountOfDayInMonth(type, i - 1);
                    if (day < 1) {
                        return i;
                    }
                }
                return 1;
            case shamsi:
                // For shamsi, the first six months count 31 days and the rest 30, so day 200
                // passes 186 days in six months and returns 7.
                for (int i = 1; i < 13; i++, month++) {
                    if (day - (i > 6 ? 30 : 31) < 1) {
                        return month;
                    }
                    day -= (i > 6 ? 30 : 31);
                }
                // remaining days continue in 30-day months
            case ghamari:
                for (int i = 1; i < 13; i++, month++) {
                    if (day - 30 < 1) {
                        return month;
                    }
                    day -= 30;
                }
        }
        return 1;
    }

    /**
     * Returns the day within the month for the same walk, so shamsi day 200 gives 14 and miladi
     * day 40 gives 9.
     */
    public static int getDayOfDayInYear(CalenderType type, int day) {
        switch (type) {
            case miladi:
                for (int i = 1; i < 13; i++) {
                    int count = getCountOfDayInMonth(type, i - 1);
                    if (day <= count) {
                        return day;
                    }
                    day -= count;
                }
                return 1;
            case shamsi:
                for (int i = 1; i < 13; i++) {
                    if (day - (i > 6 ? 30 : 31) < 1) {
                        return day;
                    }
                    day -= (i > 6 ? 30 : 31);
                }
                // remaining days continue in 30-day months
            case ghamari:
                for (int i = 1; i < 13; i++) {
                    if (day - 30 < 1) {
                        return day;
                    }
                    day -= 30;
                }
        }
        return 1;
    }

    /**
     * Adds the shamsi length for indices 1 up to month-1 to the day, so month 3, day 5 gives 5 +
     * 31 + 31 = 67.
     */
    public static int getDayFromItem(DayItem item) {
        int sum = item.getDay();
        for (int i = 1; i < item.getMonth(); i++)
            sum += getCountOfDayInMonth(CalenderType.shamsi, i);
        return sum;
    }

    /**
     * The SerializedName values let Gson read and write each constant as "0" to "3".
     */
    public enum CalenderType {
        @SerializedName("0")
        shamsi,
        @SerializedName("1")
        ghamari,
        @SerializedName("2")
        miladi,
        @SerializedName("3")
        none;

        /**
         * Maps 1, 2 and 3 to shamsi, ghamari and miladi, and any other value, including 0, to
         * none; Gson instead uses the serialized names, where "0" is shamsi.
         */
        public static CalenderType fromName(int type) {
            if (type == 1) {
                return shamsi;
            } else if (type == 2) {
                return ghamari;
            } else if (type == 3) {
                return miladi;
            } else
                return none;
        }
    }
}
