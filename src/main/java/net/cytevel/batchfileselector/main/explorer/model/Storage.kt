package net.cytevel.batchfileselector.main.explorer.model

import android.content.Context
import android.net.Uri

import b.c.d
import b.c.e.b_2
import b.c.e.f

import a.e.a.a_2

import net.cytevel.batchfileselector.b.b.c_2

import java.io.File

class Storage : d {
    @f lateinit var path: String
    lateinit var name: String
    @field:b_2 var hasPermission = true
    var uri: String? = null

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

        fun getDocumentFile(context: Context, path: String): a_2? {
            for (storage in getPersistableStorageList()) {
                if (path.startsWith(storage.path) && (path.length == storage.path.length || path[storage.path.length] == '/')) {
                    val segment = path.substring(storage.path.length)
                    var document = a_2.b(context, Uri.parse(storage.uri))
                    if (!segment.isEmpty() && document != null) {
                        document = c_2.a_5.a(context, document, segment.substring(1))
                    }
                    return document
                }
            }
            return null
        }
    }
}
