package com.privebex.shisanyi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.n.j_2;

import g.b.a.i_2;
import g.b.a.k_2;
import g.b.a.l_2;
import g.b.a.m_2;

/**
 * Each override calls the superclass method so chained calls keep the AppRequestBuilder type. Some
 * return the cast superclass result, and any result that is not an AppRequestBuilder throws
 * ClassCastException. Others ignore that result and return this.
 */
public class AppRequestBuilder<TranscodeType> extends k_2<TranscodeType> implements Cloneable{

    /**
     * This constructor is package-private. AppRequestManager.a(Class) creates the builders and
     * passes itself as the manager.
     */
    AppRequestBuilder(g.b.a.e_2 glide, l_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> E() {
        return (AppRequestBuilder<TranscodeType>) super.E();
    }

    @Override
    public AppRequestBuilder<TranscodeType> F() {
        return (AppRequestBuilder<TranscodeType>) super.F();
    }

    @Override
    public AppRequestBuilder<TranscodeType> G() {
        return (AppRequestBuilder<TranscodeType>) super.G();
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    /**
     * This override and the a(Uri), a(String), transition and request listener overrides drop the
     * superclass result and always return this same builder.
     */
    @Override
    public AppRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(Uri uri) {
        super.a(uri);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(Integer id) {
        // Unlike a(Object), a(Uri) and a(String), this returns the cast superclass result instead
        // of this.
        return (AppRequestBuilder<TranscodeType>) super.a(id);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(m_2<?, ? super TranscodeType> transitionOptions) {
        super.a(transitionOptions);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(g.b.a.s.e_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(g.b.a.s.e_2<TranscodeType> targetListener) {
        return (AppRequestBuilder<TranscodeType>) super.b(targetListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b() {
        return (AppRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public AppRequestBuilder<TranscodeType> c() {
        return (AppRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The cast needs super.clone() to return an instance of this class.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(g.b.a.s.a<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> a(h_2<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(g_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.a(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(j_2 diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(i_2 priority) {
        return (AppRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c(int animationId) {
        return (AppRequestBuilder<TranscodeType>) super.c(animationId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(int placeholderId) {
        return (AppRequestBuilder<TranscodeType>) super.b(placeholderId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(int placeholderId) {
        return (AppRequestBuilder<TranscodeType>) super.a(placeholderId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(boolean isCacheable) {
        return (AppRequestBuilder<TranscodeType>) super.a(isCacheable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.b(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.a(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(com.bumptech.glide.load.l_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(com.bumptech.glide.load.p.c.k_2 downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
    }
}
