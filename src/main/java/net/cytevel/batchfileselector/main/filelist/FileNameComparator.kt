package net.cytevel.batchfileselector.main.filelist

import net.cytevel.batchfileselector.main.explorer.model.FileItem

class FileNameComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        return compareValues((o as FileItem).file.name, (o1 as FileItem).file.name)
    }

}
