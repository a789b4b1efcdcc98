/*
 * Builds a default new name for each listed file by joining the entered texts and tag values, then
 * placing the result before, after, inside or instead of the file's base name. bindCallback runs
 * one pass on a worker thread and writes each result into the entry's defaultName. The running,
 * pending and onDone fields link overlapping calls so that only the newest request reports
 * completion. createFragment empties the entered items before the editing screen receives this
 * object.
 */
package net.cytevel.batchfileselector.main.rename.model

import java.io.File
import kotlin.concurrent.thread
import net.cytevel.batchfileselector.MyApplication
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.model.FileOperationException
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.RenameMethodAddFragment

class RenameMethod(files: List<File>) : FileItem(files) {
    enum class RenameMode {
        PREFIX, SUFFIX, INSERT, REPLACE
    }

    /**
     * Character position used by INSERT mode; values larger than the name length are clamped to
     * that length.
     */
    var insertCount: Int = 0
    /**
     * In INSERT mode, insertCount is counted from the end of the name instead of from the start.
     */
    var reverse: Boolean = false
    /**
     * When true, the text is built on the base name and a non-empty extension is appended
     * afterwards; when false, the full name including any extension is used and nothing is
     * appended.
     */
    var keepExtension: Boolean = true
    var mode: RenameMode =  RenameMode.SUFFIX
    /**
     * A mixed sequence of RenameTag values and plain items, joined in order for every file.
     */
    val templateItems: ArrayList<Any> = ArrayList()

    override fun createFragment(callback: (() -> Unit)?): BaseFragment {
        // Starts each editing session with no entered items, so a pass run before input adds
        // nothing.
        setItems(emptyList())
        return RenameMethodAddFragment(this)
    }

    override fun getTitle(): String {
        return MyApplication.getAppContext().getString(R.string.rename_method_add_name)
    }

    private var running = false
    private var pending = false
    private var onDone: (() -> Unit)? = null

    // Computes the default new names on a background thread; a call while running queues one more pass.
    @Synchronized
    override fun bindCallback(callback: (() -> Unit)?) {
        // Stored before the running check so that a queued pass ends with the latest callback.
        onDone = callback
        if (running) {
            pending = true
            return
        }
        running = true
        thread {
            var failed = false
            try {
                loadSiblingNames()
                items.forEachIndexed { index, renameItem ->
                    if (pending || isSkipped) {
                        // A newer request or a skip stops the pass by throwing into the catch
                        // block below.
                        throw FileOperationException()
                    }
                    val file = renameItem.file
                    var preset = renameItem.newName
                    // Only entries without a newName get a generated name; an existing newName is
                    // kept as the candidate.
                    if(preset.isEmpty()) {
                        var addedText = ""
                        val nameWithoutExt = if(keepExtension) {
                            FileNameTag.Companion.getBaseName(file) ?: ""
                        } else {
                            file.name
                        }

                        templateItems.forEachIndexed { _, item ->
                            addedText += if(item is RenameTag) {
                                // A tag's value depends on the file and its index in the list; a
                                // null value adds nothing.
                                item.getValue(file, index) ?: ""
                            } else {
                                item.toString()
                            }
                        }

                        preset = when(mode) {
                            RenameMode.PREFIX -> {
                                addedText + nameWithoutExt
                            }
                            RenameMode.SUFFIX -> {
                                nameWithoutExt + addedText
                            }
                            RenameMode.INSERT -> {
                                val oldName = nameWithoutExt.run {
                                    if(keepExtension) {
                                        FileNameTag.Companion.getBaseName(file) ?: ""
                                    } else {
                                        file.name
                                    }
                                }

                                // Example: for oldName "photo", insertCount 2 gives "ph" + text +
                                // "oto", and insertCount 9 is clamped to 5, which appends the
                                // text.
                                var insertIndex = if(insertCount > oldName.length) oldName.length else insertCount
                                if(reverse) {
                                    // With reverse, insertCount 2 on "photo" gives index 3, so the
                                    // text goes before "to".
                                    insertIndex = oldName.length - insertIndex
                                }

                                oldName.substring(0, insertIndex) + addedText + oldName.substring(insertIndex, oldName.length)
                            }
                            RenameMode.REPLACE -> {
                                addedText
                            }
                        }

                        if(keepExtension) {
                            ExifTag.Companion.getExtension(file)?.let {
                                if(it.isNotEmpty()) {
                                    preset += ".$it"
                                }
                            }
                        }
                    }

                    // Every candidate, whether generated or kept, goes through resolveUniqueName,
                    // and that result becomes defaultName.
                    renameItem.defaultName = resolveUniqueName(file, preset)
                }
            } catch (t: Throwable) {
                // a cancelled or failed pass still goes through the completion handling below, but
                // a failed one does not call onDone
                failed = t !is FileOperationException
            }
            // Cleared before the checks below so the recursive bindCallback call can start a new
            // thread; the lock keeps a bindCallback call from the caller out until this is done.
            synchronized(this) {
                running = false
                if(isSkipped) {
                    // A skip is consumed here and ends the pass without calling onDone.
                    isSkipped = false
                    return@thread
                }
                if(pending) {
                    pending = false
                    bindCallback(onDone)
                } else if(!failed) {
                    // onDone runs on this worker thread, not on the thread that called bindCallback.
                    onDone?.invoke()
                }
            }
        }
    }

    fun setItems(list: List<Any>) {
        templateItems.clear()
        templateItems.addAll(list)
    }
}
