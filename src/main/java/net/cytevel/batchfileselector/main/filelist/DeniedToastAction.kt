package net.cytevel.batchfileselector.main.filelist

import android.content.Context
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.view.Messages

internal class DeniedToastAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        showDeniedMessage()
    }

    fun showDeniedMessage() {
        Messages.show(context, R.string.operation_denied)
    }

}
