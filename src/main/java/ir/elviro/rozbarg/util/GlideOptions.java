package ir.elviro.rozbarg.util;

import com.bumptech.glide.request.RequestOptions;

/** The app's RequestOptions type that GlideRequest builds its options on (it uses only RequestOptions' own methods). */
final class GlideOptions extends RequestOptions implements Cloneable {
}
