/*
 * Persists the chosen sort order as a single SugarRecord row, and the constants are the values
 * kept in sort. getSorting and setSorting both read the first row. When the table is empty,
 * getSorting saves a new row and returns its default sort of 0, NAME_A, while setSorting creates
 * the row holding the given value.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public final class Sorting extends SugarRecord {
    public static final int DATE_A = 2;
    public static final int DATE_D = 3;
    public static final int NAME_A = 0;
    public static final int NAME_D = 1;
    public static final int SIZE_A = 4;
    public static final int SIZE_D = 5;
    public static final int TYPE_FILE = 7;
    public static final int TYPE_FOLDER = 6;
    public static final SortingCompanion Companion = new SortingCompanion();
    private int sort;
    @Unique private int id;
    public static final class SortingCompanion {
        public final int getSorting() {
            Sorting sorting = SugarRecord.first(Sorting.class);
            if (sorting == null) {
                sorting = new Sorting();
                sorting.save();
            }
            return sorting.sort;
        }

        public final void setSorting(int sort) {
            Sorting sorting = SugarRecord.first(Sorting.class);
            if (sorting == null) sorting = new Sorting();
            sorting.sort = sort;
            sorting.save();
        }
        private SortingCompanion() {}

    }
}
