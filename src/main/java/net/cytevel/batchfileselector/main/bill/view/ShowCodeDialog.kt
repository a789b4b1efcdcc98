/*
 * Shows the given code in a titleless dialog that fills the screen width. Copy puts the code on
 * the clipboard and closes the dialog; OK only closes it. show builds and displays it in one call.
 */
package net.cytevel.batchfileselector.main.bill.view

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.ViewIds

class ShowCodeDialog(context: Context, code: String) : Dialog(context, R.style.NoBackgroundDialog) {
    init {
        setCancelable(true)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.show_code_dialog)
        // Applied after setContentView so the window fills the width and wraps its height to the
        // content.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)

        val tvCode = findViewById<TextView>(ViewIds.tv_code)
        tvCode.text = code
        findViewById<TextView>(ViewIds.tv_copy).setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label comes from the title string, and the clip text is the raw code.
            val clip = ClipData.newPlainText(context.getString(R.string.show_code_dialog_title), code)
            clipboard.setPrimaryClip(clip)
            dismiss()
        }
        findViewById<TextView>(ViewIds.tv_ok).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun show(context: Context, code: String) {
            ShowCodeDialog(context, code).show()
        }
    }
}
