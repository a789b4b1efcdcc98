package net.cytevel.batchfileselector.main.explorer.model;

import b.c.d_2;
import b.c.e.f;

public final class TransferExistAction extends d_2 {
    public static final int SKIP = 0;
    public static final int RENAME = 1;
    public static final int OVERRIDE = 2;
    public static final Companion Companion = new Companion();
    @f private int id;
    private int action;

    public TransferExistAction() {}

    public static final class Companion {
        public final int getAction() {
            TransferExistAction transferExistAction = d_2.m(TransferExistAction.class);
            if (transferExistAction == null) {
                transferExistAction = new TransferExistAction();
                transferExistAction.p();
            }
            return transferExistAction.action;
        }

        public final void setAction(int action) {
            TransferExistAction transferExistAction = d_2.m(TransferExistAction.class);
            transferExistAction.action = action;
            transferExistAction.p();
        }
        private Companion() {}

    }
}
