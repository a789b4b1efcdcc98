/*
 * Click handler that runs the caller's action first and then dismisses the RenameDialog it was
 * built with; if the action throws, the dismiss is skipped.
 */
package net.cytevel.batchfileselector.main.dialog;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class AdvancedSortClickListener implements View.OnClickListener {

    final Function0<?> action;

    final RenameDialog dialog;

    AdvancedSortClickListener(Function0<?> action, RenameDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
        dialog.dismiss();
    }

}
