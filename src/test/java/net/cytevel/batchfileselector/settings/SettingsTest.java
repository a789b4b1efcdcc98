/*
 * Each test starts the main activity and opens the settings screen from the home screen's setting
 * button, then checks one group of settings behaviour. The tests cover the two switches writing
 * AppSetting at once, and the conflict action dialog storing its choice on OK and keeping it on
 * cancel. They also cover clearing stored storage entries and the home list seen after going back,
 * and the version label, contact mail chooser and privacy policy dialog. Dialogs are reached
 * through Robolectric's latest shown dialog, and the main looper is drained after each click that
 * posts work.
 */
package net.cytevel.batchfileselector.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.common.model.Storage;
import net.cytevel.batchfileselector.main.MainActivity;
import net.cytevel.batchfileselector.main.explorer.model.TransferExistAction;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;
import net.cytevel.batchfileselector.main.setting.model.AppSetting;
import net.cytevel.batchfileselector.main.settings.MoreMenuArgs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;

    /**
     * Runs before every test; the assertion makes a test fail early if the setting button led to
     * any other screen.
     */
    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shown().getView().findViewById(R.id.tv_setting).performClick();
        idle();
        assertTrue(shown() instanceof MoreMenuArgs);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the fragment each time it is called, so that after navigating back it returns the
     * home screen.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /**
     * Searches whichever fragment is shown at the moment of the call.
     */
    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    /**
     * Clicks a dialog's button, then drains the looper so that the click handler and any dismiss
     * have run before the next check.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void switchesAreSavedAtOnce() {
        Switch thumbnails = (Switch) view(R.id.switch_thumbnail);
        Switch deselect = (Switch) view(R.id.switch_deselect_after_rename);
        // These asserted starting states are thumbnails on and deselect-after-rename off, so the
        // clicks below turn each one to the other value.
        assertTrue(thumbnails.isChecked());
        assertFalse(deselect.isChecked());

        // No idle follows these clicks, so the values must already be stored by the time each
        // click returns.
        thumbnails.performClick();
        deselect.performClick();

        // Reads the stored settings rather than the switches, so the test checks what was saved.
        AppSetting stored = AppSetting.Companion.get();
        assertFalse(stored.getShowThumbnail());
        assertTrue(stored.getDeselectAfterRename());
    }

    @Test
    public void existActionChoiceIsStoredAndShown() {
        view(R.id.ll_exist_action).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking override and pressing OK must both store the action and change the label on the
        // settings row to the override text.
        click(dialog, R.id.rb_override);
        click(dialog, R.id.tv_ok);

        assertEquals(TransferExistAction.OVERRIDE, TransferExistAction.Companion.getAction());
        assertEquals(activity.getString(R.string.explorer_list_fragment_transfer_dialog_exist_rb_override),
                ((TextView) view(R.id.tv_exist_action)).getText().toString());
        assertFalse(dialog.isShowing());

        // Cancel keeps the stored choice
        view(R.id.ll_exist_action).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        // Skip is selected but cancelled, so the stored action must stay OVERRIDE.
        click(dialog, R.id.rb_skip);
        click(dialog, R.id.tv_cancel);
        assertEquals(TransferExistAction.OVERRIDE, TransferExistAction.Companion.getAction());
    }

    @Test
    public void cleanStorageDataEmptiesAndRelistsTheStorages() {
        // A saved storage entry that the clean step must remove.
        new Storage("/gone", "Gone").save();
        view(R.id.tv_clean_storage_data).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.tv_yes);
        // Confirming with the yes button empties the stored storages completely.
        assertEquals(0, Storage.Companion.getAll().size());

        view(R.id.iv_back).performClick();
        idle();
        assertTrue(shown() instanceof HomeFragment);
        LinearLayout storages = (LinearLayout) view(R.id.ll_storage);
        // At least one storage row must remain on the home screen after the clean, and the loop
        // checks that none of the rows shows the removed "/gone" path.
        assertTrue(storages.getChildCount() >= 1);
        for (int i = 0; i < storages.getChildCount(); i++) {
            TextView path = storages.getChildAt(i).findViewById(R.id.tv_path);
            assertFalse("/gone".equals(path.getText().toString()));
        }
    }

    @Test
    public void versionContactAndPrivacyPolicy() {
        // The version text is the label string, one space, then the version name.
        assertEquals(activity.getString(R.string.setting_fragment_tv_version_label) + " 1.0",
                ((TextView) view(R.id.tv_version)).getText().toString());

        view(R.id.tv_contact).performClick();
        // The contact click starts a chooser; the mail intent is carried in its EXTRA_INTENT and
        // must be a SENDTO with a mailto URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        view(R.id.tv_privacy_policy).performClick();
        idle();
        Dialog policy = ShadowDialog.getLatestDialog();
        // The privacy policy opens in a dialog with non-empty content, and OK must dismiss it.
        assertTrue(policy.isShowing());
        TextView content = policy.findViewById(R.id.tv_content);
        assertTrue(content.getText().length() > 0);
        click(policy, R.id.tv_ok);
        assertFalse(policy.isShowing());
    }
}
