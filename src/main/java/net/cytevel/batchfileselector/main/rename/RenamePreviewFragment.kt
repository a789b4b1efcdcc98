/*
 * Lists each RenameItem of a method with its old name, its new name (the custom one, or else the
 * default) and a check box mapped to isIgnored. A row tap opens RenameDialog. A confirmed name is
 * stored in newName, and the list redraws once the method's callback fires. Apply keeps the items
 * whose finalName is not null, creates a RenameTask, pops the back stack down to the
 * ExplorerListFragment and shows TaskRunner for the task. method is set only by newInstance and
 * must be set before the view is created.
 */
package net.cytevel.batchfileselector.main.rename

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.filelist.ExplorerListFragment
import net.cytevel.batchfileselector.main.rename.model.FileItem
import net.cytevel.batchfileselector.main.rename.model.RenameItem
import net.cytevel.batchfileselector.main.rename.view.RenameDialog
import net.cytevel.batchfileselector.main.result.TaskRunner
import net.cytevel.batchfileselector.main.task.util.RenameTask

/**
 * Every file's old and new name; a tap sets a custom name, the check box leaves a file out, and
 * apply starts the rename as a task on the task screen, over the file list.
 */
class RenamePreviewFragment : BaseFragment() {
    private lateinit var method: FileItem
    private val viewCache = HashMap<Int, View?>()

    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rename_preview_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resource 0 is passed because getView inflates its own row layout. The adapter holds
        // method.items itself, so later changes to the items show on redraw.
        val adapter = object : ArrayAdapter<RenameItem>(view.context, 0, method.items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Rows are recycled, so every field is set again on each call.
                val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.rename_preview_fragment_item, parent, false)
                val item = getItem(position)!!
                row.findViewById<TextView>(R.id.tv_old_name).text = item.file.name
                row.findViewById<TextView>(R.id.tv_new_name).text = item.newName.ifEmpty { item.defaultName }
                val checkBox = row.findViewById<CheckBox>(R.id.cb_apply)
                // The old listener is removed first. Otherwise setting isChecked on a recycled row
                // would write into the item the row showed before.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = !item.isIgnored
                checkBox.setOnCheckedChangeListener { _, isChecked -> item.isIgnored = !isChecked }
                return row
            }
        }
        val listView = findCachedView(R.id.lv_items) as ListView
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val item = method.items[position]
            RenameDialog(view.context, item.defaultName, item.newName) { name ->
                item.newName = name
                // The methods keep a custom name and give the other files names that do not clash with it
                method.bindCallback { runOnUiSafely { adapter.notifyDataSetChanged() } }
            }.show()
        }
        findCachedView(R.id.tv_apply)!!.setOnClickListener {
            // Only items with a finalName are renamed. If none are left, the tap does nothing.
            val items = ArrayList(method.items.filter { it.finalName != null })
            if (items.isEmpty()) return@setOnClickListener
            val activity = getMainActivity()
            val task = RenameTask.Companion.create(activity, items)
            // Back to the file list, then the task screen over it
            val fm = activity.supportFragmentManager
            // Pops one entry at a time until the container shows an ExplorerListFragment.
            // popBackStackImmediate returns false on an empty stack, which also ends the loop.
            while (fm.findFragmentById(R.id.fl_fragment) !is ExplorerListFragment && fm.popBackStackImmediate()) {}
            activity.replaceFragment(TaskRunner.companion.newInstance(task))
        }
    }

    companion object {
        /**
         * The method is not stored in arguments; it lives only in this instance.
         */
        fun newInstance(method: FileItem) = RenamePreviewFragment().apply { this.method = method }
    }
}
