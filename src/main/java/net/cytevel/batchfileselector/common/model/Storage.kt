package net.cytevel.batchfileselector.common.model

import android.content.Context
import android.net.Uri
import a.e.a.a_2
import b.c.d_2
import b.c.e.b_2
import b.c.e.f
import java.io.File
import net.cytevel.batchfileselector.remote.DocumentTreeHelper

class Storage() : d_2() {
    @f
    lateinit var path: String
    lateinit var name: String
    var uri: String? = null

    @b_2
    var hasPermission: Boolean = true
        private set

    constructor(path: String, name: String) : this() {
        this.path = path
        this.name = name
    }

    constructor(path: String, name: String, hasPermission: Boolean) : this() {
        this.path = path
        this.name = name
        this.hasPermission = hasPermission
    }

    fun getUsableSpace2(): Long {
        return File(path).usableSpace
    }

    fun getTotalSpace2(): Long {
        return File(path).totalSpace
    }

    companion object {
        fun getAll(): List<Storage> {
            return n(Storage::class.java)
        }

        fun findDocumentFile(context: Context, path: String): a_2? {
            for (storage in getAll()) {
                val p = storage.path
                if (path.startsWith(p)) {
                    val subPath = path.substring(p.length)
                    var file: a_2? = a_2.c(context, Uri.parse(storage.uri))
                    if (subPath.isNotEmpty() && file != null) {
                        file = DocumentTreeHelper.getChildDocument(context, file, subPath.substring(1))
                    }
                    return file
                }
            }
            return null
        }
    }
}
