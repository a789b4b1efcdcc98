/*
 * Binds the remove RenameMethod2 to its screen's controls, which are looked up by id through this
 * instance's cache. bindNumber and bindCheck seed each control from the method, then write every
 * later change back and call refreshPreview. refreshPreview blanks the first item's new name and
 * disables the preview button until the method's callback supplies the name. The left and right
 * controls act as one exclusive choice through applySide. onHiddenChanged refreshes the preview
 * when the screen returns, and onDestroy calls skip on the method.
 */
package net.cytevel.batchfileselector.main.rename

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.fragments.ActivityHelper
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.model.RenameMethod2
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher

/** The remove method's options (position, count, side, from the end, extension) with the first file's new name. */
class RenameMethodRemoveFragment(val renameMethod: RenameMethod2) : BaseFragment() {
    private val viewCache = HashMap<Int, View?>()

    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    /**
     * Each call goes through the cache, so repeated lookups of one id are cheap.
     */
    private fun textView(id: Int) = findCachedView(id) as TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rename_method_remove_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Position and count are whole numbers. Any other text in either field is ignored until it
        // parses.
        bindNumber(R.id.et_position, renameMethod.position) { renameMethod.position = it }
        bindNumber(R.id.et_count, renameMethod.count) { renameMethod.count = it }
        textView(R.id.tv_side_left).setOnClickListener { applySide(RenameMethod2.Mode.LEFT) }
        textView(R.id.tv_side_right).setOnClickListener { applySide(RenameMethod2.Mode.RIGHT) }
        bindCheck(R.id.cb_reverse, renameMethod.reverse) { renameMethod.reverse = it }
        bindCheck(R.id.cb_ignore_extension, renameMethod.keepExtension) { renameMethod.keepExtension = it }
        // The method needs at least one item, because the old and new names shown are those of
        // items[0].
        textView(R.id.tv_old_name).text = renameMethod.items[0].file.name
        textView(R.id.tv_preview).setOnClickListener {
            ActivityHelper.hideKeyboard(activity!!)
            replaceFragment(RenamePreviewFragment.newInstance(renameMethod))
        }
        // Runs last: it stores the current side again, marks its control and triggers the first
        // preview.
        applySide(renameMethod.side)
    }

    /**
     * setText runs before the watcher is added, so seeding the field neither calls set nor
     * refreshes.
     */
    private fun bindNumber(id: Int, value: Int, set: (Int) -> Unit) {
        val editText = findCachedView(id) as EditText
        editText.setText(value.toString())
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                s.toString().toIntOrNull()?.let { set(it); refreshPreview() }
            }
        })
    }

    /**
     * isChecked is set before the listener, so seeding the box writes nothing back.
     */
    private fun bindCheck(id: Int, value: Boolean, set: (Boolean) -> Unit) {
        val checkBox = findCachedView(id) as CheckBox
        checkBox.isChecked = value
        checkBox.setOnCheckedChangeListener { _, isChecked -> set(isChecked); refreshPreview() }
    }

    private fun applySide(side: RenameMethod2.Mode) {
        renameMethod.side = side
        // Exactly one of the two controls is marked at a time.
        textView(R.id.tv_side_left).isSelected = side == RenameMethod2.Mode.LEFT
        textView(R.id.tv_side_right).isSelected = side == RenameMethod2.Mode.RIGHT
        refreshPreview()
    }

    private fun refreshPreview() {
        textView(R.id.tv_new_name).text = ""
        textView(R.id.tv_preview).isEnabled = false
        textView(R.id.tv_preview).text = getString(R.string.loading_dialog_label)
        // The preview button stays disabled, showing the loading label, until the callback fires.
        renameMethod.bindCallback {
            runOnUiSafely {
                textView(R.id.tv_new_name).text = renameMethod.items[0].defaultName
                textView(R.id.tv_preview).text = getString(R.string.rename_method_add_fragment_tv_preview)
                textView(R.id.tv_preview).isEnabled = true
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshPreview()
    }

    override fun onDestroy() {
        renameMethod.skip()
        super.onDestroy()
    }
}
