/*
 * Persists the display settings, whether details are shown and a column count, in one SugarRecord
 * row. getInstance returns the first row, or saves a new one with showDetail true and colNum 0.
 * update goes through getInstance, so it writes to that first row and creates it only when the
 * table is empty.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public final class Viewing extends SugarRecord {
    public static final ViewingCompanion Companion = new ViewingCompanion();
    @Unique private int id;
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

    public static final class ViewingCompanion {
        public final Viewing getInstance() {
            Viewing viewing = SugarRecord.first(Viewing.class);
            if(viewing == null) {
                viewing = new Viewing();
                viewing.save();
            }

            return viewing;
        }
        public final void update(boolean showDetail, int colNum) {
            Viewing viewing = this.getInstance();
            viewing.showDetail = showDetail;
            viewing.colNum = colNum;
            viewing.save();
        }
        private ViewingCompanion() {}

    }
}
