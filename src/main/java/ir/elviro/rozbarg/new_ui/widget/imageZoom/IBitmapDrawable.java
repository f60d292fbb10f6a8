/*
 * Declares a one-method contract for objects that can return an Android Bitmap on request.
 */
package ir.elviro.rozbarg.new_ui.widget.imageZoom;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
  Bitmap getBitmap();
}
