/*
 * Shows one row for each rename method that FileItem.factory.createAll builds for the files. On a
 * tap it builds the whole set again and opens the tapped method's screen through
 * createFragment(null). The titles and the set used on a tap come from separate createAll calls.
 * The tap therefore relies on the factory returning methods in the same order each time, and each
 * screen starts from a newly built method.
 */
package net.cytevel.batchfileselector.main.rename

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import java.io.File
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.model.FileItem

/**
 * Batch rename's first screen: lists the rename methods by title; a tap opens the method's screen
 * on a fresh method for the files.
 */
class MethodListFragment : BaseFragment() {
    /**
     * Set only by newInstance. It is not stored in arguments.
     */
    private var files: List<File> = emptyList()
    private val viewCache = HashMap<Int, View?>()

    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rename_method_select_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = findCachedView(R.id.lv_methods) as ListView
        // The adapter position matches this index in the list from createAll.
        val titles = FileItem.factory.createAll(files).map { it.title }
        listView.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, titles)
        // A new set of methods is built on each tap, so no options carry over between taps.
        listView.setOnItemClickListener { _, _, position, _ ->
            replaceFragment(FileItem.factory.createAll(files)[position].createFragment(null))
        }
    }

    companion object {
        /**
         * The copy keeps later changes to the caller's list away from this screen.
         */
        fun newInstance(files: List<File>) = MethodListFragment().apply { this.files = ArrayList(files) }
    }
}
