/*
 * An image view whose drawn matrix is baseMatrix, which places the image in the view, followed by
 * suppMatrix, which holds the user's zoom and pan. updateBaseMatrix rebuilds the base on layout
 * and on setDisplayType. applyMatrix combines the two matrices, centres the image when it is
 * smaller than the view, removes gaps at the edges when it is larger, and stores that correction
 * back into suppMatrix. Zoom values always refer to the scale of suppMatrix alone.
 */
package ir.elviro.rozbarg.new_ui.widget.imageZoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

// ImageView drawn through baseMatrix (fits the image) followed by suppMatrix (user zoom/pan).
public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType { NONE, FIT_IF_BIGGER }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    /**
     * A reused buffer, rebuilt in full on each applyMatrix.
     */
    private final Matrix displayMatrix = new Matrix();
    private DisplayType displayType = DisplayType.NONE;
    /**
     * Bounds on the suppMatrix scale, checked by zoomTo.
     */
    protected float minZoom = 1f;
    protected float maxZoom = 3f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        updateBaseMatrix();
    }

    /**
     * A copy of the user matrix, so callers can keep it and later pass it back to setImageBitmap
     * to restore the zoom and pan.
     */
    public Matrix getDisplayMatrix() {
        return new Matrix(suppMatrix);
    }

    /**
     * The bounds and user matrix are set before the bitmap. The base is then rebuilt from the new
     * drawable's size, and applyMatrix corrects the restored matrix.
     */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        // a fitted image starts at zoom 1, so a larger minimum is dropped
        this.minZoom = displayType == DisplayType.NONE ? minZoom : Math.min(minZoom, 1f);
        this.maxZoom = maxZoom;
        suppMatrix.set(matrix);
        setImageBitmap(bitmap);
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // Before the first layout the width is 0 and no fit can be computed. onLayout runs this
        // again once the size is known.
        if (d == null || getWidth() == 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // FIT_IF_BIGGER only shrinks. For a 1000x500 view and a 2000x500 image, the scale is
        // min(1, min(0.5, 1)) = 0.5. An image smaller than the view keeps scale 1.
        float scale = displayType == DisplayType.NONE ? 1f : Math.min(1f, Math.min(getWidth() / dw, getHeight() / dh));
        baseMatrix.setScale(scale, scale);
        // Centres the scaled image. In the example above the image is 1000x250, so it is shifted
        // by (0, 125).
        baseMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        applyMatrix();
    }

    protected float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the X scale, which matches the zoom level because every scale applied here is
        // uniform.
        return values[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // A factor relative to the current scale. At scale 2 with target 4 and maxZoom 3, the
        // delta is 3 / 2 = 1.5, which lands exactly on 3.
        float delta = Math.max(minZoom, Math.min(maxZoom, scale)) / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix();
    }

    // Applies base + user matrices, keeping the image centred or covering the view.
    protected void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        displayMatrix.mapRect(rect);
        float dx = fit(rect.left, rect.right, getWidth());
        float dy = fit(rect.top, rect.bottom, getHeight());
        // The correction also goes into suppMatrix, so the next zoom or pan starts from the
        // corrected position instead of the clamped-away one.
        suppMatrix.postTranslate(dx, dy);
        displayMatrix.postTranslate(dx, dy);
        setImageMatrix(displayMatrix);
    }

    /**
     * The shift along one axis. When the image fits, it is centred: for size 100 and span 0..60
     * the shift is 20. When it is larger, a gap at the start is closed by -start, a gap at the end
     * is closed by size - end, and otherwise the shift is 0.
     */
    private static float fit(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
