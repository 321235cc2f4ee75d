/*
 * Glide request builder whose chaining methods are overridden only to return AppRequestBuilder, so
 * calls such as load(...).centerCrop().override(...) keep this type. Most overrides call the
 * superclass method and cast its result. That cast holds as long as the superclass hands back this
 * builder or a clone of it. The load, transition and listener overrides noted below return this
 * directly.
 */
package com.privebex.shisanyi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * TranscodeType is the resource type the request delivers, such as Bitmap, Drawable or
 * GifDrawable, chosen by the manager method that made the builder.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{

    /**
     * This constructor is package-private. AppRequestManager.as(Class) creates the builders and
     * passes itself as the manager.
     */
    AppRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> circleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> fitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        // Drops the transition so the resource appears at once.
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the size requested from the target: 0.5 on a 200 by 100 view loads a 100 by 50
        // image. Glide rejects values outside 0 to 1.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * This override and the load(Uri), load(String), transition and request listener overrides drop the
     * superclass result and always return this same builder.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        super.load(uri);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer id) {
        // Unlike load(Object), load(Uri) and load(String), this returns the cast superclass result instead
        // of this.
        return (AppRequestBuilder<TranscodeType>) super.load(id);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Unlike addListener, this replaces any listeners set before with this one.
        super.listener(requestListener);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> targetListener) {
        // Adds to the listeners already set; each one is notified when the load succeeds or fails.
        return (AppRequestBuilder<TranscodeType>) super.addListener(targetListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> centerInside() {
        return (AppRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The clone keeps this runtime class, so the cast holds and the copy can be changed
        // without touching this builder.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's options; settings explicitly present in
        // requestOptions win over ones set earlier here.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(Key key) {
        // The key is mixed into the cache key, so a new key forces a fresh load of the same model.
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public AppRequestBuilder<TranscodeType> fallback(int animationId) {
        // The int is a drawable resource shown when the model passed to load is null.
        return (AppRequestBuilder<TranscodeType>) super.fallback(animationId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(int placeholderId) {
        // Shown when the load fails.
        return (AppRequestBuilder<TranscodeType>) super.error(placeholderId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int placeholderId) {
        // Shown while the load is in progress.
        return (AppRequestBuilder<TranscodeType>) super.placeholder(placeholderId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean isCacheable) {
        // true keeps the result out of the memory cache.
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(isCacheable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean skipMemoryCache) {
        // The flag is forwarded unchanged as the unlimited source-generator pool setting.
        return (AppRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height in pixels replace the size the target would report.
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }
}
