// Stand-in for the com.ms Banner's com.ms.banner.Transformer (no registry serves the library):
// the page transformer classes by name; Scale is the library's own ScaleTransformer, which the
// first commit carries in com.ms.banner.transformer.
package com.ms.banner;

import androidx.viewpager.widget.ViewPager;

import com.ms.banner.transformer.ScaleTransformer;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Scale = ScaleTransformer.class;
}
