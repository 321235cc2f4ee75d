/*
 * Glide request options type that AppRequestManager keeps as its default options, after copying
 * other option types into it with apply. Each setting is stored by RequestOptions, and this class
 * only changes return types. The cast rule described on the class holds for every override except
 * lock.
 */
package com.privebex.shisanyi;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override calls the same method on RequestOptions and casts the result, so chained calls keep the
 * AppRequestOptions type. Each cast needs the superclass to return an AppRequestOptions instance;
 * any other result throws ClassCastException.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable{
    @Override
    public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Copies over only the settings explicitly set in options, so settings left unset there
        // keep their values here.
        return (AppRequestOptions)super.apply(options);
    }

    @Override
    public AppRequestOptions lock() {
        // Unlike the other overrides, this ignores what super.lock() returns and always returns this
        // instance.
        super.lock();
        return this;
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions)super.circleCrop();
    }

    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions)super.fitCenter();
    }

    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions)super.dontAnimate();
    }

    @Override
    public AppRequestOptions clone() {
        // Gives an independent copy whose later changes leave this instance as it was.
        return (AppRequestOptions)super.clone();
    }

    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Fraction from 0 to 1 of the target size, e.g. 0.25 loads an image a quarter as large on
        // each side.
        return (AppRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions)super.priority(priority);
    }

    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        // The generic Y makes value match the option's type at compile time.
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions signature(Key key) {
        // The key becomes part of the cache key for requests using these options.
        return (AppRequestOptions)super.signature(key);
    }

    @Override
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (AppRequestOptions)super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean isCacheable) {
        // true keeps results out of the memory cache.
        return (AppRequestOptions)super.skipMemoryCache(isCacheable);
    }

    @Override
    public AppRequestOptions autoClone() {
        // Locks this instance and makes later setters act on a clone, so shared defaults are not
        // changed in place. The cast holds because the clone keeps this runtime class.
        return (AppRequestOptions)super.autoClone();
    }

    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions)super.centerCrop();
    }

    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions)super.centerInside();
    }

    @Override
    public AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions)super.decode(resourceClass);
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        // Target width and height in pixels for loads using these options.
        return (AppRequestOptions)super.override(width, height);
    }

    @Override
    public AppRequestOptions fallback(int animationId) {
        // Drawable resource shown when the model is null.
        return (AppRequestOptions)super.fallback(animationId);
    }

    @Override
    public AppRequestOptions error(int placeholderId) {
        // Drawable resource shown when a load fails.
        return (AppRequestOptions)super.error(placeholderId);
    }

    @Override
    public AppRequestOptions placeholder(int resourceId) {
        // Drawable resource shown while loading.
        return (AppRequestOptions)super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions)super.transform(transformation);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions)super.downsample(downsampleStrategy);
    }
}
