/*
 * Lists the kinds of extra content items, each tied to an integer code. Each kind maps to a
 * localized display name and a localized file name, both read from string resources through the
 * given Context. Each kind also maps to a Gson list Type naming the model class its JSON list
 * holds. getExtraItemType turns a stored code back into a kind, but only codes 1 to 3 are matched
 * directly.
 */
package ir.elviro.rozbarg.database.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.model.SubjectModel;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.ParvandehItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model.NewsItem;

import java.lang.reflect.Type;
import java.util.List;

/**
 *
 * 0 : Taghche
 * 1 : Safir
 * 2 : Naghare
 * 3 : Koshk
 *
 */
public enum ExtraItemType {
    Taghche(0),
    Safir(1),
    Naghare(2),
    Koshk(3),
    Other(-1),
    News(4),
    Banner(5);

    /**
     * Integer code of the kind; Other uses -1, and News and Banner use 4 and 5.
     */
    public final int value;

    ExtraItemType(int value) {
        this.value = value;
    }

    /**
     * Only 1, 2 and 3 are matched; 0, -1, 4, 5 and any other code all return Taghche, so
     * getExtraItemType(4) gives Taghche rather than News.
     */
    public static ExtraItemType getExtraItemType(int value) {
        switch (value) {
            case 1: return Safir;
            case 2: return Naghare;
            case 3: return Koshk;
            default: return Taghche;
        }
    }

    /**
     * Banner has no case and falls to the default, so its name is an empty string.
     */
    public String getName(Context context) {

        switch (this) {
            case Safir:
                return context.getString(R.string.fp_f1);
            case Taghche:
                return context.getString(R.string.fp_f2);
            case Naghare:
                return context.getString(R.string.fp_f4);
            case Koshk:
                return context.getString(R.string.fp_f3);
            case Other:
                return context.getString(R.string.other);
            case News:
                return context.getString(R.string.news);
            default:
                return "";
        }

    }

    /**
     * As in getName, Banner gets an empty string from the default branch.
     */
    public String getFileName(Context context) {

        switch (this) {
            case Safir:
                return context.getString(R.string.podcast);
            case Taghche:
                return context.getString(R.string.fish_);
            case Naghare:
                return context.getString(R.string.live);
            case Koshk:
                return context.getString(R.string.parvandeh);
            case Other:
                return context.getString(R.string.other);
            case News:
                return context.getString(R.string.news);
            default:
                return "";
        }

    }

    /**
     * Each branch builds an anonymous TypeToken subclass so that the generic list element type
     * survives erasure and Gson can read it at runtime.
     */
    public Type getListTypeToken() {
        if (this == Safir) {
            return new TypeToken<List<ChannelItem>>() {
            }.getType();
        } else if (this == Taghche) {
            return new TypeToken<List<SubjectModel>>() {
            }.getType();
        } else if (this == Naghare) {
            return new TypeToken<List<LivesItem>>() {
            }.getType();
        } else if (this == Koshk) {
            return new TypeToken<List<ParvandehItem>>() {
            }.getType();
        } else if (this == News) {
            return new TypeToken<List<NewsItem>>() {
            }.getType();
        } else {
            // Other and Banner both land here and are read as a plain list of strings.
            return new TypeToken<List<String>>() {
            }.getType();
        }
    }

}
