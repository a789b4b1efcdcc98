/*
 * Helpers that hide or show the soft keyboard through InputMethodManager, and set a dialog's
 * window so the keyboard stays visible and the content resizes around it.
 */
package net.cytevel.batchfileselector.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

object ActivityHelper {

    fun hideKeyboard(activity: Activity) {
        var view = activity.currentFocus
        // With nothing focused, a new View stands in so that hideSoftInput always gets a non-null
        // view.
        if (view == null) {
            view = View(activity)
        }
        hideSoftInput(view)
    }

    fun hideSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun adjustResize(dialog: Dialog) {
        // The !! throws if the dialog has no window.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    fun showKeyboard(view: View) {
        runCatching {
            // Posting delays the request until the view's message queue runs, after the current
            // layout pass; runCatching covers only the post call, not the posted block.
            view.post {
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
