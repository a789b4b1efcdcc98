/*
 * A function object that shows a short "operation denied" toast; invoking it does the same as
 * calling showDeniedMessage directly.
 */
package net.cytevel.batchfileselector.main.filelist

import android.content.Context
import android.widget.Toast
import net.cytevel.batchfileselector.R

internal class DeniedToastAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        showDeniedMessage()
    }

    fun showDeniedMessage() {
        Toast.makeText(context, R.string.operation_denied, Toast.LENGTH_SHORT).show()
    }

}
