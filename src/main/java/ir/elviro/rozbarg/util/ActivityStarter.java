/*
 * Opens app screens from ids or from link strings. The two goTo methods start a detail screen with
 * an id extra. startActivity takes the id from the link's last path segment, picks a screen by the
 * first matching keyword, and otherwise opens the link as a web address, trying the Chrome package
 * first.
 */
package ir.elviro.rozbarg.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsDetailActivity;

public class ActivityStarter {

    /**
     * A color of 0 is treated as absent and no "color" extra is added, so the detail screen falls
     * back to its own default.
     */
    public static void goToFishDetail(Context context, String fishId, int color) {
        Intent myIntent = new Intent(context, FishDetailActivity.class);
        myIntent.putExtra("id", fishId);
        if (color != 0) {
            myIntent.putExtra("color", color);
        }
        context.startActivity(myIntent);
    }

    public static void goToKoshkDetail(Context context, String koshkId) {
        Intent myIntent = new Intent(context, KoshkDetailActivity.class);
        myIntent.putExtra("id", koshkId);
        context.startActivity(myIntent);
    }

    public static void startActivity(Activity context, String link) {
        // The id is the text after the last '/' up to the first '_', so "/subject/123_title" gives
        // "123"; a link with no '/' uses the whole text.
        String id = link.substring(link.lastIndexOf("/") + 1).split("_")[0];

        // contains searches the whole link, so the first keyword in this order that appears
        // anywhere, even inside the id, decides the screen.
        if (link.contains("subject")) {
            Intent myIntent = new Intent(context, FishDetailActivity.class);
            myIntent.putExtra("id", id);
            context.startActivity(myIntent);

        } else if (link.contains("palace")) {
            Intent myIntent = new Intent(context, KoshkDetailActivity.class);
            myIntent.putExtra("id", id);
            context.startActivity(myIntent);
        } else if (link.contains("podcast")) {
            Intent myIntent = new Intent(context, ChannelDetailActivity.class);
            myIntent.putExtra("id", id);
            context.startActivity(myIntent);
        } else if (link.contains("live")) {
            Intent myIntent = new Intent(context, NaghareDetailActivity.class);
            myIntent.putExtra("id", id);
            context.startActivity(myIntent);
        } else if (link.contains("inbox")) {
            Intent myIntent = new Intent(context, MessageBoxActivity.class);
            myIntent.putExtra("id", id);
            context.startActivity(myIntent);
        } else if (link.contains("notification")) {
            Intent myIntent = new Intent(context, NewsDetailActivity.class);
            myIntent.putExtra("id", id);
            context.startActivity(myIntent);
        } else {
            // A relative link is joined to the base address with exactly one slash, so "about" and
            // "/about" both become base + "/about"; a link starting with "http" is used unchanged.
            Intent intent;
            String myLink = "https://app.example";
            myLink += link.startsWith("/") ? "" : "/";
            myLink += link;
            if (link.startsWith("http"))
                myLink = link;
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(myLink));
            // FLAG_ACTIVITY_NEW_TASK makes the browser start in its own task instead of the
            // caller's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.chrome");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // Chrome browser presumably not installed so allow user to choose instead
                intent.setPackage(null);
                context.startActivity(intent);
            }
        }
    }

}
