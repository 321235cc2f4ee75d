/*
 * Empty AppGlideModule subclass that adds no options, components or registry changes.
 */
package com.privebex.shisanyi;

import com.bumptech.glide.module.AppGlideModule;

@kotlin.Metadata
public final class ExcGlideModule extends AppGlideModule{}
