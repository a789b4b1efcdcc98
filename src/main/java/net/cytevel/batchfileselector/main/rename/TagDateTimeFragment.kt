/*
 * Edits one DateTimeTag in place. The view starts from the tag's current source and format. The
 * save button writes the checked radio button's option and the typed format back into that same
 * tag object, then runs the optional onSave callback and leaves the screen. The caller holds the
 * same tag instance, so it sees the new values without any copy being returned.
 */
package net.cytevel.batchfileselector.main.rename

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.model.DateTimeTag
import net.cytevel.batchfileselector.main.rename.model.DateTimeTag.DateTimeOption

/** The date/time tag's settings: where the date comes from and its format; save applies them. */
class TagDateTimeFragment(private val tag: DateTimeTag, private val onSave: (() -> Unit)?) : BaseFragment() {
    /**
     * This map is read in both directions. getValue goes from option to button id when the group
     * is filled, and a scan of the entries goes from button id back to option on save. Each option
     * therefore needs its own button id, or the reverse scan returns whichever entry comes first.
     */
    private val sourceIds = mapOf(
        DateTimeOption.LAST_MODIFIED to R.id.rb_last_modified,
        DateTimeOption.EXIF to R.id.rb_exif,
        DateTimeOption.CURRENT to R.id.rb_current
    )
    private val viewCache = HashMap<Int, View?>()

    /**
     * getOrPut does not keep a null result: it calls findViewById again on the next lookup. So
     * only views that were found stay cached, until clearViewCache empties the map.
     */
    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rename_tag_datetime_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val source = findCachedView(R.id.rg_source) as RadioGroup
        val format = findCachedView(R.id.et_format) as EditText
        // getValue throws NoSuchElementException when tag.source is an option that has no entry in
        // sourceIds.
        source.check(sourceIds.getValue(tag.source))
        format.setText(tag.format)
        findCachedView(R.id.tv_save)!!.setOnClickListener {
            // The group was checked on creation, so the checked id is expected to be one of the
            // map's values. first throws if no entry matches it.
            tag.source = sourceIds.entries.first { it.value == source.checkedRadioButtonId }.key
            tag.format = format.text.toString()
            onSave?.invoke()
            // The tag is written before onSave runs and before the screen exits, so the callback
            // already sees the saved source and format.
            exitFragment()
        }
    }
}
