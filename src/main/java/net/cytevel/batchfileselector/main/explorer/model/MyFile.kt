/*
 * Wraps a File with a selection flag and a filter test used to decide which files match user
 * criteria. isMatch first applies an optional name rule, then an optional last-modified date rule,
 * and a file matches only if it passes both.
 */
package net.cytevel.batchfileselector.main.explorer.model

import java.io.File
import java.util.Calendar

class MyFile(var file: File) {
    private var isSelect = false

    fun isSelect(select: Boolean = true) {
        isSelect = select
    }

    fun isSelect() = isSelect

    fun revertSelect() {
        isSelect = !isSelect
    }

    /**
     * Name modes: 1 not starts with, 2 ends with, 3 not ends with, 4 contains,
     * 5 not contains, anything else starts with.
     * Date modes: 1 on or before, 2 on or after, anything else same day.
     */
    fun isMatch(mode: Int, filter: String?, dateFilterMode: Int, dateFilter: Long): Boolean {
        // A negative mode or null filter skips the name check entirely.
        if (mode >= 0 && filter != null) {
            if (mode == 1) {
                if (file.name.startsWith(filter)) return false
            } else if (mode == 2) {
                if (!file.name.endsWith(filter)) return false
            } else if (mode == 3) {
                if (file.name.endsWith(filter)) return false
            } else if (mode == 4) {
                if (!file.name.contains(filter)) return false
            } else if (mode == 5) {
                if (file.name.contains(filter)) return false
            } else {
                if (!file.name.startsWith(filter)) return false
            }
        }

        // The date check runs only for a non-negative mode and a positive dateFilter; zero
        // disables it.
        if (dateFilterMode >= 0 && dateFilter > 0) {
            val fileDate = Calendar.getInstance()
            fileDate.timeInMillis = file.lastModified()
            // Truncates the file's time to local midnight, so a file modified at 15:30 compares as
            // 00:00 that day.
            fileDate.set(fileDate.get(Calendar.YEAR),fileDate.get(Calendar.MONTH),fileDate.get(Calendar.DAY_OF_MONTH),0,0,0)
            fileDate.set(Calendar.MILLISECOND, 0)

            val date = Calendar.getInstance()
            date.timeInMillis = dateFilter

            // Example: file day truncated to 00:00 and dateFilter at that same midnight passes
            // both mode 1 and mode 2.
            if (dateFilterMode == 1) {
                if (fileDate.after(date)) return false
            } else if (dateFilterMode == 2) {
                if (fileDate.before(date)) return false
            } else if (fileDate != date) return false
        }

        return true
    }
}
