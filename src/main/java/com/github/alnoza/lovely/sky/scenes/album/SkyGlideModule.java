package com.github.alnoza.lovely.sky.scenes.album;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Has Glide generate the project's request API in this package: GlideHelper, GlideRequest. */
@GlideModule(glideName = "GlideHelper")
public final class SkyGlideModule extends AppGlideModule {
}
