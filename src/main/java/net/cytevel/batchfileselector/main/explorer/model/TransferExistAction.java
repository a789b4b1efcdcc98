/*
 * Persists what to do when a transferred file already exists, as one SugarRecord row whose action
 * holds SKIP, RENAME or OVERRIDE. Both companion methods read the first row. getAction saves a
 * fresh row when none exists, so the first read yields 0, SKIP. setAction creates the row if
 * needed before storing the new value.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public final class TransferExistAction extends SugarRecord {
    public static final int SKIP = 0;
    public static final int RENAME = 1;
    public static final int OVERRIDE = 2;
    public static final TransferExistActionCompanion Companion = new TransferExistActionCompanion();
    @Unique private int id;
    private int action;

    public TransferExistAction() {}

    public static final class TransferExistActionCompanion {
        public final int getAction() {
            TransferExistAction transferExistAction = SugarRecord.first(TransferExistAction.class);
            if (transferExistAction == null) {
                transferExistAction = new TransferExistAction();
                transferExistAction.save();
            }
            return transferExistAction.action;
        }

        public final void setAction(int action) {
            TransferExistAction transferExistAction = SugarRecord.first(TransferExistAction.class);
            if (transferExistAction == null) transferExistAction = new TransferExistAction();
            transferExistAction.action = action;
            transferExistAction.save();
        }
        private TransferExistActionCompanion() {}

    }
}
