/*
 * Model holding a uri, an annotated path and a name; only uri has a getter.
 */
package net.cytevel.batchfileselector.main.common.data.db.model;

import M2.j_2;

import java.util.List;

import t2.d_2;

import u2.f_2;

public final
class Storage extends d_2 {
    public static final Companion Companion = new Companion(null);

    private String uri;

    @f_2
    private String path;

    private String name;

    public final
    String getUri() {
        return uri;
    }

    public static final
    class Companion {
        private
        Companion() {
        }

        public
        Companion(final j_2 marker) {
            this();
        }

        /**
         * Returns whatever d_2.n yields for Storage.class, with no filtering or copying of its
         * own.
         */
        public final
        List<Storage> getAll() {
            final List<Storage> list = d_2.n(Storage.class);
            return list;
        }
    }
}
