/*
 * Opens an options menu when a file row is long-pressed, and passes each chosen action for that
 * one file to the owning fragment or to the shared FileTasks object. FileMenuListener receives the
 * menu choices and wraps the file in a one-element list for the fragment's bulk operations.
 * RenameCallback picks a free name in the fragment's current path and renames through FileRenamer.
 * It then updates the item and refreshes the list. Move-to and copy-to first stage the file with
 * FileTasks, then set transferPending before switching to the home fragment.
 */
package net.cytevel.batchfileselector.main.filelist

import android.view.View
import android.widget.Toast
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.model.FileOperationException
import net.cytevel.batchfileselector.main.explorer.model.FileItem
import net.cytevel.batchfileselector.main.dialog.FileOptions
import net.cytevel.batchfileselector.main.dialog.RenameDialog
import net.cytevel.batchfileselector.main.clipboard.FileTasks.INSTANCE as FileTasks
import net.cytevel.batchfileselector.main.rename.MethodListFragment
import net.cytevel.batchfileselector.main.setting.model.AppSetting
import net.cytevel.batchfileselector.remote.FileRenamer.INSTANCE as FileRenamer
import java.io.File

/**
 * The file is fixed at construction, so after a rename only item.file holds the new path.
 */
internal class FileLongClickListener(private val adapter: ExplorerListFragment.FileAdapter, private val file: File, private val item: FileItem) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        // The !! throws if the fragment has no context, which is the case when it is not attached
        // at the time of the long press.
        val context = adapter.fragment.context!!

        FileOptions.Companion.show(context, file, FileMenuListener())
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click for it.
        return true
    }

    private inner class FileMenuListener : FileOptions.FileOptionsListener {

        override fun onRename() {
            val context = adapter.fragment.context!!

            // The lambda replaces the current screen with MethodListFragment, passing this file as
            // a one-element list.
            RenameDialog(context, file.name, RenameCallback(), {
                adapter.fragment.replaceFragment(MethodListFragment.newInstance(arrayListOf(file)))
            }, null).show()
        }


        override fun onOpen() {
            adapter.fragment.navigateTo(file.path)
        }

        override fun onDelete() {
            adapter.fragment.confirmAndDeleteFiles(arrayListOf(file))
        }

        override fun onShare() {
            adapter.fragment.shareFiles(arrayListOf(file))
        }

        override fun onDetail() {
            adapter.fragment.showFileDetails(arrayListOf(file))
        }

        override fun onBookmark() {
            adapter.fragment.toggleBookmark(file)
        }


        override fun onCut() {
            // updateActionButtons is called right after the clipboard changes so the fragment can
            // recompute its buttons.
            FileTasks.cut(arrayListOf(file))
            adapter.fragment.updateActionButtons()
        }

        override fun onMoveTo() {
            // Unlike onCut, this does not call updateActionButtons because the fragment is
            // replaced right away.
            FileTasks.cut(arrayListOf(file))
            // Mark it changed
            adapter.fragment.state.transferPending = true
            // Navigate to home
            adapter.fragment.replaceFragment(HomeFragment.moveDialog(true))
        }

        override fun onCopy() {
            FileTasks.copy(arrayListOf(file))
            adapter.fragment.updateActionButtons()
        }

        override fun onCopyTo() {
            FileTasks.copy(arrayListOf(file))
            // Mark it changed
            adapter.fragment.state.transferPending = true
            // Navigate to home
            adapter.fragment.replaceFragment(HomeFragment.moveDialog(true))
        }

        private inner class RenameCallback : RenameDialog.RenameDialogCallback {

            /**
             * item.file is reassigned only when the rename succeeds, yet deselection and refresh
             * below run either way.
             */
            override fun onRenamed(name: String) {
                try {
                    // Splitting at the first dot makes everything after it the extension, so
                    // "a.tar.gz" gives "a" and ".tar.gz".
                    val dot = name.indexOf(".")
                    val nameWithoutExtension: String
                    val extension: String
                    if (dot < 0) {
                        nameWithoutExtension = name
                        extension = ""
                    } else {
                        nameWithoutExtension = name.substring(0, dot)
                        extension = name.substring(dot)
                    }
                    // Append a counter until the name is free in the current directory
                    var newFile = File(adapter.fragment.state.path, name)
                    var index = 1
                    // If "a.txt" and "a (1).txt" both exist, the loop moves past both and stops at
                    // "a (2).txt".
                    while (newFile.exists()) {
                        newFile = File(adapter.fragment.state.path, "$nameWithoutExtension ($index)$extension")
                        index += 1
                    }
                    val context = adapter.fragment.context!!
                    // A false result is turned into an exception so it takes the same
                    // toast-and-log path as any thrown error.
                    if (!FileRenamer.renameFile(context, item.file, newFile.name, true)) {
                        throw FileOperationException("Cannot rename")
                    }
                    item.file = newFile
                } catch (e: Exception) {
                    Toast.makeText(adapter.fragment.context!!, R.string.operation_denied, Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }

                // This sits outside the try, so it also applies after a failed rename.
                if (AppSetting.Companion.get().deselectAfterRename) {
                    item.isSelected = false
                }
                adapter.fragment.refreshList()
            }

        }

    }

}
