/*
 * Gives each listed file a name built from one line of the entered text, with tags filled in per
 * file, placed before, after, inside or instead of the base name. The entered items are first
 * split at newlines into groups, one per line, and those groups are cached until setItems clears
 * them. bindCallback runs the split and the naming on a worker thread. The running, pending and
 * onDone fields coordinate overlapping calls as in the other rename methods. Unlike those methods,
 * a name is always generated and the entry's newName is never consulted.
 */
package net.cytevel.batchfileselector.main.rename.model

import java.io.File
import kotlin.concurrent.thread
import net.cytevel.batchfileselector.MyApplication
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.model.FileOperationException
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.RenameMethodFragment
import net.cytevel.batchfileselector.fragments.DebugLog

class ChangeTextRenamer(files: List<File>) : FileItem(files) {
    enum class ChangeTextMode {
        PREFIX, SUFFIX, INSERT, REPLACE
    }

    var insertCount: Int = 0
    /**
     * When true, group indexes wrap around, so files past the last group reuse groups from the
     * start.
     */
    var cycleLists: Boolean = false
    var reverse: Boolean = false
    var keepExtension: Boolean = true
    var mode: ChangeTextMode =  ChangeTextMode.REPLACE
    /**
     * The raw entered items; strings in it may contain newlines that separate one group from the
     * next.
     */
    val templateItems: ArrayList<Any> = ArrayList()

    /**
     * One list of items per text line, built from templateItems on the first pass and reused by later
     * passes.
     */
    val groups = ArrayList<ArrayList<Any>>()

    override fun createFragment(callback: (() -> Unit)?): BaseFragment {
        setItems(emptyList())
        return RenameMethodFragment(this)
    }

    override fun getTitle(): String {
        return MyApplication.getAppContext().getString(R.string.rename_method_list_name)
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
                // Split the entered items into one group per text line
                // The split holds the lock, so setItems cannot clear groups or templateItems midway.
                synchronized(this) {
                    if(templateItems.isNotEmpty() && groups.isEmpty()) {
                        // Example: items ["a\nb", tag, "c"] produce groups [["a"], ["b", tag, "c"]];
                        // only strings can close a group, so a tag never ends a line.
                        var group = ArrayList<Any>()
                        // The split works on a copy, so templateItems stays whole for any later rebuild.
                        val copy = ArrayList(templateItems)
                        while(copy.isNotEmpty()) {
                            if (pending || isSkipped) {
                                // A half-built split is dropped, so the next pass builds it anew.
                                groups.clear()
                                throw FileOperationException()
                            }
                            val item = copy.removeAt(0)
                            if(item is String) {
                                // Only the first newline splits here; the rest is pushed back to the
                                // front of copy, so later newlines in the same string are handled one
                                // per loop step.
                                val parts = item.split("\n", limit = 2)
                                group.add(parts[0])
                                parts.getOrNull(1)?.let {
                                    groups.add(group)
                                    group = ArrayList()
                                    // A string ending in a newline closes its group and leaves no
                                    // empty remainder, so "x\n" yields just ["x"].
                                    if (it.isNotEmpty()) {
                                        copy.add(0, it)
                                    }
                                }
                            } else {
                                group.add(item)
                            }
                        }

                        // The last line has no closing newline, so its group is added here unless it
                        // is empty.
                        if(group.isNotEmpty()) {
                            groups.add(group)
                        }
                    }
                }

                items.forEachIndexed { index, renameItem ->
                    if (pending || isSkipped) {
                        throw FileOperationException()
                    }
                    val file = renameItem.file

                    var naming = if(keepExtension) {
                        FileNameTag.Companion.getBaseName(file) ?: ""
                    } else {
                        file.name
                    }

                    val listIndex = if(cycleLists && groups.isNotEmpty()) {
                        // Example: with 3 groups, files 3 and 4 use groups 0 and 1.
                        index % groups.size
                    } else {
                        // Without cycling, file i takes group i, and files past the last group
                        // fall through to the empty default below.
                        index
                    }

                    val preset: String = groups.getOrNull(listIndex)?.let {
                        var addedText = ""
                        it.forEachIndexed { _, item ->
                            addedText += if(item is RenameTag) {
                                item.getValue(file, index) ?: ""
                            } else {
                                item.toString()
                            }
                        }

                        // The modes match RenameMethod, but the result is written back to naming
                        // so the extension step below works on it.
                        naming = when(mode) {
                            ChangeTextMode.PREFIX -> {
                                addedText + naming
                            }
                            ChangeTextMode.SUFFIX -> {
                                naming + addedText
                            }
                            ChangeTextMode.INSERT -> {
                                val oldName = naming.run {
                                    if(keepExtension) {
                                        FileNameTag.Companion.getBaseName(file) ?: ""
                                    } else {
                                        file.name
                                    }
                                }

                                // Example: for oldName "photo", insertCount 2 gives "ph" + text +
                                // "oto"; with reverse the index becomes 3.
                                var insertIndex = if(insertCount > oldName.length) oldName.length else insertCount
                                if(reverse) {
                                    insertIndex = oldName.length - insertIndex
                                }

                                oldName.substring(0, insertIndex) + addedText + oldName.substring(insertIndex, oldName.length)
                            }
                            ChangeTextMode.REPLACE -> {
                                addedText
                            }
                        }

                        var resolved: String? = null
                        // An empty result, such as REPLACE with an empty line, skips both the
                        // extension and resolveUniqueName.
                        if(naming.isNotEmpty()) {
                            if(keepExtension) {
                                ExifTag.Companion.getExtension(file)?.let { extension ->
                                    if(extension.isNotEmpty()) {
                                        naming += ".$extension"
                                    }
                                }
                            }

                            resolved = resolveUniqueName(file, naming)
                        }
                        // When resolved stays null, the joined line text is used unchanged.
                        resolved ?: addedText
                    } ?: ""

                    // A file with no matching group gets an empty defaultName that never passes
                    // through resolveUniqueName.
                    renameItem.defaultName = preset
                }
            } catch (t: Throwable) {
                // a cancelled or failed pass still goes through the completion handling below
                failed = t !is FileOperationException
            }
            // Under the same lock as bindCallback, so a call from the caller comes before or after
            // this.
            synchronized(this) {
                running = false
                // A skip ends the pass silently, a queued request starts a new pass with the latest
                // callback, and otherwise onDone runs on this worker thread unless the pass failed.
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

    @Synchronized
    fun setItems(list: List<Any>) {
        // Writes only the first entered item to the debug log.
        DebugLog.instance.log("list 0: ${list.getOrNull(0)}")
        templateItems.clear()
        templateItems.addAll(list)
        // Clearing groups forces the next pass to rebuild them from the new items.
        groups.clear()
    }
}
