/*
 * Glide bitmap transformation that draws the source through a clamped shader into a rounded
 * rectangle set in by the margin, on a pooled ARGB bitmap the size of the source, then optionally
 * strokes a border over it. Cache key, equality and hash all come from one string of the four
 * settings, so Glide shares cached results only between transformations with identical settings.
 */
package ir.elviro.rozbarg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Rounds the image's corners (radius px) inside a margin and draws a border of the given colour and width (0 = none). */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final int radius;
    private final int margin;
    private final String borderColor;
    private final int borderWidth;

    public RoundedCornersTransformation(Context context, int radius, int margin, String borderColor, int borderWidth) {
        this.radius = radius;
        this.margin = margin;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's own size rather than outWidth/outHeight, so the margin
        // becomes a transparent frame around the rounded image.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: margin 8 on a 100x60 source gives the rectangle (8,8)-(92,52).
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            // Color.parseColor throws IllegalArgumentException for an unparseable string, but it
            // is only reached when borderWidth is positive.
            border.setColor(Color.parseColor(borderColor));
            // A stroke is centred on its path, so insetting by half its width keeps it inside the
            // image: width 4 insets the rectangle by 2 and the stroke covers 0 to 4 px inward from
            // the original edge.
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return bitmap;
    }

    /**
     * Every setting goes into the key, so changing any one of them gives a different disk-cache
     * entry and makes equals false.
     */
    private String key() {
        return "ir.elviro.rozbarg.RoundedCorners(" + radius + "," + margin + "," + borderColor + "," + borderWidth + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && key().equals(((RoundedCornersTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
