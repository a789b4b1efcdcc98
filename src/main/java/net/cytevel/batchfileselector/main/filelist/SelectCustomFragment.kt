/*
 * Collects one custom selection over a list of count items, passes it to the Listener, then leaves
 * the screen. The range fields start as 1 and count. Each of the three buttons calls apply with
 * its own select code. apply reads every field, clamps the range, parses the date and turns each
 * spinner position into a filter code before calling onSelect. count and listener are set only by
 * newInstance and are not stored in arguments.
 */
package net.cytevel.batchfileselector.main.filelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.main.BaseFragment
import java.text.SimpleDateFormat
import java.util.Locale

// Custom selection: a 1-based range of the list, a name filter and a date condition (both optional,
// as FileItem.matchesFilter reads them: -1 is none), handed back as select (1), deselect (0) or toggle (-1).
class SelectCustomFragment : BaseFragment() {
    /**
     * from and to arrive clamped to 1..count and are not reordered against each other. size
     * carries the parsed date in epoch milliseconds, or 0 when the date field does not parse.
     */
    interface Listener {
        fun onSelect(from: Int, to: Int, filterType: Int, keyword: String, condition: Int, size: Long, select: Int)
    }

    private var count = 0
    private var listener: Listener? = null
    private val viewCache = HashMap<Int, View?>()

    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.select_custom_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text(R.id.et_from).setText("1")
        // If count is 0 the end field starts at 0, but apply then needs count to be at least 1.
        text(R.id.et_to).setText(count.toString())
        findCachedView(R.id.tv_select)!!.setOnClickListener { apply(1) }
        findCachedView(R.id.tv_deselect)!!.setOnClickListener { apply(0) }
        findCachedView(R.id.tv_toggle)!!.setOnClickListener { apply(-1) }
    }

    private fun text(id: Int) = findCachedView(id) as EditText

    private fun apply(select: Int) {
        // Text that is not a number falls back to that field's own end: 1 for from, count for to.
        // Then both values are clamped, which needs count of at least 1. Example with count 20:
        // from "0" becomes 1, and to "50" becomes 20.
        val from = (text(R.id.et_from).text.toString().toIntOrNull() ?: 1).coerceIn(1, count)
        val to = (text(R.id.et_to).text.toString().toIntOrNull() ?: count).coerceIn(1, count)
        // Any failure, an empty field included, gives 0 through runCatching. The pattern is
        // year/month/day, read in the default time zone.
        val date = runCatching { SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(text(R.id.et_date).text.toString())!!.time }.getOrDefault(0L)
        // Position 0 becomes -1 (no filter), and position n becomes n-1.
        val nameFilter = (findCachedView(R.id.sp_name_filter) as Spinner).selectedItemPosition - 1
        val dateFilter = (findCachedView(R.id.sp_date_filter) as Spinner).selectedItemPosition - 1
        listener?.onSelect(from, to, nameFilter, text(R.id.et_keyword).text.toString(), dateFilter, date, select)
        // The listener runs before the screen is removed.
        exitFragment()
    }

    companion object {
        fun newInstance(count: Int, listener: Listener): SelectCustomFragment =
            SelectCustomFragment().also { it.count = count; it.listener = listener }
    }
}
