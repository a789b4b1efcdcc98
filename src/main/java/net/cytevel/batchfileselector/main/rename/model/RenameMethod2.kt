/*
 * Builds each file's default name by cutting a run of characters out of its base name. The cut is
 * anchored at a position counted from the start or, with reverse, from the end, and runs toward
 * side. bindCallback does this on a worker thread with the same running, pending and onDone
 * coordination as the other rename methods, and it changes only entries whose newName is empty.
 */
package net.cytevel.batchfileselector.main.rename.model

import java.io.File
import kotlin.concurrent.thread
import net.cytevel.batchfileselector.MyApplication
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.model.FileOperationException
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.RenameMethodRemoveFragment

class RenameMethod2(files: List<File>) : FileItem(files) {
    enum class Mode {
        LEFT, RIGHT
    }

    /**
     * Character offset where the cut is anchored.
     */
    var position: Int = 0
    /**
     * Number of characters removed from the anchor toward side.
     */
    var count: Int = 0
    var reverse: Boolean = false
    var keepExtension: Boolean = true
    /**
     * LEFT removes the characters before the anchor, RIGHT the characters after it.
     */
    var side: Mode =  Mode.RIGHT

    override fun createFragment(callback: (() -> Unit)?): BaseFragment {
        return RenameMethodRemoveFragment(this)
    }

    override fun getTitle(): String {
        return MyApplication.getAppContext().getString(R.string.rename_method_remove_name)
    }

    private var running = false
    private var pending = false
    private var onDone: (() -> Unit)? = null

    // Computes the default new names on a background thread; a call while running queues one more pass.
    @Synchronized
    override fun bindCallback(callback: (() -> Unit)?) {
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
                        throw FileOperationException()
                    }
                    val file = renameItem.file
                    var preset = renameItem.newName
                    // Entries that already have a newName keep it, and that name still goes
                    // through resolveUniqueName below.
                    if(preset.isEmpty()) {
                        val name = (if(keepExtension) {
                            FileNameTag.Companion.getBaseName(file) ?: ""
                        } else {
                            file.name
                        })

                        var startIndex = if(reverse) {
                            // Example: with reverse, position 2 on "holiday" (7 characters)
                            // anchors at 5.
                            name.length - position
                        } else {
                            position
                        }

                        var endIndex = when(side) {
                            Mode.LEFT -> {
                                // The anchor becomes the end and the start moves back by count, so
                                // "holiday" anchored at 5 with count 3 loses "lid".
                                val end = startIndex
                                startIndex -= count
                                end
                            }
                            Mode.RIGHT -> {
                                // Example: "holiday" with position 2, count 3 and RIGHT removes
                                // indexes 2 to 4 and leaves "hoay".
                                startIndex + count
                            }
                        }

                        // Clamping keeps both ends inside the name; position 5 with count 4 on
                        // "abc" gives 3 and 3, so nothing is removed.
                        startIndex = 0.coerceAtLeast(startIndex).coerceAtMost(name.length)
                        endIndex = 0.coerceAtLeast(endIndex).coerceAtMost(name.length)
                        preset = name.replaceRange(startIndex, endIndex, "")

                        // The base name had its extension split off, so a non-empty extension is
                        // put back after the cut.
                        if(keepExtension) {
                            ExifTag.Companion.getExtension(file)?.let {
                                if(it.isNotEmpty()) {
                                    preset += ".$it"
                                }
                            }
                        }
                    }

                    // Both generated and kept names become defaultName only after
                    // resolveUniqueName.
                    renameItem.defaultName = resolveUniqueName(file, preset)
                }
            } catch (t: Throwable) {
                // a cancelled or failed pass still goes through the completion handling below
                failed = t !is FileOperationException
            }
            // Under the same lock as bindCallback, so a call from the caller comes before or after
            // this.
            synchronized(this) {
                running = false
                // A skip ends the pass silently, a queued request restarts with the latest callback,
                // and otherwise onDone runs on this worker thread unless the pass failed.
                if(isSkipped) {
                    isSkipped = false
                    return@thread
                }
                if(pending) {
                    pending = false
                    bindCallback(onDone)
                } else if(!failed) {
                    onDone?.invoke()
                }
            }
        }
    }
}
