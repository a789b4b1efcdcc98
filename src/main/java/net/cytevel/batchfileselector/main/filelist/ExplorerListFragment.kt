/*
 * Shows one directory as a scrollable list or grid of files and lets the user select, sort,
 * search, rename, delete, share, bookmark and copy or move entries. Directory listing, selection
 * changes and sorting run on background threads, and their results are applied through
 * runOnUiSafely and the adapter. An ExplorerState object holds the items, the derived selection
 * list, caches and settings; the companion keeps it across recreation. A BusyCounter, fed by
 * paired showProgress and hideProgress calls, drives the loading spinner. A copy or move that is
 * waiting uses the movePending and transferPending flags together with the shared FileTasks
 * clipboard to decide when the screen exits.
 */
package net.cytevel.batchfileselector.main.filelist

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.explorer_list_fragment.*
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.model.FileOperationException
import net.cytevel.batchfileselector.common.view.Messages
import net.cytevel.batchfileselector.common.view.WarningDialogs
import net.cytevel.batchfileselector.widgets.InsertionOrderedMap
import net.cytevel.batchfileselector.fragments.BusyCounter
import net.cytevel.batchfileselector.fragments.FragmentHelper
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.explorer.model.Bookmark
import net.cytevel.batchfileselector.main.explorer.model.FileItem
import net.cytevel.batchfileselector.main.explorer.model.Sorting
import net.cytevel.batchfileselector.main.explorer.model.Viewing
import net.cytevel.batchfileselector.main.dialog.BookmarkDialog
import net.cytevel.batchfileselector.main.dialog.DetailDialog
import net.cytevel.batchfileselector.main.dialog.NewFolderDialog
import net.cytevel.batchfileselector.main.dialog.PathDialog
import net.cytevel.batchfileselector.main.dialog.MultiSelectDialog
import net.cytevel.batchfileselector.main.dialog.RenameDialog
import net.cytevel.batchfileselector.main.dialog.SortDialog
import net.cytevel.batchfileselector.main.dialog.ViewDialog
import net.cytevel.batchfileselector.main.clipboard.FileIconLoader
import net.cytevel.batchfileselector.main.clipboard.FileTasks.INSTANCE as FileTasks
import net.cytevel.batchfileselector.main.setting.model.AppSetting
import net.cytevel.batchfileselector.main.rename.MethodListFragment
import net.cytevel.batchfileselector.main.result.TaskRunner
import net.cytevel.batchfileselector.remote.FileRenamer.INSTANCE as FileRenamer
import net.cytevel.batchfileselector.remote.SizeFormatter
import java.io.File
import java.util.Collections
import java.util.Date
import kotlin.concurrent.thread
import kotlin.math.abs

/**
 * Each instance shows one path. Moving to another directory replaces this fragment with a new
 * instance rather than reloading this one, and the new instance carries the move flag along.
 */
class ExplorerListFragment : BaseFragment() {
    /**
     * The adapter reads state.items directly, so each change to that list must be followed by a
     * notify call, which refreshList and refreshAdapter make.
     */
    var fileAdapter: FileAdapter = FileAdapter()
        private set
    /**
     * Created once in onViewCreated. Because the instance is retained, later views reuse the same
     * counter and its pending count.
     */
    private lateinit var progressDialogHandler: BusyCounter
    /**
     * True while a sort thread is running. A second sortFiles call that arrives during that time
     * is deferred through sortPending instead of starting a parallel sort.
     */
    internal var sorting = false
    /**
     * Setting this aborts the running sort: throwIfCancelled, called from every comparator,
     * throws, and the sort thread then starts sortFiles again with the current settings.
     * computeSize also stops its walk when this flag is set.
     */
    internal var sortPending = false
    internal lateinit var renameDialogListener: RenameDialog.RenameDialogCallback
    /**
     * Passed to requestPermissions in loadFiles and matched in onRequestPermissionsResult, so only
     * this fragment's own request triggers a reload or an exit.
     */
    internal val permissionRequestCode = 2

    var createFolderListener: NewFolderDialog.NewFolderListener? = null
        private set

    /**
     * Read from the app settings in setupInitialState and passed to the icon loader for every
     * bound row.
     */
    internal var showThumbnail = false

    /**
     * Where the last press on the path bar began. The ACTION_UP handler compares against it to
     * tell a tap from a scroll.
     */
    internal var touchDownX = 0f
    internal var touchDownY = 0f

    /**
     * VIEW opens items on tap, SELECT_SINGLE toggles the tapped item, and SELECT_MULTI uses two
     * taps to mark the ends of a range.
     */
    enum class ViewMode {
        VIEW,
        SELECT_SINGLE,
        SELECT_MULTI
    }

    companion object {
        // States survive recreation here; the saved bundle only keeps the index
        private val savedStates = ArrayList<ExplorerState>()

        /**
         * Sets the path and move flag on the fresh state before the fragment is attached. onCreate
         * may replace that state when it restores a saved one.
         */
        fun newInstance(path: String, movePending: Boolean): ExplorerListFragment {
            val fragment = ExplorerListFragment()
            fragment.state.path = path
            fragment.state.movePending = movePending
            return fragment
        }
    }

    /**
     * An inner class, so each state belongs to its fragment. The companion list keeps states by
     * reference, which is how a recreated fragment gets back its items and caches.
     */
    inner class ExplorerState {
        /**
         * This is the source of truth for the rows and for which items are selected. selectedFiles
         * is rebuilt from it.
         */
        val items = ArrayList<FileItem>()
        val selectedFiles = ArrayList<File>()
        /**
         * Both caches are keyed by bare file name, so they only hold for the current directory.
         * They are synchronized because the sort thread and the row AsyncTasks write to them.
         * sizeCache holds recursive folder sizes found by size sorting; labelCache holds the "N
         * item" text for folders.
         */
        val sizeCache: MutableMap<String, Long> = Collections.synchronizedMap(InsertionOrderedMap<String, Long>())
        val labelCache: MutableMap<String, String> = Collections.synchronizedMap(InsertionOrderedMap<String, String>())
        lateinit var path: String
        var mode: ViewMode? = null
        /**
         * Anchor of a two-tap range in SELECT_MULTI mode. -1 means no anchor is set; setMode and
         * the second tap both reset it.
         */
        var selectedIndex = -1
        var loading = false
        var showDetails = true
        var viewStyle = 0
        var sortType = 0
        var keyword = ""
        var movePending = false
        var transferPending = false

        /**
         * Index of the last search hit. -1 makes the next down search start at the top and the
         * next up search start at the bottom.
         */
        var foundIndex = -1

        fun setSearchIndex(index: Int) { foundIndex = index }
    }

    var state = ExplorerState()
        private set
    /**
     * Memoizes findViewById results per id until clearViewCache runs.
     */
    private val viewCache = HashMap<Int, View?>()

    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    /**
     * setRetainInstance keeps this object, including the busy counter and adapter, across
     * configuration changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setRetainInstance(true)

        // On a first creation the bundle is null, so the !! throws. A bad index also fails.
        // runCatching absorbs both, and the state set by newInstance is kept.
        runCatching {
            state = savedStates[savedInstanceState!!.getInt("key")]
        }
    }

    /**
     * If any setup step throws, the user sees a generic error message, and confirming it leaves
     * the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        runCatching {
            super.onViewCreated(view, savedInstanceState)

            val showLoading = {
                runOnUiSafely {
                    view_loading?.showSpinner()
                    iv_sort?.isEnabled = false
                }
            }

            // If the view is rebuilt while background work is still counted as busy, the spinner
            // is shown again, because the counter will not call show a second time.
            if (!::progressDialogHandler.isInitialized) {
                progressDialogHandler = BusyCounter(object : BusyCounter.Callback {
                    override fun hide() {
                        runOnUiSafely {
                            view_loading?.hide()
                            iv_sort?.isEnabled = true
                        }
                    }

                    override fun show() {
                        showLoading()
                    }
                })
            } else if (progressDialogHandler.isBusy()) {
                showLoading()
            }

            setupClickListeners()

            setupInitialState()
        }.onFailure {
            Messages.companion.showMessageResWithCallback(context!!, R.string.something_wrong) {
                exitFragment()
            }
        }
    }

    /**
     * A fresh state loads the directory. A retained or restored state keeps its items and only
     * verifies that the path still exists; if the path is gone, checkPathExists starts a reload
     * and the rest of the setup is skipped.
     */
    private fun setupInitialState() {
        if (state.items.isEmpty()) {
            loadFiles()
        } else {
            if (!checkPathExists()) {
                return
            }
        }

        setMode(ViewMode.VIEW)

        updateSelectionCount()
        updateActionButtons()

        showThumbnail = AppSetting.Companion.get().showThumbnail
    }

    /**
     * Wires every toolbar, selection, navigation, search and action control, installs the layout
     * manager and adapter, and builds the folder-creation and rename callbacks that other methods
     * reuse.
     */
    private fun setupClickListeners() {
        iv_view.setOnClickListener {
            ViewDialog.companion.show(context!!, object : ViewDialog.OnViewConfirmListener {
                override fun onConfirm() {
                    setupLayoutManager()
                }
            })
        }

        iv_sort.setOnClickListener {
            SortDialog.companion.show(context!!, Sorting.Companion.sorting, object : SortDialog.OnSortListener {
                override fun onSort(which: Int) {
                    Sorting.Companion.sorting = which
                    sortFiles()
                }
            })
        }

        iv_task.setOnClickListener {
            replaceFragment(TaskRunner.companion.newInstance())
        }

        tv_mode_view.setOnClickListener { setMode(ViewMode.VIEW) }
        tv_mode_select_single.setOnClickListener { setMode(ViewMode.SELECT_SINGLE) }
        tv_mode_select_multi.setOnClickListener { setMode(ViewMode.SELECT_MULTI) }

        tv_select_custom.setOnClickListener {
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            if (state.items.size == 0) {
                return@setOnClickListener
            }

            replaceFragment(SelectCustomFragment.newInstance(state.items.size, object : SelectCustomFragment.Listener {
                override fun onSelect(from: Int, to: Int, filterType: Int, keyword: String, condition: Int, size: Long, select: Int) {
                    // The dialog reports positions starting at 1. Example: from 5 to 2 becomes
                    // start 4 and end 1, and the range below then walks 4 downTo 1.
                    val start = from - 1
                    val end = to - 1

                    showProgress()

                    thread {
                        val range = if (start > end) start downTo end else start..end

                        for (i in range) {
                            val item = state.items[i]

                            // Only items that pass the dialog's filter are changed. A positive
                            // select marks them, zero clears them, and a negative value toggles
                            // each one.
                            if (item.matchesFilter(filterType, keyword, condition, size)) {
                                if (select > 0) {
                                    item.isSelected = true
                                } else if (select == 0) {
                                    item.isSelected = false
                                } else {
                                    item.toggleSelected()
                                }
                            }
                        }
                        hideProgress()

                        // refreshList rebuilds selectedFiles from the new flags and redraws. It
                        // does its own progress accounting, so the hideProgress above only
                        // balances this thread's showProgress.
                        refreshList()
                    }
                }
            }))
        }

        tv_select_all.setOnClickListener {
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            if (state.items.isEmpty()) {
                return@setOnClickListener
            }

            showProgress()

            thread {
                for (item in state.items) {
                    item.isSelected = true
                }
                hideProgress()

                refreshList()
            }
        }

        tv_select_none.setOnClickListener {
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            if (state.items.isEmpty()) {
                return@setOnClickListener
            }

            showProgress()

            thread {
                for (item in state.items) {
                    item.isSelected = false
                }
                hideProgress()

                refreshList()
            }
        }

        // Inverts every item's selection flag. Example: three items with only the first selected
        // end with only the second and third selected.
        tv_select_invert.setOnClickListener {
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            if (state.items.isEmpty()) {
                return@setOnClickListener
            }

            showProgress()

            thread {
                for (item in state.items) {
                    item.toggleSelected()
                }
                hideProgress()

                refreshList()
            }
        }

        // In move mode the home button ends the move screen after setting FileTasks.isEnabled;
        // onHiddenChanged also exits a move screen when that flag is set. Otherwise the back stack
        // is reset to the home fragment.
        iv_home.setOnClickListener {
            if (state.movePending) {
                FileTasks.isEnabled = true

                exitFragment()
            } else {
                FragmentHelper.instance.resetWithFragment(requireActivity(), R.id.fl_fragment, HomeFragment.getHome())
            }
        }

        // Example: "/sdcard/Download" has its last slash at 7 and goes to "/sdcard". "/sdcard" has
        // its last slash at 0, so it goes to "/". "/" itself does nothing.
        iv_up_level.setOnClickListener {
            val lastSlash = state.path.lastIndexOf("/")

            if (lastSlash > 0) {
                navigateTo(state.path.substring(0, lastSlash))
            } else if (state.path.length > 1) {
                navigateTo("/")
            }
        }

        tv_path.text = state.path

        sv_path.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                // A press that moved less than 10 pixels on both axes counts as a tap and opens
                // the path dialog. Larger moves are treated as scrolling the path bar.
                if (abs(touchDownX - motionEvent.x) < 10f && abs(touchDownY - motionEvent.y) < 10f) {
                    PathDialog.companion.show(context!!, state.path, object : PathDialog.OnPathListener {
                        override fun onPathChosen(name: String) {
                            navigateTo(name)
                        }
                    })
                }
            } else if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                touchDownX = motionEvent.x
                touchDownY = motionEvent.y
            }

            // Returning false leaves the event to the scroll view, so the bar still scrolls
            // normally.
            false
        }

        // Posted so it runs after layout. Scrolling by a very large amount lands at the right
        // edge, so the end of a long path stays visible.
        sv_path.post {
            sv_path.scrollBy(1000000, 0)
        }

        // Clearing the folder-size cache makes later size sorts measure again. loadFiles clears
        // the label cache itself.
        iv_refresh.setOnClickListener {
            state.sizeCache.clear()
            loadFiles()
        }

        et_keyword.setText(state.keyword)

        iv_search_down.setOnClickListener {
            if (state.keyword != et_keyword.text.toString()) state.setSearchIndex(-1) // a new keyword searches from the ends
            state.keyword = et_keyword.text.toString()
            // The search is case-insensitive and does not wrap. Example: names a.txt, b.txt,
            // ab.txt with keyword "a" give index 0, then index 2, and a third press leaves
            // foundIndex at 2.
            state.items.withIndex().firstOrNull { it.index > state.foundIndex && it.value.file.name.contains(state.keyword, true) }
                    ?.let { state.setSearchIndex(it.index); rv_file.scrollToPosition(it.index) }
        }

        iv_search_up.setOnClickListener {
            if (state.keyword != et_keyword.text.toString()) state.setSearchIndex(-1) // a new keyword searches from the ends
            state.keyword = et_keyword.text.toString()
            // With no hit so far the search begins past the last item. Otherwise it looks for the
            // nearest match before the current hit.
            val from = if (state.foundIndex < 0) state.items.size else state.foundIndex
            state.items.withIndex().lastOrNull { it.index < from && it.value.file.name.contains(state.keyword, true) }
                    ?.let { state.setSearchIndex(it.index); rv_file.scrollToPosition(it.index) }
        }

        iv_search_cancel.setOnClickListener {
            state.keyword = ""
            et_keyword.setText("")
            state.setSearchIndex(-1)
        }

        setupLayoutManager()

        rv_file.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rv_file.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL))

        rv_file.adapter = fileAdapter
        rv_file.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // While the list is being dragged, the jump buttons are hidden and refresh is
                // disabled. When scrolling stops they come back, and the jump-to-selection pair
                // only appears if something is selected.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    iv_scroll_to_top.visibility = View.GONE
                    iv_scroll_to_select_top.visibility = View.GONE
                    iv_scroll_to_select_bottom.visibility = View.GONE
                    iv_scroll_to_bottom.visibility = View.GONE
                    iv_refresh.isEnabled = false

                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (state.selectedFiles.isNotEmpty()) {
                        iv_scroll_to_select_top.visibility = View.VISIBLE
                        iv_scroll_to_select_bottom.visibility = View.VISIBLE
                    } else {
                        iv_scroll_to_select_top.visibility = View.GONE
                        iv_scroll_to_select_bottom.visibility = View.GONE
                    }

                    iv_scroll_to_top.visibility = View.VISIBLE
                    iv_scroll_to_bottom.visibility = View.VISIBLE
                    iv_refresh.isEnabled = true
                }
            }
        })

        iv_scroll_to_top.setOnClickListener {
            rv_file.scrollToPosition(0)
        }

        // indexOfFirst yields -1 when nothing is selected. The button is only shown while the
        // selection is non-empty.
        iv_scroll_to_select_top.setOnClickListener {
            val index = state.items.indexOfFirst { it.isSelected() }

            rv_file.scrollToPosition(index)
        }

        iv_scroll_to_select_bottom.setOnClickListener {
            val index = run {
                // Walks backwards from the end of the list. After previous() returns the selected
                // item, nextIndex() is that item's own index. Example: size 5, selected index 3
                // gives 3.
                val iterator = state.items.listIterator(state.items.size)

                while (iterator.hasPrevious()) {
                    if (iterator.previous().isSelected()) {
                        return@run iterator.nextIndex()
                    }
                }

                -1
            }

            rv_file.scrollToPosition(index)
        }

        iv_scroll_to_bottom.setOnClickListener {
            rv_file.scrollToPosition(state.items.size - 1)
        }

        // Kept as a field so the "already exists" path can open the dialog again with the same
        // listener and the typed name filled in.
        createFolderListener = object : NewFolderDialog.NewFolderListener {
            override fun onConfirm(name: String) {
                val newFile = File(state.path, name)

                if (newFile.exists()) {
                    Messages.companion.showMessageResWithCallback(context!!, R.string.explorer_list_fragment_new_folder_exist) {
                        NewFolderDialog.Companion.show(context!!, name, createFolderListener)
                    }
                } else if (FileRenamer.createDirectory(context!!, newFile)) {
                    // The new folder is added directly instead of reloading the directory, and
                    // then sortFiles places it according to the current sort order.
                    state.items.add(FileItem(newFile))

                    sortFiles()
                    updateSelectionCount()
                } else {
                    Toast.makeText(context!!, R.string.operation_denied, Toast.LENGTH_SHORT).show()
                }
            }
        }

        tv_add.setOnClickListener {
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            NewFolderDialog.Companion.show(context!!, createFolderListener) // Add a new folder
        }

        // Puts the selection on the shared clipboard. updateActionButtons then adds the clipboard
        // count marker to the Cut label.
        tv_cut.setOnClickListener {
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            FileTasks.cut(state.selectedFiles) // Cut
            setMode(ViewMode.VIEW)
            updateActionButtons()
        }

        tv_copy.setOnClickListener { // Copy
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            FileTasks.copy(state.selectedFiles)
            setMode(ViewMode.VIEW)
            updateActionButtons()
        }

        // createTransferTask may return null, in which case no task screen opens. In move mode the
        // buttons are not refreshed here because the move screen is expected to close.
        tv_paste.setOnClickListener { FileTasks.createTransferTask(context!!, state.path)?.let { replaceFragment(TaskRunner.companion.newInstance(it)) } ; if (!state.movePending) { updateActionButtons() } } // Paste

        tv_move_to.setOnClickListener {
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            FileTasks.cut(state.selectedFiles)
            // Marks that this screen put the clipboard into a pending transfer. When the screen is
            // shown again, onHiddenChanged clears the clipboard and this flag.
            state.transferPending = true

            replaceFragment(HomeFragment.moveDialog(true))
            setMode(ViewMode.VIEW)
        }

        tv_copy_to.setOnClickListener {
            if (!checkPathExists()) {
                return@setOnClickListener
            }

            FileTasks.copy(state.selectedFiles)
            state.transferPending = true

            replaceFragment(HomeFragment.moveDialog(true))
            setMode(ViewMode.VIEW)
        }

        // Cancel
        tv_cancel.setOnClickListener {
            // This button is only visible in move mode, where it drops the pending clipboard and
            // leaves.
            FileTasks.clear()

            exitFragment()
        }

        // Rename
        renameDialogListener = object : RenameDialog.RenameDialogCallback {
            // Renames every selected item in list order on a background thread. Each new name
            // comes from the dialog's name plus a number when needed, and a failure on one file
            // does not stop the others.
            override fun onRenamed(name: String) {
                showProgress()

                thread {
                    var errorOccurred = false
                    // Shared by all files in one batch, so the numbers keep rising across items
                    // and past names that already exist.
                    var conflictCount = 1

                    for (item in state.items) {
                        if (item.isSelected()) {
                            try {
                                // The split is at the last dot. Example: "photo.jpg" gives "photo"
                                // and ".jpg". A name with no dot keeps the whole text and uses an
                                // empty extension.
                                val dotIndex = name.lastIndexOf(".")
                                val namePart: String
                                val extPart: String

                                if (dotIndex < 0) {
                                    namePart = name
                                    extPart = ""
                                } else {
                                    namePart = name.substring(0, dotIndex)
                                    extPart = name.substring(dotIndex)
                                }

                                // With several files selected each one gets a number. Example:
                                // "photo (1).jpg", then "photo (2).jpg". A single file tries the
                                // plain name first.
                                var newFile = if (state.selectedFiles.size > 1) {
                                    File(state.path, "$namePart (${conflictCount++})$extPart")
                                } else {
                                    File(state.path, name)
                                }

                                // Skips names that already exist. Example: if "photo (1).jpg"
                                // exists, the counter moves on to "photo (2).jpg".
                                while (newFile.exists()) {
                                    newFile = File(state.path, "$namePart (${conflictCount++})$extPart")
                                }

                                if (!FileRenamer.renameFile(context!!, item.file, newFile.name, true)) {
                                    throw FileOperationException("Cannot rename")// error
                                }

                                // selectedFiles is updated in place so later actions on the
                                // selection use the new path.
                                Collections.replaceAll(state.selectedFiles, item.file, newFile)
                                item.file = newFile
                            } catch (e: Exception) {
                                // Steps the counter back by one after a failed item, before the
                                // loop moves on to the next selected item.
                                conflictCount--
                                e.printStackTrace()
                                errorOccurred = true
                            }
                        }
                    }

                    // The list is re-sorted even when some renames failed, so the successful new
                    // names are placed in order before the error toast appears.
                    hideProgress()
                    sortFiles()
                    if (errorOccurred) {
                        runOnUiSafely { Toast.makeText(context!!, R.string.operation_denied, Toast.LENGTH_SHORT).show() }
                        return@thread
                    }

                    if (AppSetting.Companion.get().deselectAfterRename) {
                        runOnUiSafely { tv_select_none.callOnClick() }
                    }
                }
                setMode(ViewMode.VIEW)
            }
        }

        tv_rename.setOnClickListener {
            // Arguments after the listener: one callback opens the rename-method screen with the
            // selection as it stands. The other, passed only when more than one file is selected,
            // opens it with the selected items sorted by FileNameComparator.
            RenameDialog(context!!, state.selectedFiles[0].name, renameDialogListener, {
                replaceFragment(MethodListFragment.newInstance(state.selectedFiles))
            }, if (state.selectedFiles.size > 1) {
                {
                    showProgress()

                    thread {
                        val files = state.items.filter { it.isSelected() }
                                .sortedWith(FileNameComparator<FileItem>())
                                .map { it.file }

                        runOnUiSafely {
                            hideProgress()
                            replaceFragment(MethodListFragment.newInstance(files))
                        }
                    }
                }
            } else {
                null
            }).show()
            setMode(ViewMode.VIEW)
        }

        // The selection list is passed as is; confirmAndDeleteFiles asks for confirmation before
        // anything is deleted.
        tv_delete.setOnClickListener {
            confirmAndDeleteFiles(state.selectedFiles)
        }

        // Bookmark
        tv_bookmark.setOnClickListener {
            val file = state.selectedFiles[0]
            toggleBookmark(file)
        }

        // Share
        tv_share.setOnClickListener {
            shareFiles(state.selectedFiles)
        }

        // Detail
        tv_detail.setOnClickListener {
            showFileDetails(state.selectedFiles)
        }
    }

    /**
     * Called inside sort comparators and the folder-size key. The exception it throws is caught in
     * sortFiles, which treats it as cancellation.
     */
    internal fun throwIfCancelled() {
        if (sortPending) {
            throw FileOperationException()
        }
    }

    // Reloads the list when the current directory no longer exists
    internal fun checkPathExists(): Boolean {
        // loadFiles shows the "directory does not exist" toast for a missing path. The home screen
        // is flagged to reload because a listed location may be gone.
        if (!File(state.path).exists()) {
            loadFiles()
            HomeFragment.reloadOnStart(true)
            return false
        }

        return true
    }

    /**
     * The lambda is a keep-going check: the size walk is expected to stop once a new sort is
     * requested or the fragment is being removed.
     */
    internal fun computeSize(file: File): Long {
        return FileRenamer.getFileSize(file) {
            !sortPending && !isRemoving
        }
    }

    /**
     * If the file is already bookmarked, the user is asked to confirm removal; otherwise the user
     * names a new bookmark. Both paths refresh the bookmark button and flag the home screen to
     * reload.
     */
    internal fun toggleBookmark(file: File) {
        val previousBookmark = Bookmark.Companion.findByPath(file.path)

        if (previousBookmark != null) {
            WarningDialogs.companion.showRes(context!!, R.string.explorer_list_fragment_bookmark_msg, object : WarningDialogs.WarningCallback {
                override fun onNo() {
                    // Do nothing
                }

                override fun onYes() {
                    // The bookmark is looked up again because it may have been removed while the
                    // dialog was open.
                    val bookmark = Bookmark.Companion.findByPath(file.path)

                    if (bookmark != null) {
                        bookmark.delete()
                        HomeFragment.reloadOnStart(true)
                        updateActionButtons()
                    }
                }
            })
        } else {
            BookmarkDialog.Companion.show(context!!, file.name, object : BookmarkDialog.BookmarkListener {
                override fun onConfirm(name: String) {
                    if (!checkPathExists()) {
                        return
                    }

                    Bookmark.Companion.addBookmark(file.path, name)

                    updateActionButtons()

                    HomeFragment.reloadOnStart(true)
                }
            })
        }
    }

    /**
     * Deletes on a background thread and counts failures instead of stopping at the first one. The
     * directory is then reloaded and views showing the parent path are notified.
     */
    internal fun confirmAndDeleteFiles(files: ArrayList<File>) {
        if (!checkPathExists()) {
            return
        }

        WarningDialogs.companion.show(context!!, getString(R.string.explorer_list_fragment_delete_msg), object : WarningDialogs.WarningCallback {
            override fun onNo() {
                // Do nothing
            }

            override fun onYes() {
                showProgress()

                thread {
                    // count goes through every file, so all deletions are attempted. A single
                    // toast reports that at least one failed.
                    val failedCount = files.count { file -> // count failed files
                        !FileRenamer.deleteFile(context!!, file, true, true)
                    }

                    if (failedCount > 0) {
                        runOnUiSafely { Toast.makeText(context!!, R.string.operation_denied, Toast.LENGTH_SHORT).show() }
                    }
                    // Runs inside this deletion's progress bracket. loadFiles adds its own show
                    // and hide pair, so the spinner stays up until both have finished.
                    loadFiles()

                    runOnUiSafely {
                        BaseFragment.reloadByPath(requireActivity(), File(state.path).parent) // Notify changed
                    }

                    hideProgress()
                }
            }
        })
    }

    /**
     * Only plain files are shared; folders are dropped. If only folders are selected, an error
     * toast is shown instead.
     */
    internal fun shareFiles(files: ArrayList<File>) {
        if (!checkPathExists()) {
            return
        }

        files.filter { file ->
            file.isFile
        }.let {
            if (it.isEmpty()) {
                Toast.makeText(context!!, R.string.explorer_list_fragment_share_error, Toast.LENGTH_SHORT).show()
            } else {
                FileRenamer.shareFiles(context, it)
            }
        }
    }

    /**
     * Shows the detail dialog for the given files after confirming the current directory still
     * exists.
     */
    internal fun showFileDetails(files: ArrayList<File>) {
        if (!checkPathExists()) {
            return
        }

        DetailDialog.Companion.show(context!!, files)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.explorer_list_fragment, null)
    }

    /**
     * Regular files go to the external opener, with a toast if none can open them. Anything else,
     * including a path that has gone missing, is navigated into as a directory.
     */
    internal fun openFile(file: File) {
        if (file.isFile) {
            if (!FileRenamer.openFile(context, file)) {
                Toast.makeText(context!!, R.string.explorer_list_fragment_error_open, Toast.LENGTH_SHORT).show()
            }
        } else {
            navigateTo(file.path)
        }
    }

    /**
     * Create a fragment and pass the selected file path to the fragment constructor,
     * then navigate to the fragment
     */
    internal fun navigateTo(path: String) {
        // Passing movePending keeps move mode active in every directory the user enters.
        replaceFragment(newInstance(path, state.movePending))
    }

    /**
     * Sets button visibility from three inputs: how many files are selected, whether the screen is
     * in move mode, and what the clipboard holds.
     */
    internal fun updateActionButtons() {
        val selectedSize = state.selectedFiles.size

        if (!state.movePending && selectedSize > 0) {
            tv_cut.visibility = View.VISIBLE
            tv_copy.visibility = View.VISIBLE
            tv_move_to.visibility = View.VISIBLE
            tv_copy_to.visibility = View.VISIBLE

            tv_cut.text = getString(R.string.explorer_list_fragment_tv_cut)
            tv_copy.text = getString(R.string.explorer_list_fragment_tv_copy)

            // The marker shows whether the clipboard has one entry or several. It goes on Cut or
            // Copy depending on which operation filled the clipboard.
            if (FileTasks.count > 0) {
                val itemInClipboardLabel = if (FileTasks.count > 1) {
                    " (1+)"
                } else {
                    " (1)"
                }

                if (FileTasks.isCut()) {
                    tv_cut.text = getString(R.string.explorer_list_fragment_tv_cut) + itemInClipboardLabel
                } else {
                    tv_copy.text = getString(R.string.explorer_list_fragment_tv_copy) + itemInClipboardLabel
                }
            }
        } else {
            tv_cut.visibility = View.GONE
            tv_copy.visibility = View.GONE
            tv_move_to.visibility = View.GONE
            tv_copy_to.visibility = View.GONE
        }

        // Rename, delete, details, share and the jump-to-selection buttons need at least one
        // selected file, in move mode as well.
        if (selectedSize > 0) {
            iv_scroll_to_select_top.visibility = View.VISIBLE
            iv_scroll_to_select_bottom.visibility = View.VISIBLE
            tv_rename.visibility = View.VISIBLE
            tv_delete.visibility = View.VISIBLE
            tv_detail.visibility = View.VISIBLE
            tv_share.visibility = View.VISIBLE
        } else {
            iv_scroll_to_select_top.visibility = View.GONE
            iv_scroll_to_select_bottom.visibility = View.GONE
            tv_rename.visibility = View.GONE
            tv_delete.visibility = View.GONE
            tv_detail.visibility = View.GONE
            tv_share.visibility = View.GONE
        }

        tv_cancel.visibility = if (state.movePending) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Paste is hidden in the directory the clipboard entries came from, so files are not
        // pasted back where they were taken from.
        val shouldPasteBeVisible = FileTasks.count != 0 && state.path != FileTasks.sourceDir

        if (shouldPasteBeVisible) {
            tv_paste.visibility = View.VISIBLE
        } else {
            tv_paste.visibility = View.GONE
        }

        // Bookmarking works on a single file, so the button appears only for exactly one
        // selection. Its selected look shows whether that path is already bookmarked.
        tv_bookmark.visibility = View.GONE
        if (selectedSize == 1) {
            tv_bookmark.visibility = View.VISIBLE

            val bookmark = Bookmark.Companion.findByPath(state.selectedFiles[0].path)
            tv_bookmark.isSelected = bookmark != null
        }
    }

    /**
     * Switches the tap behaviour and highlights the matching mode tab. Any pending range anchor is
     * dropped.
     */
    internal fun setMode(mode: ViewMode) {
        // The result is ignored. The call is made only for its side effect of reloading when the
        // directory has disappeared.
        checkPathExists()

        state.mode = mode

        state.selectedIndex = -1

        tv_mode_view.isSelected = false
        tv_mode_select_single.isSelected = false
        tv_mode_select_multi.isSelected = false

        val textView = when (mode) {
            ViewMode.VIEW -> tv_mode_view
            ViewMode.SELECT_SINGLE -> tv_mode_select_single
            ViewMode.SELECT_MULTI -> tv_mode_select_multi
        }

        textView.isSelected = true
    }

    /**
     * Writes the selected and total counts into the header text, then refreshes the action
     * buttons. Nothing happens once the fragment is detached.
     */
    internal fun updateSelectionCount() {
        if (context == null) {
            return
        }

        runOnUiSafely {
            val counts = "" + state.selectedFiles.size
            val contentCounts = "" + state.items.size

            tv_selected_count.text = String.format(getString(R.string.explorer_list_fragment_tv_selected_count), counts, contentCounts)

            updateActionButtons()
        }
    }

    /**
     * Rebuilds selectedFiles from the item flags on a background thread, in list order. It then
     * updates the counts and rows, and runs the optional callback last, after the new selection is
     * in place.
     */
    internal fun refreshList(after: (() -> Unit)? = null) {
        showProgress()

        thread {
            state.selectedFiles.clear()

            for (file in state.items) {
                if (file.isSelected()) {
                    state.selectedFiles.add(file.file)
                }
            }

            // The callback runs after the rows are redrawn. loadFiles uses it to start sorting
            // only once the selection has been rebuilt.
            runOnUiSafely {
                hideProgress()
                updateSelectionCount()
                fileAdapter.notifyDataSetChanged()
                after?.invoke()
            }
        }
    }

    // Sort current files immediately or pending for sorting
    internal fun sortFiles() {
        // With no items there is nothing to sort, and a missing directory is reloaded instead.
        if (!checkPathExists() || state.items.isEmpty()) {
            return
        }

        // A sort is already running: the flag aborts it through throwIfCancelled, and its thread
        // will run sortFiles again when it finishes.
        if (sorting) {
            sortPending = true
            return
        }

        showProgress()

        runOnUiSafely { iv_sort?.isEnabled = true }

        thread {
            sorting = true
            try {
                state.sortType = Sorting.Companion.sorting

                // Folder sizes are only kept while sorting by size. Other orders drop them, so
                // rows stop showing sizes in parentheses.
                if (state.sortType != Sorting.SIZE_A && state.sortType != Sorting.SIZE_D) {
                    state.sizeCache.clear()
                }

                // Sorting works on a copy, so a cancelled sort leaves state.items unchanged.
                val sortedFiles = ArrayList(state.items)

                when (state.sortType) {
                    Sorting.NAME_D -> {
                        if (sortedFiles.size > 1) {
                            // Sorts names case-insensitively, Z to A.
                            sortedFiles.sortWith(compareByDescending {
                                throwIfCancelled()
                                it.file.name.lowercase()
                            })
                        }
                    }

                    Sorting.DATE_A -> sortedFiles.sortWith(Comparator { o1: FileItem, o2: FileItem ->
                        throwIfCancelled()
                        o1.file.lastModified().compareTo(o2.file.lastModified())
                    })

                    Sorting.DATE_D -> sortedFiles.sortWith(Comparator { o1: FileItem, o2: FileItem ->
                        throwIfCancelled()
                        o2.file.lastModified().compareTo(o1.file.lastModified())
                    })

                    // Files are keyed by their length. Folders use a cached recursive size, which
                    // is measured once and then reused across comparisons and later sorts in the
                    // same directory.
                    Sorting.SIZE_A -> {
                        throwIfCancelled()
                        if (sortedFiles.size > 1) {
                            sortedFiles.sortWith(compareBy {
                                throwIfCancelled()
                                if (it.file.isFile) {
                                    it.file.length()
                                } else {
                                    state.sizeCache[it.file.name] ?: computeSize(it.file).also { size ->
                                        state.sizeCache[it.file.name] = size
                                        throwIfCancelled()
                                    }
                                }
                            })
                        }
                    }

                    Sorting.SIZE_D -> {
                        throwIfCancelled()
                        if (sortedFiles.size > 1) {
                            sortedFiles.sortWith(compareByDescending {
                                throwIfCancelled()
                                if (it.file.isFile) {
                                    it.file.length()
                                } else {
                                    state.sizeCache[it.file.name] ?: computeSize(it.file).also { size ->
                                        state.sizeCache[it.file.name] = size
                                        throwIfCancelled()
                                    }
                                }
                            })
                        }
                    }

                    // Folders come before files, and within each group names are sorted
                    // case-insensitively. TYPE_FILE below swaps which group comes first.
                    Sorting.TYPE_FOLDER -> sortedFiles.sortWith(Comparator { o1: FileItem, o2: FileItem ->
                        throwIfCancelled()
                        when {
                            o1.file.isDirectory && o2.file.isDirectory || o1.file.isFile && o2.file.isFile -> o1.file.name.lowercase()
                                    .compareTo(o2.file.name.lowercase())
                            o1.file.isDirectory -> -1
                            else -> 1
                        }
                    })

                    Sorting.TYPE_FILE -> sortedFiles.sortWith(Comparator { o1: FileItem, o2: FileItem ->
                        throwIfCancelled()
                        when {
                            o1.file.isDirectory && o2.file.isDirectory || o1.file.isFile && o2.file.isFile -> o1.file.name.lowercase()
                                    .compareTo(o2.file.name.lowercase())
                            o1.file.isDirectory -> 1
                            else -> -1
                        }
                    })

                    else -> { // Label
                        // Used for every other sort value, including NAME_A. Names are sorted
                        // case-insensitively, A to Z.
                        if (sortedFiles.size > 1) {
                            sortedFiles.sortWith(compareBy {
                                throwIfCancelled()
                                it.file.name.lowercase()
                            })
                        }
                    }
                }

                // A final check, so a cancellation that arrives after sorting ends still discards
                // the result.
                throwIfCancelled()
                runOnUiSafely {
                    state.items.clear()
                    state.items.addAll(sortedFiles)
                }
            } catch (e: FileOperationException) { // throw when cancelled
            }

            // Runs after a cancelled sort too, redrawing the rows with whatever order state.items
            // has.
            fileAdapter.refreshAdapter()

            runOnUiSafely { iv_sort?.isEnabled = false }

            sorting = false

            hideProgress()

            // Reruns with the latest sort setting after a cancelled or overlapping request.
            // Clearing the flag first lets the new run start normally.
            if (sortPending) {
                sortPending = false

                sortFiles()
            }
        }
    }

    /**
     * Switches between a list and a grid according to the viewing settings, keeping the first
     * visible item in view.
     */
    internal fun setupLayoutManager() {
        val viewing = Viewing.Companion.instance

        // GridLayoutManager extends LinearLayoutManager, so this cast works for both. It fails
        // when no manager is set yet, and the code then uses 0.
        val position = try {
            (rv_file.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        } catch (e: Exception) {
            0
        }

        state.viewStyle = viewing.colNum

        // A positive column setting means grid. Example: a 411 dp wide screen gives 411 / 100 = 4
        // columns. The setting's value also becomes the row view type in getItemViewType.
        rv_file.layoutManager = if (state.viewStyle > 0) {
            val displayMetrics = context!!.resources.displayMetrics
            val dpWidth = displayMetrics.widthPixels / displayMetrics.density

            GridLayoutManager(context, dpWidth.toInt() / 100)
        } else {
            LinearLayoutManager(context)
        }

        rv_file.scrollToPosition(position)

        state.showDetails = viewing.showDetail
    }

    /**
     * Each showProgress must be matched by one hideProgress, or the spinner and the disabled sort
     * button stay on.
     */
    fun showProgress() {
        progressDialogHandler.increment()
    }

    fun hideProgress() {
        progressDialogHandler.decrement()
    }

    /**
     * Only the index goes into the bundle; the state object stays in the companion list, and
     * onCreate reads it back by that index.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (!savedStates.contains(state)) savedStates.add(state)
        outState.putInt("key", savedStates.indexOf(state))
    }

    /**
     * The first result decides: granted reloads the directory, while denied or missing leaves the
     * fragment.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            val result = grantResults.getOrNull(0)

            if (result == null || result != PackageManager.PERMISSION_GRANTED) {
                // Permission denied

                exitFragment()
            } else {
                // Permission granted

                loadFiles()
            }
        }
    }

    /**
     * Runs when this screen comes back into view after another fragment covered it. It exits a
     * finished or enabled move screen, drops a transfer this screen started, and then reapplies
     * view or sort settings changed elsewhere.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            runCatching {
                // A move screen closes once the clipboard is empty or FileTasks.isEnabled is set;
                // the home button sets that flag before exiting.
                if (state.movePending && (FileTasks.count == 0 || FileTasks.isEnabled)) {
                    exitFragment()
                } else {
                    if (state.transferPending) {
                        FileTasks.clear()
                        state.transferPending = false
                    }

                    if (!checkPathExists()) {
                        return
                    }

                    updateActionButtons()

                    // The viewing and sorting settings are global, so they are compared with this
                    // state's copies and only reapplied when they differ.
                    val viewing = Viewing.Companion.instance
                    if (viewing.colNum != state.viewStyle || viewing.showDetail != state.showDetails) {
                        setupLayoutManager()
                    }

                    if (Sorting.Companion.sorting != state.sortType) {
                        sortFiles()
                    }
                }
            }.onFailure {
                Messages.companion.showMessageResWithCallback(context!!, R.string.something_wrong) {
                    exitFragment()
                }
            }
        }
    }

    /**
     * Lists the directory on a background thread, keeps the selection for names that still exist,
     * and then refreshes and sorts the list.
     */
    fun loadFiles() {
        // state.loading stops overlapping reloads. A move screen whose clipboard is empty does not
        // load at all.
        if (state.loading || state.movePending && FileTasks.count == 0) {
            return
        }

        state.loading = true

        showProgress()

        thread {
            // Snapshot of the old selection, used to mark the same names again in the new listing.
            val selectedFiles = state.items.filter { item -> item.isSelected() }.toMutableList()

            // Filled here and handed to the list on the UI thread, which binds its rows
            val items = ArrayList<FileItem>()
            // Folder item counts may have changed, so the labels are recomputed. Folder sizes in
            // sizeCache are left in place.
            state.labelCache.clear()

            val dir = File(state.path)

            if (dir.exists()) {
                if (dir.isDirectory) {
                    val files = dir.listFiles()

                    // When listFiles returns null, the code requests the storage permission if it
                    // is missing, and shows a denial toast if it is already granted.
                    if (files != null) {

                        for (file in files) {
                            items.add(FileItem(file))
                        }
                    } else {
                        val context = context
                        if (context != null) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

                                requestPermissions(permissions, permissionRequestCode)
                            } else {
                                runOnUiSafely(DeniedToastAction(context))
                            }
                        }
                    }
                } else {
                    // The path names a file rather than a directory, so the file is opened and
                    // this screen is closed.
                    runOnUiSafely {
                        openFile(dir)
                        exitFragment()
                    }
                }
            } else {
                runOnUiSafely { Toast.makeText(context!!, R.string.directory_not_exist, Toast.LENGTH_SHORT).show() }
            }

            // Match the previous selection

            for (item in items) {
                // Matching is by name only. Each old entry is removed once matched, so it can
                // select at most one new item, and selectWithOrder carries over its stored order.
                val matchedIndex = selectedFiles.indexOfFirst { it.file.name == item.file.name }

                if (matchedIndex >= 0) {
                    item.selectWithOrder(selectedFiles.removeAt(matchedIndex).order)
                }
            }
            hideProgress()

            // The new items replace the old ones in one step. Sorting is chained after the
            // selection rebuild, and only when the directory exists.
            runOnUiSafely {
                state.items.clear()
                state.items.addAll(items)
                refreshList {
                    if (dir.exists()) {
                        sortFiles()
                    }
                }
            }

            state.loading = false
        }
    }

    /**
     * Binds state.items rows in one of three layouts and turns taps into opening, toggling or
     * range selection according to the current mode.
     */
    inner class FileAdapter : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {
        val fragment: ExplorerListFragment get() = this@ExplorerListFragment

        /**
         * Grid types are positive, -1 is the basic list row, and any other value, in practice -2,
         * is the detailed list row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val layoutId = when {
                viewType > 0 -> R.layout.explorer_list_fragment_rv_file_grid_item
                viewType == -1 -> R.layout.explorer_list_fragment_rv_file_list_basic_item
                else -> R.layout.explorer_list_fragment_rv_file_list_detail_item
            }

            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)

            return FileViewHolder(view)
        }

        /**
         * Loads the icon, name, and (when details are on) the size and date, marks the range
         * anchor, and installs the tap and long-press handlers.
         */
        @SuppressLint("StaticFieldLeak", "SetTextI18n")
        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val item = state.items[position]
            val file = item.file

            FileIconLoader.INSTANCE.loadInto(context!!, file, holder.iconView, showThumbnail)

            holder.nameView.text = file.name

            if (state.showDetails) {
                holder.sizeView.visibility = View.VISIBLE
                holder.sizeView.setText(R.string.task_fragment_transfer_dialog_calculating)

                // The size label is worked out off the UI thread because folders need a listing.
                // The row shows the "calculating" text until it is done.
                object : AsyncTask<Void, Void, String>() {
                    override fun doInBackground(vararg voids: Void): String {
                        var label: String

                        if (file.isFile) {
                            label = SizeFormatter.INSTANCE.formatSize(file.length())
                        } else {
                            // A folder label is its child count, cached per name, plus the cached
                            // recursive size in parentheses when a size sort has measured it.
                            // Example: "12 item ( 3 MB )".
                            val cachedLabel = state.labelCache[file.name]
                            val size: Long? = state.sizeCache[file.name]

                            if (cachedLabel == null) {
                                val fileCount = file.list()?.size?.toString() ?: "0"
                                label = fileCount + " " + getString(R.string.item)

                                state.labelCache[file.name] = label
                            } else {
                                label = cachedLabel
                            }

                            if (size != null) {
                                label += " ( " + SizeFormatter.INSTANCE.formatSize(size) + " )"
                            }
                        }
                        return label
                    }

                    override fun onPostExecute(result: String) {
                        // The row may have been bound to another file meanwhile
                        if (holder.nameView.text.toString() == file.name) holder.sizeView.text = result
                    }
                }.execute()

                holder.dateView.visibility = View.VISIBLE
                holder.dateView.text = DateFormat.format("yyyy/MM/dd HH:mm", Date(file.lastModified())).toString()
            } else {
                holder.sizeView.visibility = View.GONE
                holder.dateView.visibility = View.GONE
            }

            // Marks the anchor of a pending two-tap range.
            if (state.selectedIndex == position) {
                holder.selectionView.visibility = View.VISIBLE
            } else {
                holder.selectionView.visibility = View.GONE
            }

            holder.rootView.setBackgroundResource(R.drawable.explorer_list_fragment_rv_file_item_bg_selector)
            holder.rootView.isSelected = item.isSelected()
            holder.rootView.setOnClickListener {
                if (state.mode == ViewMode.SELECT_SINGLE) {
                    item.toggleSelected()

                    refreshList()
                } else if (state.mode == ViewMode.SELECT_MULTI) {
                    // The first tap only sets the anchor. The second tap uses the anchor and this
                    // position as the two ends of the range, in either order.
                    if (state.selectedIndex < 0) {
                        state.selectedIndex = position
                    } else {
                        val from = state.selectedIndex
                        val to = position
                        state.selectedIndex = -1

                        // The anchor item's state is the reference. If every item in the range
                        // matches it, the whole range is toggled without asking. Example: anchor 2
                        // selected and items 3 to 5 selected gives items 2 to 5 deselected.
                        val firstSelected = state.items[from].isSelected()
                        val range = if (from > to) from downTo to else from..to

                        val mixed = range.any { state.items[it].isSelected() != firstSelected }

                        if (!mixed) {
                            showProgress()

                            thread {
                                for (i in range) {
                                    state.items[i].toggleSelected()
                                }

                                hideProgress()
                                refreshList()
                            }
                        } else {
                            // Ask how to apply the range when it mixes selected and unselected items
                            MultiSelectDialog.companion.show(context!!, object : MultiSelectDialog.OnMultiSelectListener {
                                // A positive action selects the whole range, zero deselects it,
                                // and a negative value toggles each item.
                                override fun onSelect(action: Int) {
                                    showProgress()

                                    thread {
                                        if (action > 0) {
                                            for (i in range) {
                                                state.items[i].isSelected = true
                                            }
                                        } else if (action == 0) {
                                            for (i in range) {
                                                state.items[i].isSelected = false
                                            }
                                        } else {
                                            for (i in range) {
                                                state.items[i].toggleSelected()
                                            }
                                        }

                                        hideProgress()
                                        refreshList()
                                    }
                                }
                            })
                        }
                    }

                    // Redraws at once so the anchor marker appears or disappears. Selection
                    // changes arrive later through refreshList.
                    notifyDataSetChanged()
                } else {
                    openFile(file)
                }
            }

            // Long presses are handled by a separate listener that receives this adapter, the file
            // and its item.
            holder.rootView.setOnLongClickListener(FileLongClickListener(this, file, item))
        }

        override fun getItemCount(): Int {
            return state.items.size
        }

        fun refreshAdapter() {
            runOnUiSafely {
                notifyDataSetChanged()
            }
        }

        /**
         * Grid columns take priority; otherwise the detail setting chooses between the -2 and -1
         * list rows.
         */
        override fun getItemViewType(position: Int): Int {
            return if (state.viewStyle > 0) state.viewStyle
            else if (state.showDetails) -2
            else -1
        }

        /**
         * Finds the row's child views once per holder so that binding does not search the view
         * tree again.
         */
        inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val rootView = view
            val iconView = view.findViewById<ImageView>(R.id.iv_icon)
            val nameView = view.findViewById<TextView>(R.id.tv_name)
            val sizeView = view.findViewById<TextView>(R.id.tv_size)
            val dateView = view.findViewById<TextView>(R.id.tv_date)
            val selectionView = view.findViewById<TextView>(R.id.tv_selection)
        }
    }
}
