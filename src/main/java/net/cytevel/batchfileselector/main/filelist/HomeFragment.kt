/*
 * Builds the home screen from two LinearLayouts: the saved storage roots and the bookmarks, where
 * each row opens an ExplorerListFragment on its path. If no Storage records are saved yet, it
 * saves the primary external storage and the root of each further external files directory, then
 * reads them back. The companion flags needRefresh and reload are shared by all instances. Other
 * screens set them, and the next onHiddenChanged that shows this screen rebuilds both lists and
 * clears them. A screen made by moveDialog passes its move flag into every list it opens, and
 * leaves once FileTasks reports no tasks or is enabled again.
 */
package net.cytevel.batchfileselector.main.filelist

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.model.Storage
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.clipboard.FileTasks.INSTANCE as FileTasks
import net.cytevel.batchfileselector.main.explorer.model.Bookmark
import net.cytevel.batchfileselector.main.settings.MoreMenuArgs

// The home screen: the device's storage roots and the bookmarks; a tap opens the folder's list.
class HomeFragment : BaseFragment() {
    /**
     * Views are cached per instance. Kotlin's getOrPut treats a stored null as absent, so an id
     * that was not found is looked up again on the next call.
     */
    private val viewCache = HashMap<Int, View?>()

    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    /**
     * After clearing, lookups go to the current view again, so views from an earlier view
     * hierarchy are no longer returned.
     */
    override fun clearViewCache() = viewCache.clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.home_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe calls skip the listener when the layout has no view under that id.
        findCachedView(R.id.tv_setting)?.setOnClickListener { replaceFragment(MoreMenuArgs.Companion.newInstance()) }
        findCachedView(R.id.tv_edit_bookmark)?.setOnClickListener { replaceFragment(BookmarkEditArgs.newInstance()) }
        loadLists()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // In move mode, moveDialog cleared FileTasks.isEnabled. Seeing it true again, or a count
        // of 0, means the move is over. Otherwise a pending flag from the companion triggers a
        // rebuild.
        if (!hidden && arguments?.getBoolean(ARG_MOVE) == true && (FileTasks.count == 0 || FileTasks.isEnabled)) {
            exitFragment() // the move this screen was opened for has ended
        } else if (!hidden && (needRefresh || reload)) {
            loadLists()
        }
    }

    private fun loadLists() {
        // Both flags are cleared first, so one rebuild answers every request made while the screen
        // was hidden.
        needRefresh = false
        reload = false
        // ifEmpty runs only when Storage.getAll returns nothing, so the defaults are written once.
        // Example: a directory /storage/ABCD-1234/Android/data/x/files gives root
        // /storage/ABCD-1234 with the name ABCD-1234.
        val storages = Storage.getAll().ifEmpty {
            Storage(Environment.getExternalStorageDirectory().path, getString(R.string.home_fragment_primary_storage)).save()
            // getExternalFilesDirs puts the primary storage first, so drop(1) skips it. Entries
            // for storage that is not available are null and are filtered out.
            for (dir in requireContext().getExternalFilesDirs(null).drop(1).filterNotNull()) {
                val root = dir.path.substringBefore("/Android/")
                Storage(root, root.substringAfterLast('/')).save()
            }
            // The saved records are read back, so the rows come from storage, not from the objects
            // just built.
            Storage.getAll()
        }
        fill(findCachedView(R.id.ll_storage) as LinearLayout, storages.map { it.name to it.path })
        fill(findCachedView(R.id.ll_bookmark) as LinearLayout, Bookmark.Companion.listBookmarks().map { it.name to it.path })
    }

    private fun fill(list: LinearLayout, rows: List<Pair<String, String>>) {
        // Old rows are removed first, so calling fill again replaces the list instead of adding to
        // it.
        list.removeAllViews()
        for ((name, path) in rows) {
            val row = layoutInflater.inflate(R.layout.home_fragment_item, list, false)
            row.findViewById<TextView>(R.id.tv_name).text = name
            row.findViewById<TextView>(R.id.tv_path).text = path
            row.setOnClickListener {
                // The move flag is read from arguments at tap time. A screen built by newInstance
                // has no arguments and opens a normal list.
                replaceFragment(ExplorerListFragment.newInstance(path, arguments?.getBoolean(ARG_MOVE) ?: false))
            }
            list.addView(row)
        }
    }

    companion object {
        private const val ARG_MOVE = "move"
        /**
         * Companion state lives as long as the class does. A request made while no home screen
         * exists applies to the next instance that loads its lists.
         */
        private var needRefresh = false
        private var reload = false

        @JvmStatic
        fun newInstance(): HomeFragment = HomeFragment()

        // The home screen in "pick a destination" mode: the lists it opens are in move mode.
        @JvmStatic
        fun moveDialog(move: Boolean): HomeFragment {
            // moveDialog(false) also clears isEnabled, even though the screen it returns is not in
            // move mode.
            FileTasks.isEnabled = false // a new move has not ended yet
            return HomeFragment().apply { arguments = Bundle().apply { putBoolean(ARG_MOVE, move) } }
        }

        /**
         * Returns a new instance on each call, the same as newInstance.
         */
        @JvmStatic
        fun getHome(): HomeFragment = newInstance()

        @JvmStatic
        fun setNeedRefresh(needRefresh: Boolean) {
            this.needRefresh = needRefresh
        }

        @JvmStatic
        fun reloadOnStart(reload: Boolean) {
            this.reload = reload
        }

        /**
         * Sets the same flag as reloadOnStart. Either one, or setNeedRefresh(true), makes the next
         * show rebuild both lists.
         */
        @JvmStatic
        fun setBookmarksChanged(changed: Boolean) {
            reload = changed
        }
    }
}
