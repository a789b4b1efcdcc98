/*
 * Stores one record per sku with a code and a creation time in whole seconds multiplied by a fixed
 * factor. The companion creates, finds and deletes records and reads that time back in
 * milliseconds, returning -1 when no record exists and -2 when the stored value fails the factor
 * check.
 */
package net.cytevel.batchfileselector.main.setting.model;

import kotlin.jvm.internal.Intrinsics;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.List;

public final class UC extends SugarRecord {
    private long last;

    // The stored time is multiplied by this factor; a value that is not a multiple of it has been altered.
    private static final int factor = 911;

    @Unique
    private String sku;

    private String code;

    public final long getLast() {
        return last;
    }

    public final void setLast(long last) {
        this.last = last;
    }

    public final String getSku() {
        return sku;
    }

    public final void setSku(String sku) {
        this.sku = sku;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public static final SkuRecordCompanion Companion = new SkuRecordCompanion();

    public static final class SkuRecordCompanion {
        private SkuRecordCompanion() {
        }

        public final UC findBySku(String sku) {
            // The sku is passed as a single text argument, with no grouping, no ordering and a
            // limit of one row; concatenating with an empty string turns a null sku into the text
            // "null".
            List<UC> list = SugarRecord.find(UC.class, "sku=?", new String[]{Intrinsics.stringPlus(sku, "")}, null, null, "1");
            return list.isEmpty() ? null : list.get(0);
        }

        public final void deleteBySku(String sku) {
            UC record = findBySku(sku);
            if (record != null) {
                record.delete();
            }
        }

        public final long getLastBySku(String sku) {
            long last = -1;
            UC record = findBySku(sku);
            if (record != null) {
                long lastSync = record.getLast();
                if (lastSync % factor == 0) {
                    // Divides out the factor and converts seconds to milliseconds: a stored 911000
                    // gives 1000 seconds and returns 1000000.
                    last = lastSync / factor * 1000;
                } else {
                    last = -2;
                }
            }
            return last;
        }

        public final void create(String sku, String code) {
            UC record = new UC();
            record.setSku(sku);
            record.setCode(code);
            // The current time is cut to whole seconds before scaling, so the value read back by
            // getLastBySku has no sub-second part.
            record.setLast(System.currentTimeMillis() / 1000 * factor);
            record.save();
        }
    }
}
