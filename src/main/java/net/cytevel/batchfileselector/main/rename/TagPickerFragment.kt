/*
 * Shows one list row per rename tag type. Each row gives the tag's key on the first line and its
 * description on the second. A tap closes the screen and hands the tapped tag instance to the
 * Callback given to newInstance. The five tags are fresh objects built each time the view is
 * created, so a selection never returns an instance that an earlier view showed. A fragment built
 * with the plain constructor has no callback, and a tap then only closes it.
 */
package net.cytevel.batchfileselector.main.rename

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SimpleAdapter
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.model.CounterTag
import net.cytevel.batchfileselector.main.rename.model.DateTimeTag
import net.cytevel.batchfileselector.main.rename.model.ExifTag
import net.cytevel.batchfileselector.main.rename.model.FileNameTag
import net.cytevel.batchfileselector.main.rename.model.ParentDirTag
import net.cytevel.batchfileselector.main.rename.model.RenameTag

/** Lists the rename tags by key and description; the tapped one goes to the callback and the screen closes. */
class TagPickerFragment : BaseFragment() {
    interface Callback {
        fun onTagSelected(tag: RenameTag)
    }

    private var callback: Callback? = null
    private val viewCache = HashMap<Int, View?>()

    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rename_tag_picker_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This list fixes the row order. The click position indexes it directly, because rows is
        // mapped one to one from it.
        val tags = listOf(CounterTag(), DateTimeTag(), FileNameTag(), ExifTag(), ParentDirTag())
        // The keys "key" and "description" must match the from array given to the adapter below,
        // or the rows stay empty.
        val rows = tags.map { mapOf("key" to it.key, "description" to it.description) }
        val listView = findCachedView(R.id.lv_tags) as ListView
        // simple_list_item_2 holds text1 and text2. from[i] is bound to to[i], so the key lands on
        // the first line and the description on the second.
        listView.adapter = SimpleAdapter(view.context, rows, android.R.layout.simple_list_item_2,
            arrayOf("key", "description"), intArrayOf(android.R.id.text1, android.R.id.text2))
        listView.setOnItemClickListener { _, _, position, _ ->
            exitFragment()
            callback?.onTagSelected(tags[position])
        }
    }

    companion object {
        /**
         * The callback is set on the new instance right after construction, before any view
         * exists.
         */
        fun newInstance(callback: Callback) = TagPickerFragment().apply { this.callback = callback }
    }
}
