/*
 * Binds the add-text RenameMethod to the controls of rename_method_list_fragment through the
 * synthetic accessors. Each edit writes into the method and calls refreshPreview. That call blanks
 * the new name, disables the preview button and asks the method for a callback that fills in the
 * first item's default name. The four mode controls are exclusive: applyMode stores the mode,
 * marks the chosen control and shows the reverse box only for insert. Tag screens open on top of
 * this one, and onHiddenChanged refreshes the preview when it is shown again.
 */
package net.cytevel.batchfileselector.main.rename

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.android.synthetic.main.rename_method_list_fragment.*
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.fragments.ActivityHelper
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.model.RenameMethod
import net.cytevel.batchfileselector.main.rename.model.RenameMethod.RenameMode
import net.cytevel.batchfileselector.main.rename.model.RenameTag
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher

/**
 * The add-text method's options (the list method's screen without its import and repeat controls)
 * with the first file's new name.
 */
class RenameMethodAddFragment(val renameMethod: RenameMethod) : BaseFragment() {
    private val viewCache = HashMap<Int, View?>()

    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rename_method_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.tv_title) as TextView).text = renameMethod.title
        // The shared layout has these two controls, but this method has no use for them.
        tv_import.visibility = View.GONE
        cb_repeat.visibility = View.GONE
        // A tapped tag opens its own settings screen when createFragment returns one. A change
        // there refreshes the preview through the callback.
        et_name.renameHandler.onTagClick = { tag -> tag.createFragment { refreshPreview() }?.let { replaceFragment(it) } }
        et_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // The field's items, tags included, are copied into the method on every edit,
                // before the preview runs.
                renameMethod.setItems(et_name.renameHandler.getDisplayItems())
                refreshPreview()
            }
        })
        tv_tag.setOnClickListener {
            replaceFragment(TagPickerFragment.newInstance(object : TagPickerFragment.Callback {
                override fun onTagSelected(tag: RenameTag) = et_name.renameHandler.insertTag(tag)
            }))
        }
        tv_mode_prefix.setOnClickListener { applyMode(RenameMode.PREFIX) }
        tv_mode_suffix.setOnClickListener { applyMode(RenameMode.SUFFIX) }
        ll_mode_insert.setOnClickListener { applyMode(RenameMode.INSERT) }
        tv_mode_replace.setOnClickListener { applyMode(RenameMode.REPLACE) }
        // The field is filled before its watcher is added, so seeding it does not change the
        // method or refresh.
        et_mode_insert.setText(renameMethod.insertCount.toString())
        et_mode_insert.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Text that is not a whole number, such as an empty field or a lone minus sign,
                // leaves insertCount as it was and skips the refresh.
                s.toString().toIntOrNull()?.let { renameMethod.insertCount = it; refreshPreview() }
            }
        })
        // Focusing the count field selects insert mode, so typing a count also chooses that mode.
        et_mode_insert.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) applyMode(RenameMode.INSERT) }
        // The checked states are set before their listeners, so seeding them writes nothing back.
        cb_ignore_extension.isChecked = renameMethod.keepExtension
        cb_ignore_extension.setOnCheckedChangeListener { _, isChecked -> renameMethod.keepExtension = isChecked; refreshPreview() }
        cb_reverse.isChecked = renameMethod.reverse
        cb_reverse.setOnCheckedChangeListener { _, isChecked -> renameMethod.reverse = isChecked; refreshPreview() }
        // The method needs at least one item; only items[0] is shown here.
        tv_old_name.text = renameMethod.items[0].file.name
        tv_preview.setOnClickListener {
            ActivityHelper.hideKeyboard(activity!!)
            replaceFragment(RenamePreviewFragment.newInstance(renameMethod))
        }
        // Called last, after every listener is set. It shows the stored mode and runs the first
        // preview.
        applyMode()
    }

    /**
     * With no argument, applyMode re-applies the stored mode.
     */
    private fun applyMode(mode: RenameMode = renameMethod.mode) {
        renameMethod.mode = mode
        tv_mode_prefix.isSelected = mode == RenameMode.PREFIX
        tv_mode_suffix.isSelected = mode == RenameMode.SUFFIX
        tv_mode_insert.isSelected = mode == RenameMode.INSERT
        tv_mode_replace.isSelected = mode == RenameMode.REPLACE
        cb_reverse.visibility = if (mode == RenameMode.INSERT) View.VISIBLE else View.GONE
        refreshPreview()
    }

    private fun refreshPreview() {
        tv_new_name.text = ""
        tv_preview.isEnabled = false
        tv_preview.text = getString(R.string.loading_dialog_label)
        // The views are updated only when the method's callback fires, and only through
        // runOnUiSafely. Until then the preview button stays disabled.
        renameMethod.bindCallback {
            runOnUiSafely {
                tv_new_name.text = renameMethod.items[0].defaultName
                tv_preview.text = getString(R.string.rename_method_add_fragment_tv_preview)
                tv_preview.isEnabled = true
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
