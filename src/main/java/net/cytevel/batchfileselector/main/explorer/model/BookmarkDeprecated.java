/*
 * Holds a bookmark record with an index, a path and a name. The path and name getters return the
 * stored value, and when it is unset they pass the field's name to r_2.t before returning null.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import M2.j_2;
import M2.r_2;

import java.util.List;

import t2.d_2;

import u2.e_2;
import u2.f_2;

@e_2(name = "BOOKMARK")
public final class BookmarkDeprecated extends d_2 {
    public static final Companion Companion;

    private int idx;

    @f_2
    public String path;

    public String name;

    public static final class Companion {
        private Companion() {
        }

        public Companion(j_2 marker) {
            this();
        }

        /**
         * Passes this class and the idx field's name to d_2.o and returns that list.
         */
        public final List properties() {
            return d_2.o(BookmarkDeprecated.class, "idx");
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
        r_2.t("name");
        return null;
    }

    public final String getPath() {
        String path = this.path;
        if (path != null) {
            return path;
        }
        r_2.t("path");
        return null;
    }
}
