/*
 * Shows a dialog for choosing what happens when a transferred file already exists: skip, rename or
 * override. The constructor loads the layout, checks the radio button that matches the stored
 * TransferExistAction value and wires both buttons. OK turns the checked button back into 0, 1 or
 * 2, stores that value, notifies the callback and then dismisses. Cancel dismisses without storing
 * anything or calling back.
 */
package net.cytevel.batchfileselector.main.settings.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.TextView
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.main.explorer.model.TransferExistAction

class ExistActionDialog(context: Context, listener: ExistActionCallback) : Dialog(context, R.style.NoBackgroundDialog) {

    interface ExistActionCallback {

        fun onConfirmed()

    }

    private lateinit var renameButton: RadioButton

    private lateinit var overrideButton: RadioButton

    private lateinit var cancelButton: TextView
    private lateinit var okButton: TextView

    init {
        setCancelable(true)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.setting_fragment_transfer_exist_action_dialog)
        window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val skipButton = findViewById<View>(R.id.rb_skip) as RadioButton
        renameButton = findViewById<View>(R.id.rb_rename) as RadioButton
        overrideButton = findViewById<View>(R.id.rb_override) as RadioButton
        cancelButton = findViewById<View>(R.id.tv_cancel) as TextView
        okButton = findViewById<View>(R.id.tv_ok) as TextView

        // Init action (0: skip, 1: rename, 2: override)
        val action = TransferExistAction.Companion.getAction()
        // Only 1 and 2 toggle a button, so 0 or any other stored value leaves the checked state as
        // the layout defines it.
        when (action) {
            TransferExistAction.RENAME -> renameButton.toggle()
            TransferExistAction.OVERRIDE -> overrideButton.toggle()
        }

        // Listeners
        cancelButton.setOnClickListener { v -> dismiss() }

        okButton.setOnClickListener { v ->
            val action = if (renameButton.isChecked) TransferExistAction.RENAME else if (overrideButton.isChecked) TransferExistAction.OVERRIDE else TransferExistAction.SKIP
            // The value is stored before onConfirmed runs, so the callback already sees the new
            // choice.
            TransferExistAction.Companion.setAction(action)
            listener.onConfirmed()
            dismiss()
        }
    }

    fun renameButton(): RadioButton {
        return renameButton
    }

    fun overrideButton(): RadioButton {
        return overrideButton
    }

    companion object {

        fun show(context: Context, listener: ExistActionCallback) {
            ExistActionDialog(context, listener).show()
        }
    }

}
