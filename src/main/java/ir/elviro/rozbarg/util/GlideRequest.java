/*
 * Builds Glide image loads whose option setters all keep the request typed as GlideRequest, so a
 * chain of calls never falls back to the base RequestBuilder type. Each option setter writes into
 * the inherited requestOptions field, reusing the mutable options when they already are a
 * GlideOptions and otherwise copying the current options into a new GlideOptions first. The
 * remaining overrides call the base method and cast its result back, which relies on the base
 * returning this builder or a copy of the same class. The constructors are package-private, so
 * instances are created only by code in this package.
 */
package ir.elviro.rozbarg.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request builder whose option setters go through {@link GlideOptions}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copies the state of another builder while switching the result type, as the download-only
     * request below does.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Root constructor taking the Glide instance, its request manager, the class of the result and
     * the context.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Overriding this keeps download-only requests typed as GlideRequest: the copy takes this
     * builder's state with File as result type, and the inherited download-only options are
     * applied through the apply override below.
     */
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Pattern shared by every option setter: when the mutable options already are a GlideOptions
     * the call goes to them directly, otherwise new GlideOptions().apply(requestOptions) copies
     * the current settings into one before the change, so no earlier option is lost. Each setter
     * returns this so calls chain. Glide rejects multipliers outside 0 to 1; 0.5f loads at half
     * the target size.
     */
    public GlideRequest<TranscodeType> sizeMultiplier(float value) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).sizeMultiplier(value);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).sizeMultiplier(value);
        }
        return this;
    }

    /**
     * Lets source loads run on Glide's unbounded executor instead of the default limited pool.
     */
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).useUnlimitedSourceGeneratorsPool(flag);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).useUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    /**
     * Runs loads of animated resources on Glide's animation executor.
     */
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).useAnimationPool(flag);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).useAnimationPool(flag);
        }
        return this;
    }

    /**
     * With true, a load that misses every cache fails instead of going to the source.
     */
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).onlyRetrieveFromCache(flag);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    /**
     * Chooses which data the disk cache stores and reads for this load.
     */
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    /**
     * Orders this load against others waiting in Glide's queue.
     */
    public GlideRequest<TranscodeType> priority(Priority priority) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    /**
     * Drawable shown while the load is in progress.
     */
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    /**
     * Resource id form of the placeholder; the drawable is resolved only when needed.
     */
    public GlideRequest<TranscodeType> placeholder(int id) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(id);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).placeholder(id);
        }
        return this;
    }

    /**
     * Fallback is shown when the model passed to load is null, a case Glide keeps apart from a
     * failed load.
     */
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fallback(drawable);
        }
        return this;
    }

    /**
     * Resource id form of the fallback.
     */
    public GlideRequest<TranscodeType> fallback(int id) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fallback(id);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fallback(id);
        }
        return this;
    }

    /**
     * Drawable shown when the load fails; error(RequestBuilder) further down instead starts a
     * whole new request on failure.
     */
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    /**
     * Resource id form of the error drawable.
     */
    public GlideRequest<TranscodeType> error(int id) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(id);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).error(id);
        }
        return this;
    }

    /**
     * Theme used when resolving the placeholder, error and fallback resource ids.
     */
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).theme(theme);
        }
        return this;
    }

    /**
     * With true the result is neither read from nor written to the memory cache; the disk cache
     * still applies.
     */
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    /**
     * Loads at this exact pixel size instead of the size of the target view.
     */
    public GlideRequest<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * Square form: override(200) equals override(200, 200).
     */
    public GlideRequest<TranscodeType> override(int size) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).override(size);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).override(size);
        }
        return this;
    }

    /**
     * The key is mixed into the cache key, so changing it, e.g. to a file's modification time,
     * makes earlier cached copies miss.
     */
    public GlideRequest<TranscodeType> signature(Key key) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).signature(key);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).signature(key);
        }
        return this;
    }

    /**
     * Generic setter for any typed Option, for options that have no method of their own.
     */
    public <T> GlideRequest<TranscodeType> set(Option<T> option, T t) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).set(option, t);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).set(option, t);
        }
        return this;
    }

    /**
     * Sets the resource class to decode into, which can differ from the transcode type.
     */
    public GlideRequest<TranscodeType> decode(Class<?> clazz) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).decode(clazz);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).decode(clazz);
        }
        return this;
    }

    /**
     * Compression format used when transformed bitmaps are written to the disk cache.
     */
    public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).encodeFormat(format);
        }
        return this;
    }

    /**
     * Compression quality for that same encoding, from 0 to 100.
     */
    public GlideRequest<TranscodeType> encodeQuality(int value) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).encodeQuality(value);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).encodeQuality(value);
        }
        return this;
    }

    /**
     * Video frame to decode, given in microseconds, so 1000000 picks the frame at one second.
     */
    public GlideRequest<TranscodeType> frame(long value) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).frame(value);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).frame(value);
        }
        return this;
    }

    /**
     * Preferred bitmap pixel format, e.g. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
     */
    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).format(format);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).format(format);
        }
        return this;
    }

    /**
     * Keeps decoded bitmaps out of hardware memory, which matters when pixels must be read or
     * drawn in software.
     */
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).disallowHardwareConfig();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).disallowHardwareConfig();
        }
        return this;
    }

    /**
     * Decides how the source is scaled down to the requested size while decoding.
     */
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).downsample(strategy);
        }
        return this;
    }

    /**
     * Timeout in milliseconds for network fetches made by Glide's HTTP loader.
     */
    public GlideRequest<TranscodeType> timeout(int value) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).timeout(value);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).timeout(value);
        }
        return this;
    }

    /**
     * Optional variants apply only to resource types that have a matching transformation and skip
     * the rest; the plain variants require one and fail the load otherwise.
     */
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCenterCrop();
        }
        return this;
    }

    /**
     * Scales so the image fills the target and crops the overflow around the center.
     */
    public GlideRequest<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    /**
     * Optional form of fitCenter.
     */
    public GlideRequest<TranscodeType> optionalFitCenter() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalFitCenter();
        }
        return this;
    }

    /**
     * Scales so the whole image fits inside the target, keeping its aspect ratio.
     */
    public GlideRequest<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    /**
     * Optional form of centerInside.
     */
    public GlideRequest<TranscodeType> optionalCenterInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCenterInside();
        }
        return this;
    }

    /**
     * Like fitCenter but only ever scales down; images already smaller keep their size.
     */
    public GlideRequest<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    /**
     * Optional form of circleCrop.
     */
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    /**
     * Center-crops the image into a circle with transparent corners.
     */
    public GlideRequest<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    /**
     * Applies one custom bitmap transformation, required for the resource type.
     */
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    /**
     * Applies several transformations in the given order as one combined transformation.
     */
    public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transforms(transformations);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transforms(transformations);
        }
        return this;
    }

    /**
     * Optional form of transform, skipped for types it cannot handle.
     */
    public GlideRequest<TranscodeType> optionalTransform(Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalTransform(transformation);
        }
        return this;
    }

    /**
     * Optional transformation tied to one resource class, e.g. Bitmap, leaving other classes
     * untouched.
     */
    public <T> GlideRequest<TranscodeType> optionalTransform(Class<T> clazz, Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform(clazz, transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).optionalTransform(clazz, transformation);
        }
        return this;
    }

    /**
     * Required transformation registered for one resource class.
     */
    public <T> GlideRequest<TranscodeType> transform(Class<T> clazz, Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transform(clazz, transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transform(clazz, transformation);
        }
        return this;
    }

    /**
     * Removes every transformation set so far, including those added by earlier setters in the
     * chain.
     */
    public GlideRequest<TranscodeType> dontTransform() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * Turns off animation for this load.
     */
    public GlideRequest<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    /**
     * Merges the given options into this builder; the cast keeps the chain on GlideRequest.
     */
    @Override
    public GlideRequest<TranscodeType> apply(RequestOptions options) {
        return (GlideRequest) super.apply(options);
    }

    /**
     * Sets the transition used when the result is shown.
     */
    @Override
    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest) super.transition(options);
    }

    /**
     * Replaces any listeners with this one, whereas addListener below keeps earlier ones and adds
     * another.
     */
    @Override
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (GlideRequest) super.listener(listener);
    }

    @Override
    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequest) super.addListener(listener);
    }

    /**
     * Whole request started when this one fails; it has its own model and options, unlike the
     * error drawable setters.
     */
    @Override
    public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> builder) {
        return (GlideRequest) super.error(builder);
    }

    /**
     * Runs the given request alongside this one and shows its result until the full load is ready.
     */
    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> builder) {
        return (GlideRequest) super.thumbnail(builder);
    }

    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest) super.thumbnail(builders);
    }

    /**
     * Loads this same request at a fraction of the target size as its thumbnail, e.g. 0.25f for a
     * quarter.
     */
    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest) super.thumbnail(sizeMultiplier);
    }

    /**
     * Generic model; the typed overloads below cover common model types, and each one sets the
     * model and returns this builder.
     */
    @Override
    public GlideRequest<TranscodeType> load(Object o) {
        return (GlideRequest) super.load(o);
    }

    @Override
    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @Override
    public GlideRequest<TranscodeType> load(Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest) super.load(string);
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest) super.load(file);
    }

    /**
     * An Integer model is taken as an Android resource id.
     */
    @Override
    public GlideRequest<TranscodeType> load(Integer id) {
        return (GlideRequest) super.load(id);
    }

    /**
     * Deprecated like the base method it overrides.
     */
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(URL url) {
        return (GlideRequest) super.load(url);
    }

    /**
     * The bytes are decoded from memory; unless already set, the base turns off disk and memory
     * caching for this model.
     */
    @Override
    public GlideRequest<TranscodeType> load(byte[] bytes) {
        return (GlideRequest) super.load(bytes);
    }

    /**
     * Copy of this builder with its own options, so changes to the copy leave the original alone;
     * the cast depends on the copy keeping this runtime class.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }
}
