/*
 * Orders items by file name using case-sensitive String order; any element that is not a FileItem
 * makes the cast throw.
 */
package net.cytevel.batchfileselector.main.filelist

import net.cytevel.batchfileselector.main.explorer.model.FileItem

class FileNameComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileItem).file.name, (o2 as FileItem).file.name)
    }

}
