/*
 * Runs a block on an Activity's UI thread, returning a failed Result when the context is null or
 * not an Activity.
 */
package net.cytevel.batchfileselector.fragments

import android.app.Activity
import android.content.Context

object BackgroundTask {
    @JvmName("runOnUi")
    fun runOnUi(context: Context?, block: () -> Unit): Result<Unit> = runCatching {
        (context as Activity).runOnUiThread {
            block()
        }
    }

}
