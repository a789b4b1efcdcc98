package net.cytevel.batchfileselector.main.filelist

import android.view.View
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.model.FileOperationException
import net.cytevel.batchfileselector.common.view.Messages
import net.cytevel.batchfileselector.main.explorer.model.FileItem
import net.cytevel.batchfileselector.main.filelist.dialog.FileOptions
import net.cytevel.batchfileselector.main.filelist.dialog.RenameDialog
import net.cytevel.batchfileselector.main.filelist.task.FileTasks
import net.cytevel.batchfileselector.main.rename.MethodListFragment
import net.cytevel.batchfileselector.main.setting.model.AppSetting
import net.cytevel.batchfileselector.util.file.FileRenamer
import java.io.File

internal class FileLongClickListener(private val adapter: ExplorerListFragment.FileAdapter, private val file: File, private val item: FileItem) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val context = adapter.fragment.context!!

        FileOptions.show(context, file, FileMenuListener())
        return false
    }

    private inner class FileMenuListener : FileOptions.FileOptionsListener {

        override fun showRenameDialog() {
            val context = adapter.fragment.context!!

            RenameDialog(context, file.name, RenameCallback(), {
                adapter.fragment.showFragment(MethodListFragment.newInstance(arrayListOf(file)))
            }).show()
        }


        override fun openPath() {
            adapter.fragment.navigateToOf(file.path)
        }

        override fun onCopy() {
            adapter.fragment.confirmAndDeleteFilesOf(arrayListOf(file))
        }

        override fun onMove() {
            adapter.fragment.shareFilesOf(arrayListOf(file))
        }

        override fun onShare() {
            adapter.fragment.showFileDetailsOf(arrayListOf(file))
        }

        override fun onDetails() {
            adapter.fragment.toggleBookmarkOf(file)
        }


        override fun trashFile() {
            FileTasks.trash(arrayListOf(file))
            adapter.fragment.updateActionButtonsOf()
        }

        override fun trashFiles() {
            FileTasks.trash(arrayListOf(file))
            // Mark it changed
            adapter.fragment.getData().markChanged(true)
            // Navigate to home
            adapter.fragment.showFragment(HomeFragment.newInstance(true))
        }

        override fun removeFile() {
            FileTasks.delete(arrayListOf(file))
            adapter.fragment.updateActionButtonsOf()
        }

        override fun deleteFiles() {
            FileTasks.delete(arrayListOf(file))
            // Mark it changed
            adapter.fragment.getData().markChanged(true)
            // Navigate to home
            adapter.fragment.showFragment(HomeFragment.newInstance(true))
        }

        private inner class RenameCallback : RenameDialog.RenameDialogCallback {

            override fun onNameEntered(name: String) {
                try {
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
                    var newFile = File(adapter.fragment.getData()
                            .currentDirectory, name)
                    var index = 1
                    while (newFile.exists()) {
                        newFile = File(adapter.fragment.getData()
                                .currentDirectory, "$nameWithoutExtension ($index)$extension")
                        index += 1
                    }
                    val context = adapter.fragment.context!!
                    if (!FileRenamer.rename(context, item.file, newFile.name)) {
                        throw FileOperationException("Cannot rename")
                    }
                    item.updateFile(newFile)
                } catch (e: Exception) {
                    Messages.show(adapter.fragment.context!!, R.string.operation_denied)
                    e.printStackTrace()
                }

                if (AppSetting.get().confirmRename) {
                    item.isSelected = false
                }
                adapter.notifyDataSetChanged()
            }

        }

    }

}
