/*
 * Shows a dialog naming the conflicting file's path and asks how to handle one transfer item. The
 * task then copies that item with the chosen action.
 */
package net.cytevel.batchfileselector.main.task.util

import net.cytevel.batchfileselector.main.dialog.TransferExistDialog
import net.cytevel.batchfileselector.main.task.model.TransferTaskItem
import java.io.File

internal class TransferFileAction
(private val task: TransferTask, private val file: File, private val item: TransferTaskItem) : () -> Unit {

    override fun invoke() {
        transferFile()
    }

    fun transferFile() {
        TransferExistDialog.companion.show(task.context, file.path, object : TransferExistDialog.OnTransferExistListener {
            override fun onApplyOne(action: Int) {
                task.copyItem(item, action)
            }

            override fun onApplyAll(action: Int) {
                // Applying to all also stores the action as the task's default before copying this
                // item, so the choice outlasts this one item.
                task.default_action = action
                task.copyItem(item, action)
            }
        })
    }
}
