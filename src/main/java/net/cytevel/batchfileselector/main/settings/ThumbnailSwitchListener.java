/*
 * Saves the thumbnail switch into the shared app settings as soon as it is toggled, through one
 * shared listener instance.
 */
package net.cytevel.batchfileselector.main.settings;

import android.widget.CompoundButton;

import net.cytevel.batchfileselector.main.setting.model.AppSetting;

final class ThumbnailSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static final ThumbnailSwitchListener INSTANCE = new ThumbnailSwitchListener();

    ThumbnailSwitchListener() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Changes the shared settings object and saves it at once, so the choice persists without
        // a separate save step.
        AppSetting setting = AppSetting.Companion.get();
        setting.setShowThumbnail(checked);
        setting.save();
    }
}
