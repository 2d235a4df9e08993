package com.syvozo.android.http.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: the Glide compiler generates {@code GlideApp} in this package from it.
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {
}
