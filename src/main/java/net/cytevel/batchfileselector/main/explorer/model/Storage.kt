/*
 * Persists storage roots as Sugar ORM records and maps file paths under them to document-tree
 * entries. Each record keeps a unique path, a display name and an optional tree URI string, while
 * hasPermission lives only in memory. getDocumentFile scans the stored records and resolves a path
 * through the matching root's URI.
 */
package net.cytevel.batchfileselector.main.explorer.model

import android.content.Context
import android.net.Uri

import com.orm.SugarRecord
import com.orm.dsl.Ignore
import com.orm.dsl.Unique

import androidx.documentfile.provider.DocumentFile

import net.cytevel.batchfileselector.remote.DocumentTreeHelper

import java.io.File

class Storage : SugarRecord {
    @Unique lateinit var path: String
    lateinit var name: String
    /**
     * Excluded from persistence, so records loaded from the database start with true.
     */
    @field:Ignore var hasPermission = true
    var uri: String? = null

    /**
     * Queries the filesystem on every access rather than caching.
     */
    val spaceFree: Long
        get() {
            return File(path).usableSpace
        }

    val spaceTotal: Long
        get() {
            return File(path).totalSpace
        }

    fun getUri(): Uri? {
        return uri?.let { Uri.parse(it) }
    }

    constructor()

    constructor(path: String, name: String) {
        this.path = path
        this.name = name
    }

    constructor(path: String, name: String, hasPermission: Boolean) {
        this.path = path
        this.name = name
        this.hasPermission = hasPermission
    }

    companion object {
        fun getPersistableStorageList(): List<Storage> {
            return listAll(Storage::class.java)
        }

        fun getDocumentFile(context: Context, path: String): DocumentFile? {
            for (storage in getPersistableStorageList()) {
                // Matches only at a path boundary: root "/storage/X" accepts "/storage/X/a" but
                // not "/storage/X1"; the first matching record wins.
                if (path.startsWith(storage.path) && (path.length == storage.path.length || path[storage.path.length] == '/')) {
                    val segment = path.substring(storage.path.length)
                    var document = DocumentFile.b(context, Uri.parse(storage.uri))
                    if (!segment.isEmpty() && document != null) {
                        // Drops the leading slash, so segment "/Music/a.mp3" is resolved as
                        // "Music/a.mp3" below the root.
                        document = DocumentTreeHelper.INSTANCE.getChildDocument(context, document, segment.substring(1))
                    }
                    return document
                }
            }
            // Reached when no stored root contains the path.
            return null
        }
    }
}
