/*
 * Computes the new name for each file in `items` by finding matches of `searchText` in its name
 * and prefixing, suffixing, inserting into or replacing them with text built from `templateItems`.
 * `bindCallback` runs that pass on a background thread, storing the result in each item's
 * `defaultName`. Calling it again while a pass is running sets a cancel flag. The running loop
 * then aborts and restarts itself with the latest callback, so only the final pass reports back.
 * `startPosition`, `count` and `reverse` pick which occurrences are edited, and `keepExtension`
 * keeps the extension out of the search and re-appends it afterwards.
 */
package net.cytevel.batchfileselector.main.rename.model

import java.io.File
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.math.min
import net.cytevel.batchfileselector.MyApplication
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.model.FileOperationException
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.RenameMethodSearchFragment

class RenameMethod3(files: List<File>): FileItem(files) {

    enum class Mode {
        PREFIX, SUFFIX, INSERT, REPLACE
    }

    override fun getTitle(): String {
        return MyApplication.getAppContext().getString(R.string.rename_method_search_name)
    }
    /**
     * Clears the replacement pieces so the search screen opens with an empty replacement text.
     */
    override fun createFragment(callback: (() -> Unit)?): BaseFragment {
        setItems(listOf())
        return RenameMethodSearchFragment(this)
    }

    /**
     * One-based number of the first occurrence to edit; `count` of 0 means every occurrence from
     * there to the end.
     */
    var startPosition = 1
    var count = 0
    var mode = Mode.REPLACE
    var prefixOffset = 0
    var suffixOffset = 0
    var insertOffset = 0
    var keepExtension = true
    var ignoreCase = true
    var regex = false
    var reverse = false
    var searchText = ""
    /**
     * These three flags are read and written both by the caller of `bindCallback` and by its
     * worker thread, which changes them under the same lock as `bindCallback`.
     */
    private var isCancelRequested = false
    private var running = false
    private var onFinished: (() -> Unit)? = null

    // Text pieces and tags that make up the inserted or replacing text
    val templateItems = arrayListOf<Any>()

    fun setItems(list: List<Any>) {
        templateItems.clear()
        templateItems.addAll(list)
    }

    @Synchronized
    override fun bindCallback(callback: (() -> Unit)?) {
        onFinished = callback
        // A pass is already running, so only ask it to stop; it calls `bindCallback` again once it
        // has wound down.
        if (running) {
            isCancelRequested = true
        } else {
            running = true
            // The thrown exception below is swallowed by the outer catch, which is how a cancelled
            // or skipped pass leaves the loop early.
            thread {
                var failed = false
                try {
                    loadSiblingNames()
                    for ((index, renameItem) in items.withIndex()) {
                        if (isCancelRequested || isSkipped) {
                            throw FileOperationException()
                        }

                        val file = renameItem.file

                        var newName = renameItem.newName

                        // A name the user already set is used as is; only empty ones are computed
                        // from the search.
                        if (newName.isEmpty()) {

                            newName = if (keepExtension) {
                                FileNameTag.Companion.getBaseName(file)
                            } else {
                                file.name
                            } ?: ""

                            val stringBuilder = StringBuilder()

                            // `RenameTag` pieces are evaluated for each file with its position in
                            // `items`, so tags can give a different value per file, while plain
                            // pieces are appended as their string form.
                            for (replacement in templateItems) {
                                if (replacement is RenameTag) {
                                    stringBuilder.append(replacement.getValue(file, index) ?: "")
                                } else {
                                    stringBuilder.append(replacement.toString())
                                }
                            }
                            val replacementText = stringBuilder.toString()

                            val matches = mutableListOf<IntRange>()
                            // In regex mode `ignoreCase` has no effect; in plain mode matches do
                            // not overlap because the next search starts after the previous match,
                            // and an empty search text matches nothing.
                            if (regex) {
                                Regex(searchText).findAll(newName).forEach { matches.add(it.range) }
                            } else if (searchText.isNotEmpty()) {
                                var startIndex = 0

                                do {
                                    startIndex = newName.indexOf(searchText, startIndex, ignoreCase)
                                    if (startIndex >= 0) {
                                        matches.add(startIndex..(startIndex + searchText.length - 1))
                                        startIndex += searchText.length
                                    }
                                } while (startIndex >= 0)
                            }

                            // Example: 5 matches, `startPosition` 2, `count` 2 gives start 1 and
                            // end 3, which selects the 2nd and 3rd occurrences.
                            var startSearch = min(max(startPosition - 1, 0), matches.size)
                            var endSearch = if (count == 0) {
                                matches.size
                            } else {
                                min(startPosition + count - 1, matches.size)
                            }

                            // Count the chosen occurrences from the end of the name
                            if (reverse) {
                                // Mirrors the window. With 5 matches, start 1 and end 3, it
                                // becomes start 2 and end 4, which selects the 2nd and 3rd
                                // occurrences from the end.
                                val tmp = matches.size - startSearch
                                startSearch = matches.size - endSearch
                                endSearch = tmp
                            }

                            // Edited from the last occurrence back, so the positions found
                            // before the first edit stay valid.
                            val selected = matches.subList(startSearch, endSearch).toList().asReversed()

                            // With no selected occurrence, the name stays as it is.
                            if (selected.isNotEmpty()) {
                                when (mode) {
                                    Mode.PREFIX -> {
                                        for (it in selected) {
                                            // Inserts `prefixOffset` characters before the match
                                            // start; a position before the name's start is
                                            // skipped.
                                            val insertIndex = it.first - prefixOffset
                                            if (insertIndex >= 0)
                                                newName = newName.replaceRange(insertIndex, insertIndex, replacementText)
                                        }
                                    }
                                    Mode.SUFFIX -> {
                                        for (it in selected) {
                                            // Inserts `suffixOffset` characters after the match
                                            // end; a position past the name's end is skipped.
                                            val insertIndex = it.last + 1 + suffixOffset
                                            if (insertIndex <= newName.length)
                                                newName = newName.replaceRange(insertIndex, insertIndex, replacementText)
                                        }
                                    }
                                    Mode.INSERT -> {
                                        for (it in selected) {
                                            // Only inserts inside the match or just after it: for
                                            // a match at 3..5, offsets 0 to 3 are allowed.
                                            val insertIndex = it.first + insertOffset
                                            if (insertIndex in it.first..(it.last + 1))
                                                newName = newName.replaceRange(insertIndex, insertIndex, replacementText)
                                        }
                                    }
                                    Mode.REPLACE -> {
                                        for (it in selected) {
                                            newName = newName.replaceRange(it, replacementText)
                                        }
                                    }
                                }
                            }

                            // The extension was left out of the search and is re-attached
                            // here, with its dot, only when it is non-empty.
                            if (keepExtension) {
                                ExifTag.Companion.getExtension(file)?.let {
                                    if (it.isNotEmpty()) newName = "$newName.$it"
                                }
                            }

                            renameItem.defaultName = resolveUniqueName(file, newName)
                        } else {
                            renameItem.defaultName = resolveUniqueName(file, newName)
                        }
                    }
                } catch (e: Throwable) { failed = e !is FileOperationException }
                // Runs however the loop ended, so the next call can start a new pass; the lock
                // keeps a call to `bindCallback` from the caller out until this is done.
                synchronized(this) {
                    running = false
                    // A skipped pass clears the flag and reports nothing.
                    if (isSkipped) {
                        isSkipped = false
                    } else {
                        // A cancelled pass starts over with the callback stored by the latest call
                        // instead of reporting stale results; a failed pass reports nothing.
                        if (isCancelRequested) {
                            isCancelRequested = false
                            bindCallback(onFinished)
                        } else if (!failed) onFinished?.invoke()
                    }
                }
            }
        }
    }
}
