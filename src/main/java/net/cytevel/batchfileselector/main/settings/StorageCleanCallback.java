/*
 * Confirmation handler for clearing stored data: yes deletes every Storage record and asks the
 * home screen to refresh; no does nothing.
 */
package net.cytevel.batchfileselector.main.settings;

import com.orm.SugarRecord;

import net.cytevel.batchfileselector.common.model.Storage;
import net.cytevel.batchfileselector.common.view.WarningDialogs;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;

public final class StorageCleanCallback implements WarningDialogs.WarningCallback {

    StorageCleanCallback() { }

    @Override
    public void onYes() {
        SugarRecord.deleteAll(Storage.class);
        // Flags the home list to reload, since the records it showed are gone.
        HomeFragment.Companion.setNeedRefresh(true);
    }

    @Override
    public void onNo() { }
}
