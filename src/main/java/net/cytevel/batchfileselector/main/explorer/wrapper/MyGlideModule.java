package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import c.x.d.j;

import com.bumptech.glide.i;

import net.cytevel.batchfileselector.main.explorer.model.FilePath;

public final class MyGlideModule extends com.bumptech.glide.p.a_2 {
    @Override
    public void a(final Context context, final com.bumptech.glide.c_2 glide, final i registry) {
        j.c(context, "context");
        j.c(glide, "glide");
        j.c(registry, "registry");
        registry.d(FilePath.class, Drawable.class, new FilePathLoaderFactory(context));
    }

    @Override
    public void b(final Context context, final com.bumptech.glide.d_2 builder) {
        j.c(context, "context");
        j.c(builder, "builder");
    }
}
