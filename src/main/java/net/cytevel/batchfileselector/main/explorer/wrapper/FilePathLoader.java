package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import c.x.d.j;

import com.bumptech.glide.g;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.p.n;

import net.cytevel.batchfileselector.main.explorer.model.FilePath;

public final class FilePathLoader implements n<FilePath, Drawable> {
    private final Context context;

    private final Context getContext() {
        return this.context;
    }

    @Override
    public boolean b(FilePath model) {
        j.c(model, "model");
        return true;
    }

    @Override
    public n.a_2<Drawable> a(FilePath model, int width, int height, i options) {
        j.c(model, "model");
        j.c(options, "options");
        return new n.a_2<Drawable>((com.bumptech.glide.load.g)(new com.bumptech.glide.s.d_2(model.getPath())),
                new com.bumptech.glide.load.n.d_2<Drawable>() {
                    @Override
                    public Class<Drawable> a() {
                        return Drawable.class;
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public com.bumptech.glide.load.a_2 c() {
                        return com.bumptech.glide.load.a_2.LOCAL;
                    }

                    @Override
                    public void cancel() {
                    }

                    // Loads the icon of the APK archive at the model's path
                    @Override
                    public void e(g priority, com.bumptech.glide.load.n.d_2.a_2<? super Drawable> callback) {
                        j.c(priority, "priority");
                        j.c(callback, "callback");
                        PackageManager pm = FilePathLoader.this.getContext().getPackageManager();
                        PackageInfo pack = pm.getPackageArchiveInfo(model.getPath(), 0);
                        pack.applicationInfo.sourceDir = model.getPath();
                        pack.applicationInfo.publicSourceDir = model.getPath();
                        callback.f(pack.applicationInfo.loadIcon(pm));
                    }
                });
    }

    public FilePathLoader(Context context) {
        super();
        j.c(context, "context");
        this.context = context;
    }
}
