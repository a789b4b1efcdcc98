/*
 * A click listener whose onClick deliberately does nothing.
 */
package net.cytevel.batchfileselector.main.filelist

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        /* noop */
    }

}
