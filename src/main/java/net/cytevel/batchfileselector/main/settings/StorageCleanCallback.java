package net.cytevel.batchfileselector.main.settings;

import b.c.d_2;

import net.cytevel.batchfileselector.common.model.Storage;
import net.cytevel.batchfileselector.common.view.WarningDialogs;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;

public final class StorageCleanCallback implements WarningDialogs.WarningCallback {

    StorageCleanCallback() { }

    @Override
    public void onYes() {
        d_2.b(Storage.class);
        HomeFragment.Companion.setNeedRefresh(true);
    }

    @Override
    public void onNo() { }
}
