package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import c.x.d.j;

import com.bumptech.glide.load.p.n;
import com.bumptech.glide.load.p.o;
import com.bumptech.glide.load.p.r;

import net.cytevel.batchfileselector.main.explorer.model.FilePath;

public final class FilePathLoaderFactory implements o<FilePath, Drawable> {
    final Context context;

    FilePathLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public n<FilePath, Drawable> b(r multiFactory) {
        j.c(multiFactory, "multiFactory");
        return new FilePathLoader(this.context);
    }
}
