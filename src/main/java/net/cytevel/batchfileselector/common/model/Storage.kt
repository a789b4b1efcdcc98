/*
 * Stores storage roots as Sugar ORM records (unique path, display name, optional tree URI string)
 * and maps a filesystem path to a DocumentFile under whichever stored root contains it. Space
 * figures are read live from the filesystem on each call.
 */
package net.cytevel.batchfileselector.common.model

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.orm.SugarRecord
import com.orm.dsl.Ignore
import com.orm.dsl.Unique
import java.io.File
import net.cytevel.batchfileselector.remote.DocumentTreeHelper

class Storage() : SugarRecord() {
    @Unique
    lateinit var path: String
    lateinit var name: String
    var uri: String? = null

    /**
     * Kept only in memory and defaults to true; the private setter leaves the three-argument
     * constructor as the only way to change it.
     */
    @Ignore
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

    fun getUsableSpace(): Long {
        return File(path).usableSpace
    }

    fun getTotalSpace(): Long {
        return File(path).totalSpace
    }

    companion object {
        fun getAll(): List<Storage> {
            return listAll(Storage::class.java)
        }

        fun findDocumentFile(context: Context, path: String): DocumentFile? {
            for (storage in getAll()) {
                val storagePath = storage.path
                // Matches only at a path boundary: root /storage/ABCD accepts /storage/ABCD and
                // /storage/ABCD/Music but not /storage/ABCD1. The first match in getAll order
                // wins.
                if (path.startsWith(storagePath) && (path.length == storagePath.length || path[storagePath.length] == '/')) {
                    val subPath = path.substring(storagePath.length)
                    var file: DocumentFile? = DocumentFile.fromTreeUri(context, Uri.parse(storage.uri))
                    if (subPath.isNotEmpty() && file != null) {
                        // Drops the leading slash, so /storage/ABCD/Music/a.mp3 looks up
                        // Music/a.mp3; an exact root match returns the tree root itself.
                        file = DocumentTreeHelper.INSTANCE.getChildDocument(context, file, subPath.substring(1))
                    }
                    return file
                }
            }
            return null
        }
    }
}
