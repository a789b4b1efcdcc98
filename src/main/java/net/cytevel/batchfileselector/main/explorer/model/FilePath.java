/*
 * Wraps a path string used as a Glide model. equals compares the path with String.valueOf(other),
 * so two FilePaths with the same path are equal, and hashCode uses the path as well.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import kotlin.jvm.internal.Intrinsics;

public final class FilePath {
    private final String path;

    public FilePath(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object other) {
        return Intrinsics.areEqual(this.toString(), String.valueOf(other));
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public String toString() {
        return this.path;
    }
}
