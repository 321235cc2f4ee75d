/*
 * Glide request manager whose builder methods return AppRequestBuilder. as() constructs the
 * builder directly. asBitmap, asDrawable, asGif and the load overloads go through the superclass,
 * which builds its requests with as(), so their casts hold. Default options are kept as
 * AppRequestOptions.
 */
package com.privebex.shisanyi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager{

    public AppRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        // Decodes into a Bitmap even when the source is animated.
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide and context are inherited from RequestManager; passing this ties the builder to
        // this manager.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.load(resourceId);
    }

    /**
     * Example: a plain RequestOptions with centerCrop is copied into a fresh AppRequestOptions
     * carrying centerCrop, while an AppRequestOptions is stored as given.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options of another type are copied into AppRequestOptions before they are stored
        super.setRequestOptions(!(options instanceof AppRequestOptions) ? new AppRequestOptions().apply(options) : options);
    }
}
