/*
 * Renders a span of text as a tag on a rounded background. getSize reports the width of the text,
 * measured at the fixed text size, plus horizontal padding on both sides. draw fills a rounded
 * rectangle of that same width, starting at the line's top, and then draws the text inside it.
 * Both methods work on a copy of the incoming Paint, so the caller's paint keeps its size and
 * color.
 */
package ir.elviro.rozbarg.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the text on a rounded rectangle background.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private static final int CORNER_RADIUS = 12; // Radius of the corners in pixels
    private static final float PADDING_X = 12.0f; // Horizontal padding in pixels
    private static final float PADDING_Y = 4.0f; // Vertical padding in pixels
    private static final float MAGIC_NUMBER = 4.0f; // Extra vertical space in pixels
    private int mBackgroundColor;
    private int mTextColor;
    private float mTextSize;

    public RoundedBackgroundSpan(int backgroundColor, int textColor, float textSize) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mTextSize = textSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint newPaint = new Paint(paint);
        newPaint.setTextSize(mTextSize);
        newPaint.setColor(mBackgroundColor);
        float rectTop = top;
        // Height comes only from mTextSize, never from top and bottom; for 40px text it is
        // 2+4+40+4+4+2 = 56px.
        float rectBottom = rectTop + 2.0f
                + PADDING_Y
                + mTextSize +
                MAGIC_NUMBER
                + PADDING_Y
                + 2.0f;
        float textWidth = getTagWidth(text, start, end, newPaint);
        float rectRight = x + textWidth;

        RectF rect = new RectF(x, rectTop, rectRight, rectBottom);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, newPaint);
        newPaint.setColor(mTextColor);
        // Baseline sits PADDING_Y + 2 + MAGIC_NUMBER above the rectangle's bottom, so for that
        // 56px example it is top+46.
        canvas.drawText(text, start, end, x + PADDING_X, rectBottom - PADDING_Y - 2.0f - MAGIC_NUMBER, newPaint);

    }

    private int getTagWidth(CharSequence text, int start, int end, Paint paint) {
        float textWidth = paint.measureText(text.subSequence(start, end).toString());
        // Rounded because getSize must return an int; for example, 30.4px of text plus 24px of
        // padding gives 54.
        return Math.round(textWidth + PADDING_X + PADDING_X);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint newPaint = new Paint(paint);
        newPaint.setTextSize(mTextSize);
        return getTagWidth(text, start, end, newPaint);
    }


}
