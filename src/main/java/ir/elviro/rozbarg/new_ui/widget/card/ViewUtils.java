/*
 * Builds a rounded-rectangle background whose paint carries a shadow layer, padded and inset so
 * the shadow has room around the shape. The shadow gravity changes only the vertical padding and
 * the shadow's y offset; the layer insets are the same for every gravity.
 */
package ir.elviro.rozbarg.new_ui.widget.card;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import ir.elviro.rozbarg.util.UiUtils;

public class ViewUtils {
	public static Drawable generateBackgroundWithShadow(@NonNull View view,
	                                                    @ColorInt int backgroundColor,
	                                                    float cornerRadius,
	                                                    int shadowColor,
	                                                    int elevation,
	                                                    int shadowGravity) {
		ShapeDrawable shapeDrawable;
		// The eight values are the x and y radii of the four corners, all equal here.
		final float[] radius = new float[]{
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius
		};
		Paint strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setShadowLayer(cornerRadius, 0, 0, Color.TRANSPARENT);
		// Padding reserved for the shadow, in pixels: each side gets the elevation, and top and
		// bottom get a multiple of it chosen by gravity.
		Rect shadowSpace = new Rect();
		shadowSpace.left = elevation;
		shadowSpace.right = elevation;
		int topOffset, bottomOffset, yOffset;
		switch (shadowGravity) {
			case Gravity.TOP:
				topOffset = 2;
				bottomOffset = 1;
				yOffset = -1 * elevation / 3;
				shadowSpace.top = topOffset * elevation;
				shadowSpace.bottom = bottomOffset * elevation;
				break;
			case Gravity.CENTER:
				topOffset = 1;
				bottomOffset = 1;
				yOffset = 0;
				shadowSpace.top = topOffset * elevation;
				shadowSpace.bottom = bottomOffset * elevation;
				break;
			// For elevation 6, bottom gravity pads 6 on top and 12 below with a y offset of 3. Top
			// gravity gives 12 on top and 6 below, with a y offset of -6/3 = -2.
			case Gravity.BOTTOM:
			default:
				topOffset = 1;
				bottomOffset = 2;
				yOffset = elevation / 2;
				shadowSpace.top = topOffset * elevation;
				shadowSpace.bottom = bottomOffset * elevation;
				break;
		}
		shapeDrawable = new ShapeDrawable();
		shapeDrawable.setPadding(shadowSpace);
		// For a nonzero radius the two divisions cancel, leaving the pixel size of 5dp as the
		// shadow blur radius.
		final int shadowSize = (int) (cornerRadius / (cornerRadius / UiUtils.dpToPx(view.getContext(), 5)));
		shapeDrawable.getPaint().setColor(backgroundColor);
		shapeDrawable.getPaint().setShadowLayer(shadowSize, 0.0f, yOffset, shadowColor);
		// Switches the view to a software layer so that the paint's shadow layer is drawn on the
		// shape.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
		shapeDrawable.setShape(new RoundRectShape(radius, null, null));
		int gap = UiUtils.dpToPx(view.getContext(), 2);
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable});
		// Insets are the elevation plus 2dp on left and right, and twice the elevation on top and
		// bottom. For example, elevation 6 with 2dp = 4px gives 10, 12, 10, 12.
		layerDrawable.setLayerInset(0,
				elevation + gap, elevation * 2,
				elevation + gap, elevation * 2);
		return layerDrawable;
	}
}
