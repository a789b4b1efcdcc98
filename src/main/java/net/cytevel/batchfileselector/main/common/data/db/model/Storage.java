/*
 * Model holding a uri, an annotated path and a name; only uri has a getter.
 */
package net.cytevel.batchfileselector.main.common.data.db.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final
class Storage extends SugarRecord {
    public static final Companion Companion = new Companion(null);

    private String uri;

    @Unique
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
        Companion(final DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns whatever SugarRecord.listAll yields for Storage.class, with no filtering or
         * copying of its own.
         */
        public final
        List<Storage> getAll() {
            return SugarRecord.listAll(Storage.class);
        }
    }
}
