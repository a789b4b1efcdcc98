/*
 * Holds two user preferences as a single SugarRecord row; callers read it through Companion.get,
 * change it with the setters and persist it with save.
 */
package net.cytevel.batchfileselector.main.setting.model;

import com.orm.SugarRecord;

public final class AppSetting extends SugarRecord {
    private boolean showThumbnail;
    private boolean deselectAfterRename;

    {
        showThumbnail = true;
    }

    public AppSetting() {
    }

    public final boolean getDeselectAfterRename() {
        return deselectAfterRename;
    }

    public final void setDeselectAfterRename(boolean deselectAfterRename) {
        this.deselectAfterRename = deselectAfterRename;
    }

    public final boolean getShowThumbnail() {
        return showThumbnail;
    }

    public final void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }

    public static final SettingCompanion Companion = new SettingCompanion();

    public static final class SettingCompanion {
        private SettingCompanion() {

        }

        /**
         * Returns the first stored row, or a fresh unsaved instance with the defaults when the
         * table is empty, so nothing is written until the caller saves.
         */
        public final AppSetting get() {
            AppSetting appSetting = SugarRecord.first(AppSetting.class);
            if (appSetting == null) {
                appSetting = new AppSetting();
            }
            return appSetting;
        }
    }
}
