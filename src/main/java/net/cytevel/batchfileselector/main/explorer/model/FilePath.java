package net.cytevel.batchfileselector.main.explorer.model;

import c.x.d.j;

public final class FilePath {
    private final String path;

    public FilePath(String path) {
        j.c(path, "path");
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object other) {
        return j.a(this.toString(), String.valueOf(other));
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
