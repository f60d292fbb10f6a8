/*
 * Draws one bar for each byte value in the array, all sharing the view's width and scaled so the
 * largest absolute value spans the full height. setRawData swaps the array and requests a redraw,
 * and onDraw recomputes the scale on every pass.
 */
package ir.elviro.rozbarg.new_ui.widget.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Draws raw sample values as vertical bars centred on the view.
public class AudioWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so nothing is drawn until data arrives.
     */
    private byte[] data = new byte[0];

    public AudioWaveView(Context context) {
        super(context);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setRawData(byte[] data, Runnable callback) {
        this.data = data;
        invalidate();
        // Runs right after invalidate, before the redraw has actually happened.
        callback.run();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The floor of 1 avoids dividing by zero when all samples are 0.
        int max = 1;
        for (byte b : data) {
            max = Math.max(max, Math.abs(b));
        }
        // The width of each bar's slot. Math.max keeps an empty array from dividing by zero.
        float step = (float) getWidth() / Math.max(1, data.length);
        float mid = getHeight() / 2f;
        for (int i = 0; i < data.length; i++) {
            float half = mid * Math.abs(data[i]) / max;
            // 20% of the slot is trimmed on each side. With a step of 10, bar i covers i*10+2 to
            // i*10+8.
            canvas.drawRect(i * step + step * 0.2f, mid - half, (i + 1) * step - step * 0.2f, mid + half, paint);
        }
    }
}
