/*
 * Turns touch input into zoom and pan changes on the user matrix of ImageViewTouchBase. A pinch
 * scales around its focus point, and a double tap doubles the scale or resets it. A drag moves the
 * image. Each change goes through zoomTo or applyMatrix, which clamp the zoom and keep the image
 * in place.
 */
package ir.elviro.rozbarg.new_ui.widget.imageZoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

// Pinch and double-tap zoom, drag to pan; a single tap is a click.
public class ImageViewTouch extends ImageViewTouchBase {
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // zoomTo clamps the product to minZoom..maxZoom, so a pinch past the limits stops
                // at them.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float next = getScale() * 2;
                // Doubling cycles back to minZoom once it would pass maxZoom. With the defaults of
                // 1 and 3 the scale goes 1 → 2, and then 4 exceeds 3, so it returns to 1.
                zoomTo(next <= maxZoom ? next : minZoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports distance as the previous position minus the current one, so
                // the sign is flipped to move the image with the finger. applyMatrix then corrects
                // any overshoot past the edges.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The gesture detector is skipped during a pinch, so
        // two fingers don't also pan or count as taps.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always claiming the event keeps the whole gesture coming to this view.
        return true;
    }
}
