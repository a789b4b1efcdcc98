/*
 * Holds a bookmark record with an index, a path and a name. The path and name getters return the
 * stored value, and when it is unset they throw an UninitializedPropertyAccessException naming the field.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import com.orm.SugarRecord;

import com.orm.dsl.Table;
import com.orm.dsl.Unique;

@Table(name = "BOOKMARK")
public final class BookmarkDeprecated extends SugarRecord {
    public static final Companion Companion;

    private int idx;

    @Unique
    public String path;

    public String name;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Lists all records ordered by idx.
         */
        public final List listBookmarks() {
            return SugarRecord.listAll(BookmarkDeprecated.class, "idx");
        }
    }

    static {
        Companion = new Companion(null);
    }

    public final int getIndex() {
        return this.idx;
    }

    public final String getName() {
        // Copied to a local so the null check and the return see the same value.
        String name = this.name;
        if (name != null) {
            return name;
        }
        Intrinsics.throwUninitializedPropertyAccessException("name");
        return null;
    }

    public final String getPath() {
        String path = this.path;
        if (path != null) {
            return path;
        }
        Intrinsics.throwUninitializedPropertyAccessException("path");
        return null;
    }
}
