package com.privebex.shisanyi;

import android.graphics.Bitmap;

import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.l_2;
import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.load.p.c.k_2;

import g.b.a.i_2;
import g.b.a.s.f_2;

/**
 * Each override calls the same method on f_2 and casts the result, so chained calls keep the
 * AppRequestOptions type. Each cast needs the superclass to return an AppRequestOptions instance;
 * any other result throws ClassCastException.
 */
public final class AppRequestOptions extends f_2 implements Cloneable{
    @Override
    public AppRequestOptions a(g.b.a.s.a<?> options) {
        return (AppRequestOptions)super.a(options);
    }

    @Override
    public AppRequestOptions D() {
        // Unlike the other overrides, this ignores what super.D() returns and always returns this
        // instance.
        super.D();
        return this;
    }

    @Override
    public AppRequestOptions E() {
        return (AppRequestOptions)super.E();
    }

    @Override
    public AppRequestOptions F() {
        return (AppRequestOptions)super.F();
    }

    @Override
    public AppRequestOptions G() {
        return (AppRequestOptions)super.G();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions)super.clone();
    }

    @Override
    public AppRequestOptions a(float sizeMultiplier) {
        return (AppRequestOptions)super.a(sizeMultiplier);
    }

    @Override
    public AppRequestOptions a(j_2 diskCacheStrategy) {
        return (AppRequestOptions)super.a(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions a(i_2 priority) {
        return (AppRequestOptions)super.a(priority);
    }

    @Override
    public <Y> AppRequestOptions a(h_2<Y> option, Y value) {
        return (AppRequestOptions) super.a(option, value);
    }

    @Override
    public AppRequestOptions a(g_2 key) {
        return (AppRequestOptions)super.a(key);
    }

    @Override
    public AppRequestOptions b(boolean useUnlimitedSourceGeneratorsPool) {
        return (AppRequestOptions)super.b(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public AppRequestOptions a(boolean isCacheable) {
        return (AppRequestOptions)super.a(isCacheable);
    }

    @Override
    public AppRequestOptions a() {
        return (AppRequestOptions)super.a();
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions)super.b();
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions)super.c();
    }

    @Override
    public AppRequestOptions a(Class<?> resourceClass) {
        return (AppRequestOptions)super.a(resourceClass);
    }

    @Override
    public AppRequestOptions a(int width, int height) {
        return (AppRequestOptions)super.a(width, height);
    }

    @Override
    public AppRequestOptions c(int animationId) {
        return (AppRequestOptions)super.c(animationId);
    }

    @Override
    public AppRequestOptions b(int placeholderId) {
        return (AppRequestOptions)super.b(placeholderId);
    }

    @Override
    public AppRequestOptions a(int resourceId) {
        return (AppRequestOptions)super.a(resourceId);
    }

    @Override
    public AppRequestOptions a(l_2<Bitmap> transformation) {
        return (AppRequestOptions)super.a(transformation);
    }

    @Override
    public AppRequestOptions a(k_2 downsampleStrategy) {
        return (AppRequestOptions)super.a(downsampleStrategy);
    }
}
