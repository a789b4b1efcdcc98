/*
 * Stores named folder bookmarks as SugarRecord rows, each with a path, a display name and an idx
 * that gives its place in the list. The Companion's static methods read and append rows.
 * addBookmark sets idx from the current row count before saving. listBookmarks returns all rows
 * sorted by the idx column. findByPath fetches at most one row whose path column equals the
 * argument.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Bookmark extends SugarRecord {
    public static final Companion Companion = new Companion();
    private int idx;
    @Unique public String path;
    public String name;
    public Bookmark() {}

    /**
     * Throws UninitializedPropertyAccessException while name is still null, for example on a
     * Bookmark made with the no-argument constructor and never named; the helper throws by itself,
     * so the throw null after it is not reached.
     */
    public final String getName() {
        String name = this.name;
        if (name == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
            throw null;
        }
        return name;
    }

    public final String getPath() {
        String path = this.path;
        if (path == null) {
            Intrinsics.throwUninitializedPropertyAccessException("path");
            throw null;
        }
        return path;
    }

    public final void setIdx(int idx) {
        this.idx = idx;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final void setPath(String path) {
        Intrinsics.checkParameterIsNotNull(path, "<set-?>");
        this.path = path;
    }

    public static final class Companion {
        public static final List<Bookmark> listBookmarks() {
            List listAll = SugarRecord.listAll(Bookmark.class, "idx");
            Intrinsics.checkExpressionValueIsNotNull(listAll, "listAll(Bookmark::class.java, \"idx\")");
            return listAll;
        }
        /**
         * Returns null when no row matches, because getOrNull on an empty result yields null.
         */
        public static final Bookmark findByPath(final String path) {
            Intrinsics.checkParameterIsNotNull(path, "path");
            List find = SugarRecord.find(Bookmark.class, "path=?", new String[]{path}, null, null, "1");
            Intrinsics.checkExpressionValueIsNotNull(find, "find(Bookmark::class.jav\u2026f(path), null, null, \"1\")");
            return (Bookmark) CollectionsKt.getOrNull(find, 0);
        }
        public static final void addBookmark(final String path, final String name) {
            Intrinsics.checkParameterIsNotNull(path, "path");
            Intrinsics.checkParameterIsNotNull(name, "name");
            Bookmark bookmark = new Bookmark();
            bookmark.setPath(path);
            bookmark.setName(name);
            // New bookmarks go to the end of the list
            bookmark.setIdx(listBookmarks().size());
            bookmark.save();
        }
        private Companion() {}

    }
}
