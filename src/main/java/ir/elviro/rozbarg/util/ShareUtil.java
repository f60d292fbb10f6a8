/*
 * Builds ACTION_SEND intents carrying the text and link joined by a newline, and opens them in the
 * system chooser. The image variant loads the bitmap asynchronously with Glide, writes it as a
 * JPEG into the cache directory and attaches it through a FileProvider URI. If the load fails, it
 * falls back to the text-only share.
 */
package ir.elviro.rozbarg.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {
    /** Shares the text and link through the system chooser. */
    public static void shareContent(Context context, String text, String link, String id) {
        context.startActivity(Intent.createChooser(textIntent(text, link), null));
    }

    /** Shares the text and link with the image at imageUrl attached (text only if the image can't be had). */
    public static void shareWhitImage(Context context, String text, String link, String imageUrl) {
        Glide.with(context).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Intent intent = textIntent(text, link);
                // The fixed file name means each image share overwrites the previous one.
                File file = new File(context.getCacheDir(), "share.jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    resource.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    intent.setType("image/jpeg");
                    // The authority is the package name plus ".provider"; getUriForFile throws
                    // IllegalArgumentException if no FileProvider with that authority covers the
                    // cache directory.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (IOException ignored) {
                }
                // This runs even after an IOException, so an image share that fails partway can
                // still go out as text only.
                context.startActivity(Intent.createChooser(intent, null));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                shareContent(context, text, link, null);
            }
        });
    }

    private static Intent textIntent(String text, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // String concatenation turns a null text or link into the word "null".
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
        return intent;
    }
}
