package com.privebex.shisanyi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import g.b.a.l_2;
import g.b.a.p.h_2;
import g.b.a.p.m_2;
import g.b.a.s.f_2;

/**
 * Every builder this manager hands out is meant to be an AppRequestBuilder so that callers get the
 * narrowed return types.
 */
public class AppRequestManager extends l_2{

    public AppRequestManager(g.b.a.e_2 glide, h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> a() {
        return (AppRequestBuilder<Bitmap>) super.a();
    }

    @Override
    public AppRequestBuilder<Drawable> b() {
        return (AppRequestBuilder<Drawable>) super.b();
    }

    @Override
    public AppRequestBuilder<com.bumptech.glide.load.p.g.c> c() {
        return (AppRequestBuilder<com.bumptech.glide.load.p.g.c>) super.c();
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // The subclass is built here directly. The casts in the other overrides hold only if the
        // superclass creates its builders through this method.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public AppRequestBuilder<Drawable> a(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.a(uri);
    }

    @Override
    public AppRequestBuilder<Drawable> a(String string) {
        return (AppRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    public AppRequestBuilder<Drawable> a(Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Override
    protected void a(f_2 options) {
        // Options of another type are copied into AppRequestOptions before they are stored
        super.a(!(options instanceof AppRequestOptions) ? new AppRequestOptions().a(options) : options);
    }
}
