package net.cytevel.batchfileselector.main.explorer.model;

import b.c.d_2;
import b.c.e.f;

import c.x.d.j;

import java.util.List;

public final class Bookmark extends d_2 {
    public static final Companion Companion = new Companion();
    private int idx;
    @f public String path;
    public String name;
    public Bookmark() {}

    public final String getName() {
        String name = this.name;
        if (name == null) {
            j.j("name");
            throw null;
        }
        return name;
    }

    public final String getPath() {
        String path = this.path;
        if (path == null) {
            j.j("path");
            throw null;
        }
        return path;
    }

    public final void setIdx(int idx) {
        this.idx = idx;
    }

    public final void setName(String name) {
        j.c(name, "<set-?>");
        this.name = name;
    }

    public final void setPath(String path) {
        j.c(path, "<set-?>");
        this.path = path;
    }

    public static final class Companion {
        public final List<Bookmark> listBookmarks() {
            List listAll = d_2.o(Bookmark.class, "idx");
            j.b(listAll, "listAll(Bookmark::class.java, \"idx\")");
            return listAll;
        }
        public final Bookmark findByPath(final String path) {
            j.c(path, "path");
            List find = d_2.e(Bookmark.class, "path=?", new String[]{path}, null, null, "1");
            j.b(find, "find(Bookmark::class.jav\u2026f(path), null, null, \"1\")");
            return (Bookmark) c.r.j.y(find, 0);
        }
        public final void addBookmark(final String path, final String name) {
            j.c(path, "path");
            j.c(name, "name");
            Bookmark bookmark = new Bookmark();
            bookmark.setPath(path);
            bookmark.setName(name);
            // New bookmarks go to the end of the list
            bookmark.setIdx(listBookmarks().size());
            bookmark.p();
        }
        private Companion() {}

    }
}
