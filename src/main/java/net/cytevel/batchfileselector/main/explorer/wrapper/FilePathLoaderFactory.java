/*
 * Lets Glide create FilePathLoader instances. build returns a new loader bound to the context
 * given at construction and ignores the multi-model factory. teardown has nothing to release,
 * because the factory holds only that context.
 */
package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import kotlin.jvm.internal.Intrinsics;

import net.cytevel.batchfileselector.main.explorer.model.FilePath;

public final class FilePathLoaderFactory implements ModelLoaderFactory<FilePath, Drawable> {
    /**
     * Handed to every loader this factory builds.
     */
    final Context context;

    FilePathLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<FilePath, Drawable> build(MultiModelLoaderFactory multiFactory) {
        Intrinsics.checkParameterIsNotNull(multiFactory, "multiFactory");
        return new FilePathLoader(this.context);
    }

    @Override
    public void teardown() {
    }
}
