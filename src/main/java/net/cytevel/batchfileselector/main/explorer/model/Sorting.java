package net.cytevel.batchfileselector.main.explorer.model;

import b.c.d_2;
import b.c.e.f;

public final class Sorting extends d_2 {
    public static final int DATE_A = 2;
    public static final int DATE_D = 3;
    public static final int NAME_A = 0;
    public static final int NAME_D = 1;
    public static final int SIZE_A = 4;
    public static final int SIZE_D = 5;
    public static final int TYPE_FILE = 7;
    public static final int TYPE_FOLDER = 6;
    public static final Companion Companion = new Companion();
    private int sort;
    @f private int id;
    public static final class Companion {
        public final int getSorting() {
            Sorting sorting = d_2.m(Sorting.class);
            if (sorting == null) {
                sorting = new Sorting();
                sorting.p();
            }
            return sorting.sort;
        }

        public final void setSorting(int sort) {
            Sorting sorting = d_2.m(Sorting.class);
            sorting.sort = sort;
            sorting.p();
        }
        private Companion() {}

    }
}
