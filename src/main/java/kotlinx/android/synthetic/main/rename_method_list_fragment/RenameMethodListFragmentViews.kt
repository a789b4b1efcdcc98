// The view accessors that kotlin-android-extensions generated for rename_method_list_fragment.xml
// (the plugin does not run in this build): only the views the screens use, looked up by id.
package kotlinx.android.synthetic.main.rename_method_list_fragment

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.view.RenameEditText

/**
 * Each getter casts the cached View? directly, so the cast gives the property its type. For
 * et_name that type is RenameEditText, whose renameHandler the add-text screen reads.
 */
val BaseFragment.et_name get() = findCachedView(R.id.et_name) as RenameEditText
val BaseFragment.et_mode_insert get() = findCachedView(R.id.et_mode_insert) as EditText
/**
 * This is typed as a plain View because the add-text screen only sets a click listener on it.
 */
val BaseFragment.ll_mode_insert get() = findCachedView(R.id.ll_mode_insert) as View
val BaseFragment.tv_import get() = findCachedView(R.id.tv_import) as TextView
val BaseFragment.tv_tag get() = findCachedView(R.id.tv_tag) as TextView
val BaseFragment.tv_mode_prefix get() = findCachedView(R.id.tv_mode_prefix) as TextView
val BaseFragment.tv_mode_suffix get() = findCachedView(R.id.tv_mode_suffix) as TextView
val BaseFragment.tv_mode_insert get() = findCachedView(R.id.tv_mode_insert) as TextView
val BaseFragment.tv_mode_replace get() = findCachedView(R.id.tv_mode_replace) as TextView
val BaseFragment.tv_old_name get() = findCachedView(R.id.tv_old_name) as TextView
val BaseFragment.tv_new_name get() = findCachedView(R.id.tv_new_name) as TextView
val BaseFragment.tv_preview get() = findCachedView(R.id.tv_preview) as TextView
/**
 * The add-text screen shows cb_reverse only in insert mode and hides cb_repeat and tv_import. The
 * remove screen looks up its own check boxes by id instead of using these accessors.
 */
val BaseFragment.cb_ignore_extension get() = findCachedView(R.id.cb_ignore_extension) as CheckBox
val BaseFragment.cb_reverse get() = findCachedView(R.id.cb_reverse) as CheckBox
val BaseFragment.cb_repeat get() = findCachedView(R.id.cb_repeat) as CheckBox
