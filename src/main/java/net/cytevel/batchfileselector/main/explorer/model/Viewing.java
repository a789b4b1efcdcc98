package net.cytevel.batchfileselector.main.explorer.model;

import b.c.d_2;
import b.c.e.f;

public final class Viewing extends d_2 {
    public static final Companion Companion = new Companion();
    @f private int id;
    private boolean showDetail;
    private int colNum;

    public Viewing() {
        this.showDetail = true;
    }

    public final int getColNum() {
        return colNum;
    }

    public final boolean getShowDetail() {
        return showDetail;
    }

    public static final class Companion {
        public final Viewing getInstance() {
            Viewing viewing = d_2.m(Viewing.class);
            if(viewing == null) {
                viewing = new Viewing();
                viewing.p();
            }

            return viewing;
        }
        public final void update(boolean showDetail, int colNum) {
            Viewing viewing = this.getInstance();
            viewing.showDetail = showDetail;
            viewing.colNum = colNum;
            viewing.p();
        }
        private Companion() {}

    }
}
