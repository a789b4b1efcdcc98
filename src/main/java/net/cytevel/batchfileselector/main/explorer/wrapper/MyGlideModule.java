/*
 * Registers the app's Glide components. registry.prepend places FilePathLoaderFactory ahead of any
 * existing loaders for FilePath models turned into Drawable, so loading a FilePath goes through
 * the APK icon loader. applyOptions only checks its arguments and leaves the builder's defaults
 * unchanged.
 */
package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import kotlin.jvm.internal.Intrinsics;

import net.cytevel.batchfileselector.main.explorer.model.FilePath;

public final class MyGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(final Context context, final Glide glide, final Registry registry) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(glide, "glide");
        Intrinsics.checkParameterIsNotNull(registry, "registry");
        registry.prepend(FilePath.class, Drawable.class, new FilePathLoaderFactory(context));
    }

    @Override
    public void applyOptions(final Context context, final GlideBuilder builder) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(builder, "builder");
    }
}
