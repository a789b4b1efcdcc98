/*
 * Screen for reordering, renaming and deleting bookmarks in a drag list. All edits stay in memory
 * in BookmarkStore until Save is pressed. Save gives each remaining bookmark its list position as
 * idx and saves it, deletes the removed ones, flags HomeFragment and closes the screen. The store
 * survives recreation through the retained instance and through the companion field that onCreate
 * reads back.
 */
package net.cytevel.batchfileselector.main.filelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.woxthebox.draglistview.DragItemAdapter
import com.woxthebox.draglistview.DragListView
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.ViewIds
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.dialog.RenameDialog
import net.cytevel.batchfileselector.main.explorer.model.Bookmark

class BookmarkEditArgs : BaseFragment() {
    /**
     * Lazy map from view id to view, emptied when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var bookmarkStore: BookmarkStore = BookmarkStore()

    val store get() = bookmarkStore

    private var adapter = BookmarkAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it bookmarkStore, across configuration changes.
        setRetainInstance(true)
        if (savedInstanceState != null) {
            // The store is restored from the companion field, not from the Bundle, so it lasts
            // only as long as the process; if that field is null, editing starts with an empty
            // store.
            bookmarkStore = savedBookmarks ?: BookmarkStore()
        }
    }

    private fun setupList() {
        val tvSave: TextView = findCachedView(ViewIds.tv_save) as TextView
        tvSave.setOnClickListener {
            // idx follows the current list order: the first bookmark gets 0 and the third gets 2.
            for (i in 0..<store.bookmarks.size) {
                val bookmark = store.bookmarks[i]
                bookmark.setIdx(i)
                bookmark.save()
            }

            // Removed bookmarks reach the database only here; leaving without Save discards every
            // edit.
            for (i in 0..<store.deletedBookmarks.size) {
                val bookmark = store.deletedBookmarks[i]
                bookmark.delete()
            }

            // Set before exiting so the home screen knows to reload its bookmarks.
            HomeFragment.setBookmarksChanged(true)

            exitFragment()
        }

        (findCachedView(ViewIds.lv_item) as DragListView).setLayoutManager(LinearLayoutManager(activity))
        (findCachedView(ViewIds.lv_item) as DragListView).setAdapter(adapter, false)
        // The adapter gets the store's bookmark list as its items.
        adapter.setItemList(store.bookmarks)

        val dragListView = findCachedView(ViewIds.lv_item) as DragListView
        dragListView.setCanDragHorizontally(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.explorer_bookmark_fragment, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            // Returns null before the view exists and caches nothing, so a later call tries again.
            val root = getView() ?: return null
            v = root.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savedBookmarks = bookmarkStore
    }

    private fun loadBookmarks() {
        // The database is read only when the store is empty, so a restored or retained store keeps
        // its unsaved edits. If there are no bookmarks at all, the query runs again on each view
        // creation.
        if (store.bookmarks.isEmpty()) {
            store.bookmarks.addAll(Bookmark.Companion.listBookmarks())
            adapter.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list and adapter are set up before loadBookmarks fills the store and notifies the
        // adapter.
        setupList()
        loadBookmarks()
    }

    inner class BookmarkStore {
        val bookmarks: ArrayList<Bookmark> = ArrayList<Bookmark>()
        val deletedBookmarks: ArrayList<Bookmark> = ArrayList<Bookmark>()
    }

    inner class BookmarkAdapter() : DragItemAdapter<Bookmark, BookmarkAdapter.BookmarkViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkAdapter.BookmarkViewHolder {
            val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.explorer_bookmark_fragment_lv_item, parent, false)
            return BookmarkViewHolder(v)
        }

        override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val bookmark = store.bookmarks[position]
            holder.nameView.text = bookmark.name
            holder.pathView.text = bookmark.path
            // The new name changes only the in-memory bookmark; it is written on Save.
            holder.renameView.setOnClickListener {
                RenameDialog(
                    context!!,
                    bookmark.name,
                    object : RenameDialog.RenameDialogCallback {
                        override fun onRenamed(newName: String) {
                            bookmark.name = newName
                            notifyDataSetChanged()
                        }
                    }, null, null).show()
            }
            holder.deleteView.setOnClickListener {
                // Looks up the bookmark's current index instead of using the bound position, since
                // drags and earlier deletions shift positions. removeAt returns the removed
                // bookmark, which is moved into deletedBookmarks.
                store.deletedBookmarks.add(store.bookmarks.removeAt(store.bookmarks.indexOf(bookmark)))
                notifyDataSetChanged()
            }
        }

        override fun getUniqueItemId(position: Int): Long {
            // Stable ids come from each bookmark's hashCode, with 0 for a null item.
            return itemList.get(position)?.hashCode()?.toLong() ?: 0
        }

        /**
         * img_handler is the drag handle, and false means dragging starts from it rather than by
         * long press.
         */
        inner class BookmarkViewHolder(itemView: View) : DragItemAdapter.ViewHolder(itemView, R.id.img_handler, false) {
            val nameView: TextView = itemView.findViewById<TextView>(ViewIds.tv_name)!!
            val pathView: TextView = itemView.findViewById<TextView>(ViewIds.tv_path)!!
            val renameView: TextView = itemView.findViewById<TextView>(ViewIds.tv_rename)!!
            val deleteView: TextView = itemView.findViewById<TextView>(ViewIds.tv_delete)!!
        }
    }

    companion object {
        /**
         * Shared by all instances while the process lives; it is written in onSaveInstanceState
         * and read in onCreate.
         */
        private var savedBookmarks: BookmarkStore? = null

        fun newInstance(): BookmarkEditArgs {
            return BookmarkEditArgs()
        }
    }
}
