/*
 * Supplies Glide with app icons read from APK archives on disk, for models of type FilePath.
 * buildLoadData keys each load by the path, so Glide keeps one cache entry per path. It returns a
 * fetcher that asks PackageManager to parse the archive and reports either the icon or a failure
 * through the callback. The fetcher does all its work inside loadData and holds no stream, so
 * cleanup and cancel have nothing to release or stop.
 */
package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import kotlin.jvm.internal.Intrinsics;

import net.cytevel.batchfileselector.main.explorer.model.FilePath;

public final class FilePathLoader implements ModelLoader<FilePath, Drawable> {
    private final Context context;

    private final Context getContext() {
        return this.context;
    }

    @Override
    public boolean handles(FilePath model) {
        // Accepts every FilePath whatever its extension; a file that is not a package archive
        // fails later, in loadData.
        Intrinsics.checkParameterIsNotNull(model, "model");
        return true;
    }

    @Override
    public ModelLoader.LoadData<Drawable> buildLoadData(FilePath model, int width, int height, Options options) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        Intrinsics.checkParameterIsNotNull(options, "options");
        return new ModelLoader.LoadData<Drawable>(new ObjectKey(model.getPath()),
                new DataFetcher<Drawable>() {
                    @Override
                    public Class<Drawable> getDataClass() {
                        return Drawable.class;
                    }

                    @Override
                    public void cleanup() {
                    }

                    @Override
                    public DataSource getDataSource() {
                        return DataSource.LOCAL;
                    }

                    @Override
                    public void cancel() {
                    }

                    // Loads the icon of the APK archive at the model's path
                    @Override
                    public void loadData(Priority priority, DataFetcher.DataCallback<? super Drawable> callback) {
                        Intrinsics.checkParameterIsNotNull(priority, "priority");
                        Intrinsics.checkParameterIsNotNull(callback, "callback");
                        PackageManager pm = FilePathLoader.this.getContext().getPackageManager();
                        PackageInfo pack = pm.getPackageArchiveInfo(model.getPath(), 0);
                        // getPackageArchiveInfo returns null for a file it cannot parse as a
                        // package, so the load ends with an exception that names the path.
                        if (pack == null) {
                            callback.onLoadFailed(new Exception("Not an APK archive: " + model.getPath()));
                            return;
                        }
                        // Both source paths point at the archive, so loadIcon resolves the icon
                        // from this file rather than from an installed app.
                        pack.applicationInfo.sourceDir = model.getPath();
                        pack.applicationInfo.publicSourceDir = model.getPath();
                        callback.onDataReady(pack.applicationInfo.loadIcon(pm));
                    }
                });
    }

    public FilePathLoader(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}
