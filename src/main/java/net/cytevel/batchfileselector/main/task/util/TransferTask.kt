/*
 * Copies or moves a set of files from one folder to another as a background task that is saved
 * with Sugar ORM and can resume later. create() records the source folder and the target path. A
 * worker thread then walks the selection, creates the target folders and queues each file as a
 * pending item. execute() drives a loop that hops between threads: prepareItem() handles the head
 * of the pending queue and decides what to do with an existing target, copyItem() streams the
 * bytes, and markFirstFinished() moves the item to the finished list and calls execute() again.
 * The task status is checked between steps and between buffer chunks so the task can pause or
 * stop, and listAll() rebuilds saved tasks after a restart.
 */
package net.cytevel.batchfileselector.main.task.util

import android.content.Context
import android.os.Build
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import com.orm.SugarRecord
import com.orm.dsl.Ignore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.concurrent.thread
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.fragments.BackgroundTask
import net.cytevel.batchfileselector.fragments.DebugLog
import net.cytevel.batchfileselector.common.model.FileOperationException
import net.cytevel.batchfileselector.common.model.Storage
import net.cytevel.batchfileselector.remote.DocumentTreeHelper
import net.cytevel.batchfileselector.remote.FileRenamer
import net.cytevel.batchfileselector.main.explorer.model.TransferExistAction
import net.cytevel.batchfileselector.main.task.model.TaskResult
import net.cytevel.batchfileselector.main.task.model.TransferTaskItem
import net.cytevel.batchfileselector.main.task.model.TransferTaskItem.TransferItemStatus

class TransferTask : Task() {
    /**
     * When true, each source file is deleted after a full-length copy, getItemPaths also reports
     * the source folders, and emptied source folders are removed at the end.
     */
    var isMove = false
        private set

    /**
     * Holds the items already handled, in completion order. Its lock also guards moves out of
     * list_pending, so getItemCount and getItems see consistent contents. It is not stored by
     * Sugar, and listAll reloads it from TransferTaskItem rows.
     */
    @field:Ignore
    private val list_finished = ArrayList<TransferTaskItem>()

    /**
     * Queue of items still to transfer; only the head, at index 0, is ever worked on.
     */
    @field:Ignore
    private val list_pending = ArrayList<TransferTaskItem>()

    internal var default_action = -1

    /**
     * Reused when a paused item resumes and its target already exists. It is not stored by Sugar.
     */
    @field:Ignore
    private var item_action = TransferExistAction.OVERRIDE // the action last chosen for the item in progress

    /**
     * Top-level files and folders picked for the transfer. deleteEmptyFolder uses it to decide
     * which folders directly under the source may be removed after a move. It is not stored, so it
     * is empty for tasks rebuilt by listAll.
     */
    @field:Ignore
    private val list_selected = ArrayList<File>()

    /**
     * Lists the folders this task touches: the target and its parent always, plus the source and
     * its parent for a move.
     */
    override fun getItemPaths(): ArrayList<String>
        {
            val list = ArrayList<String>()
            if (isMove) {
                list.add(source!!)
                list.add(File(source!!).parent)
            }
            list.add(target!!)
            list.add(File(target!!).parent)
            return list
        }

    override fun getStatusText(): String {
        val strId = if (isMove) R.string.task_status_work_move else R.string.task_status_work_copy
        return context.getString(strId) + " - " + super.getStatusText()
    }

    /**
     * Builds one TaskResult per finished item from a copy of list_finished taken under its lock,
     * so worker threads can keep appending while this runs.
     */
    override fun getItems(): ArrayList<TaskResult> {
        val items = ArrayList<TaskResult>()
        for (item in synchronized(list_finished) { ArrayList(list_finished) }) {
            var statusText: String
            var status: TaskResult.TaskStatus
            val itemStatus = item.status
            when {
                itemStatus == null -> {
                    statusText = context.getString(R.string.transfer_task_item_status_failed)
                    status = TaskResult.TaskStatus.FAIL
                }
                itemStatus == TransferTaskItem.TransferItemStatus.SUCCESS -> {
                    statusText = context.getString(R.string.transfer_task_item_status_succeeded)
                    status = TaskResult.TaskStatus.SUCCESS
                }
                itemStatus == TransferTaskItem.TransferItemStatus.IGNORE -> {
                    statusText = context.getString(R.string.transfer_task_item_status_ignored)
                    status = TaskResult.TaskStatus.IGNORE
                }
                else -> {
                    // Any status not matched above is reported as a failure. This includes ING,
                    // which copyItem leaves in place when it stops early because no input or
                    // output stream could be opened.
                    when (itemStatus) {
                        TransferTaskItem.TransferItemStatus.FAIL_FOLDER -> {
                            statusText = context.getString(R.string.transfer_task_item_status_failed_folder)
                            status = TaskResult.TaskStatus.FAIL
                        }
                        TransferTaskItem.TransferItemStatus.FAIL_NOT_EXIST -> {
                            statusText = context.getString(R.string.transfer_task_item_status_failed_not_exist)
                            status = TaskResult.TaskStatus.FAIL
                        }
                        else -> {
                            statusText = context.getString(R.string.transfer_task_item_status_failed)
                            status = TaskResult.TaskStatus.FAIL
                        }
                    }

                }
            }

            // Names the item by its path relative to the source folder: with source /sdcard/A, the
            // file /sdcard/A/b/c.txt becomes b/c.txt.
            val itemIdentifier = item.file.path.substring(source!!.length + 1)
            val result = TaskResult(itemIdentifier, statusText, status)
            items.add(result)
        }
        return ArrayList(items)
    }

    /**
     * Total of pending and finished items. It is read under the finished lock because
     * markFirstFinished moves an item between the two lists inside that lock.
     */
    override fun getItemCount(): Int
        = synchronized(list_finished) { list_pending.size + list_finished.size }

    override fun getWorkedCount(): Int
        = list_finished.size

    /**
     * Saves the task after every status change made through this setter, so listAll sees the
     * latest status after a restart.
     */
    override fun setStatus(status: TaskStatus?)
        {
            DebugLog.instance.log("updateStatus: $status")
            super.setStatus(status)
            save()
        }

    override fun release() {

        // Deletes this task's item rows, matched by parent_id = idTime, and then the task row, on
        // a background thread; any error is swallowed.
        thread {
            try {
                SugarRecord.deleteAll(TransferTaskItem::class.java, "parent_id = ?", idTime.toString())
                delete()
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Queues a file or folder recursively. Each plain file becomes a pending item. Each folder is
     * created at its target location before its children are visited, so empty folders are copied
     * too. Throwing on STOP aborts the whole walk, and enqueueFiles turns that into FAIL.
     */
    private fun enqueueFile(file: File) {
        if (status == TaskStatus.STOP) {
            throw FileOperationException("Status.STOP")

        } else if (file.isFile) {
            list_pending.add(TransferTaskItem.Companion.create(idTime, file))

        } else {
            FileRenamer.INSTANCE.createDirectory(context, resolveTargetFile(file))
            val list = file.listFiles()
            for (subFile in list) {
                enqueueFile(subFile)
            }
        }
    }

    /**
     * Scans the selection on a new thread so create() returns at once. A finished walk sets WORK
     * and calls onStart on the UI thread, while any error sets FAIL. In both cases execute() then
     * takes over and reports the outcome.
     */
    private fun enqueueFiles(list_file: ArrayList<File>) {
        list_selected.addAll(list_file)
        thread {
            try {
                for (file in list_file) {
                    enqueueFile(file)
                }

                status = TaskStatus.WORK
                listener?.let {
                    BackgroundTask.runOnUi(context) { it.onStart() }
                }

            } catch (ignored: Throwable) {
                status = TaskStatus.FAIL
            }

            execute()
        }
    }

    /**
     * Maps a source path into the target tree by replacing the source folder text: with source
     * /sdcard/A and target /sdcard/B, /sdcard/A/x.txt becomes /sdcard/B/x.txt.
     */
    fun resolveTargetFile(oldFile: File): File {
        val newFilePath = oldFile.path.replace(source!!, target!!)
        return File(newFilePath)
    }

    /**
     * Runs one step of the task loop on a fresh thread; the step is chosen by the status and by
     * whether items are still pending.
     */
    override fun execute() {

        thread {
            // A task without a status is treated as failed.
            if (status == null) {
                status = TaskStatus.FAIL
            }

            if (status == TaskStatus.FAIL) {
                listener?.let {
                    BackgroundTask.runOnUi(context) { it.onFail() }
                }

            } else if (pendingItems.isEmpty()) {
                // With no items left, a move in WORK first removes emptied source folders. The
                // status then becomes FINISH and execute() runs once more to clear processing and
                // notify. Any other status except FINISH also jumps straight to FINISH.
                when (status) {
                    TaskStatus.WORK -> {
                        if (isMove) {
                            processing = context.getString(R.string.task_status_delete_folder)
                            listener?.let {
                                BackgroundTask.runOnUi(context) { it.onDeleteFolder() }
                            }

                            deleteEmptyFolder(File(source))
                        }
                    }
                    TaskStatus.FINISH -> {
                        processing = null
                        BackgroundTask.runOnUi(context) {
                            listener?.onStatusChanged()
                        }
                        return@thread
                    }
                    else -> {
                    }
                }

                status = TaskStatus.FINISH
                execute()

            } else if (status != TaskStatus.PAUSE) {
                // Under PAUSE the head item stays in place, and nothing runs until execute() is
                // called again.
                prepareItem(pendingItems[0]) // transferStep1
            }
        }
    }

    /**
     * Checks the head item and picks the action passed to copyItem. Any exception ends the item
     * here, and it moves to finished unless the task is paused.
     */
    private fun prepareItem(item: TransferTaskItem) { // transferStep1
        DebugLog.instance.log("transferStep1: " + item.file)
        try {
            val file = item.file // source
            val target = resolveTargetFile(file)
            val targetParent = target.parentFile

            var recovered = false
            processing = file.name
            listener?.let {
                BackgroundTask.runOnUi(context) { it.onProgress() }
            }

            // an item left in progress is transferred again from the start
            if (item.status == TransferItemStatus.ING) {
                // recovered lets an existing target be handled with item_action instead of asking
                // the user again.
                recovered = true
                item.status = null
            }

            checkStatus(item)

            // Items reloaded by listAll that already carry a final status, such as SUCCESS, IGNORE
            // or a FAIL value, stop here. They move to finished with that status unchanged.
            if (item.status != null) {
                throw FileOperationException("transferStep1: item.status != null")
            }

            if (!file.exists()) {
                item.status = TransferItemStatus.FAIL_NOT_EXIST
                throw FileOperationException("FAIL_NOT_EXIST")
            }

            // The target's parent must exist, or be created, before any copy starts.
            if (!FileRenamer.INSTANCE.createDirectory(context, targetParent)) {
                item.status = TransferItemStatus.FAIL_FOLDER
                throw FileOperationException("FAIL_FOLDER")

            } else if (target.exists()) {
                if (recovered) {
                    copyItem(item, item_action)

                } else if (default_action < 0) {
                    // ask on the UI thread what to do with the existing file
                    val askResult = BackgroundTask.runOnUi(context, TransferFileAction(this, target, item))
                    // Only a failed prompt makes this method start the copy itself. It uses the
                    // stored default, or TransferExistAction.getAction() when none is set.
                    if (askResult.isFailure) {
                        if (default_action < 0) {
                            default_action = TransferExistAction.Companion.getAction()
                        }
                        copyItem(item, default_action)
                    }

                } else {

                    copyItem(item, default_action)
                }
            } else {
                try {
                    // An empty target is created first. A failure here is ignored, and opening the
                    // stream in copyItem decides the outcome.
                    target.createNewFile()
                } catch (t: Throwable) {
                }

                copyItem(item, TransferExistAction.OVERRIDE)
            }

        } catch (t: Throwable) {
            // A FileOperationException marks an expected stop whose item status is already set;
            // any other error turns the item into FAIL.
            if (t !is FileOperationException) {
                t.printStackTrace()
                item.status = TransferItemStatus.FAIL
            }

            // Under PAUSE the item stays at the head of the queue, so it is tried again when the
            // task resumes.
            if (status != TaskStatus.PAUSE) markFirstFinished()
        }
    }

    // action: 0 = skip, 1 = keep both (rename), 2 = overwrite
    internal fun copyItem(item: TransferTaskItem, action: Int) { // transferStep2
        // Does the transfer on its own thread. It marks the item ING, opens an input stream, opens
        // an output stream according to the action, copies in buffer_size chunks and then records
        // the result.
        DebugLog.instance.log("transferStep2")
        thread {
            val file = item.file
            var target = resolveTargetFile(file)

            var error: Throwable? = null
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                // Recorded before any work, so a resume after a pause can reuse it.
                item_action = action
                // ING remains if a missing stream or a pause cuts the copy short; prepareItem
                // treats ING as an unfinished transfer.
                item.status = TransferItemStatus.ING

                if (action == TransferExistAction.SKIP) {
                    item.status = TransferItemStatus.IGNORE
                    throw FileOperationException("IGNORE")
                }

                checkStatus(item)

                when {
                    // Direct file access is tried first. On Lollipop and later, an unreadable file
                    // is opened through its storage-access document instead.
                    file.canRead() -> inputStream = FileInputStream(file)
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                        val docFile = Storage.findDocumentFile(context, file.path)
                        docFile?.let { inputStream = context.contentResolver.openInputStream(it.uri) }
                    }
                }

                if (inputStream == null) {
                    throw FileOperationException("inputStream == null")
                }

                if (action == TransferExistAction.RENAME) {
                    val parentPath = target.parent
                    val filename = file.name
                    // Splits the name at the first dot so the whole suffix is kept: report.tar.gz
                    // becomes report (1).tar.gz, then report (2).tar.gz while those names exist.
                    val dotPos = filename.indexOf(".")
                    var forwardFile = filename
                    var backFile = ""

                    if (dotPos >= 0) {
                        forwardFile = filename.substring(0, dotPos)
                        backFile = filename.substring(dotPos)
                    }

                    var count = 1
                    while (true) {
                        if (target.exists()) {
                            val newName = forwardFile + " (" + count++ + ")" + backFile
                            target = File(parentPath, newName)
                        } else {

                            // If createNewFile does not report a new file, the name is created as
                            // a document in the parent folder instead. The loop ends either way,
                            // and outputStream may still be null.
                            if (target.createNewFile()) {
                                outputStream = FileOutputStream(target)
                                break
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                val targetFolder = Storage.findDocumentFile(context, parentPath)
                                val docFile = targetFolder?.let {
                                    val docId = DocumentsContract.createDocument(context.contentResolver, it.uri, "file/*", target.name)
                                    DocumentFile.fromSingleUri(context, docId!!)
                                }

                                docFile?.let { outputStream = context.contentResolver.openOutputStream(it.uri) }
                            }

                            break
                        }
                    }

                } else if (action == TransferExistAction.OVERRIDE) {
                    when {
                        // A writable target is overwritten through a FileOutputStream. Otherwise
                        // the existing document is looked up by name, or a new one is created, and
                        // it is opened through the content resolver.
                        target.canWrite() -> outputStream = FileOutputStream(target)
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                            val targetFolder = Storage.findDocumentFile(context, target.parent)
                            val docFile = targetFolder?.let {
                                if (target.exists()) {
                                    DocumentTreeHelper.INSTANCE.getChildDocument(context, it, file.name)
                                } else {
                                    val docId = DocumentsContract.createDocument(context.contentResolver, it.uri, "file/*", file.name)
                                    DocumentFile.fromSingleUri(context, docId!!)
                                }
                            }

                            docFile?.let { outputStream = context.contentResolver.openOutputStream(it.uri) }
                        }
                    }
                }

                if (action != TransferExistAction.SKIP) {
                    // Actions other than RENAME and OVERRIDE never open an output stream, so they
                    // end here.
                    if (outputStream == null) {
                        throw FileOperationException("outputStream == null")
                    }

                    val buffer = ByteArray(buffer_size)
                    var read = 0
                    // Calling checkStatus between chunks lets PAUSE or STOP interrupt a large
                    // copy.
                    while (inputStream!!.read(buffer).also { read = it } > 0) {
                        checkStatus(item)
                        outputStream!!.write(buffer, 0, read)
                    }

                    DebugLog.instance.log("delete1: " + file.name + ", " + target.length() + ", " + file.length())
                    // The media scan, and for a move the deletion of the source, happen only when
                    // target and source lengths match. The item is still marked SUCCESS otherwise.
                    if (target.length() == file.length()) {
                        FileRenamer.INSTANCE.scanFile(context, target.path)
                        if (isMove) {
                            FileRenamer.INSTANCE.deleteFile(context, file, true, true)
                        }
                    }
                }

                item.status = TransferItemStatus.SUCCESS

            } catch (t: Throwable) {
                error = t
            }

            // Expected stops keep the status they set; unexpected errors become FAIL.
            if (error != null && error !is FileOperationException) {
                error.printStackTrace()
                item.status = TransferItemStatus.FAIL
            }

            try {
                outputStream?.close()
                inputStream?.close()
            } catch (ignored: Throwable) {
            }

            try {
                // A paused or stopped copy leaves a partial target, which is deleted when it is
                // shorter than the source. A resumed item then finds no target, and prepareItem
                // copies it again with OVERRIDE.
                if (status == TaskStatus.PAUSE || status == TaskStatus.STOP) {
                    DebugLog.instance.log("delete2: " + file.name + ", " + target.length() + ", " + file.length())
                    // Check file length: delete the partially copied target
                    if (outputStream != null && file.length() > target.length()) {
                        FileRenamer.INSTANCE.deleteFile(context, target, true, true)
                    }
                }

            } catch (t: Throwable) {
                t.printStackTrace()
            }

            if (status != TaskStatus.PAUSE) {
                markFirstFinished()
            }
        }
    }

    /**
     * Throws FileOperationException on PAUSE or STOP so callers unwind without marking FAIL. On
     * STOP, an item that is untouched or in progress is first marked IGNORE.
     */
    private fun checkStatus(item: TransferTaskItem) {
        when (status) {
            TaskStatus.PAUSE -> throw FileOperationException("Status.PAUSE")
            TaskStatus.STOP -> {
                if (item.status == null || item.status == TransferItemStatus.ING) {
                    item.status = TransferItemStatus.IGNORE
                }
                throw FileOperationException("Status.STOP")
            }
            else -> {
            }
        }
    }

    /**
     * Returns the live list, not a copy; listAll appends reloaded items to it.
     */
    val finishedItems: ArrayList<TransferTaskItem>
        get() = list_finished

    val pendingItems: ArrayList<TransferTaskItem>
        get() = list_pending

    /**
     * Moves the head item to finished inside the finished lock, then starts the next step. This
     * pairing is what advances the queue.
     */
    private fun markFirstFinished() {
        synchronized(list_finished) { list_finished.add(list_pending.removeAt(0)) }
        execute()
    }

    /**
     * Removes folders emptied by a move and returns whether the folder is gone; at the top level
     * it returns whether the folder counts as empty. The top-level call (delete = false) never
     * deletes the source itself. It also skips any child folder that was not selected and holds no
     * finished item. Nested calls recurse into every subfolder, and any file or undeletable
     * subfolder keeps its parent.
     */
    private fun deleteEmptyFolder(folder: File, delete: Boolean = false): Boolean {
        var empty = true
        for (file in folder.listFiles()) {
            // && binds tighter than ||, so the middle clause applies only at the top level. It
            // short-circuits before recursing into unrelated folders.
            if (file.isFile || !delete && file !in list_selected && list_finished.none { it.file.startsWith(file) } || !deleteEmptyFolder(file, true)) {
                empty = false
            }
        }

        if (empty && delete) {
            try {
                empty = false
                // A folder is deleted only if its counterpart exists in the target tree; otherwise
                // it is reported as not empty.
                if (resolveTargetFile(folder).exists()) {
                    empty = FileRenamer.INSTANCE.deleteFile(context, folder, true, true)
                }
            } catch (t: Throwable) {
                empty = false
            }
        }

        return empty
    }

    companion object {
        /**
         * Chunk size for copyItem; pause and stop are checked once per chunk.
         */
        const val buffer_size = 4096

        /**
         * Builds and saves a task for the given files. The source is the parent of the first file,
         * and every file path is resolved against it in getItems and resolveTargetFile. Scanning
         * starts in the background before the task is placed at the front of Task.getList().
         */
        fun create(context: Context, list_file: ArrayList<File>, path: String, isMove: Boolean): TransferTask {
            val task = TransferTask()
            task.context = context
            task.isMove = isMove
            task.source = list_file[0].parent
            task.target = path
            task.save()
            task.enqueueFiles(ArrayList(list_file))
            Task.getList().add(0, task)
            return task
        }

        /**
         * Restores saved tasks after a restart. PAUSE tasks reload their items as pending and
         * wait. FINISH and FAIL tasks load them as finished for display. Any other status reloads
         * them as pending and resumes at once, and prepareItem then moves items that were already
         * done to finished.
         */
        fun listAll(context: Context): MutableList<TransferTask> {
            val list = SugarRecord.listAll(TransferTask::class.java)
            for (task in list) {
                task.context = context
                when (task.status) {
                    TaskStatus.PAUSE -> task.pendingItems += TransferTaskItem.Companion.findByParentId(task.idTime)
                    TaskStatus.FINISH, TaskStatus.FAIL -> task.finishedItems += TransferTaskItem.Companion.findByParentId(task.idTime)
                    else -> {
                        task.pendingItems += TransferTaskItem.Companion.findByParentId(task.idTime)
                        task.execute()
                    }
                }
            }
            return list
        }
    }
}
