/*
 * Lets the user edit a rename template for a ChangeTextRenamer and see the new name of its first
 * item. Once the view exists, setUpViews wires the controls so that each change is written into
 * renameMethod and then refreshPreview runs. refreshPreview blanks the new-name text and disables
 * the preview button, and the callback given to renameMethod.bindCallback puts them back. Template
 * text can also be imported from a plain-text file. That file is read on a worker thread and
 * placed into et_name, whose text watcher pushes it into the renamer.
 */
package net.cytevel.batchfileselector.main.rename

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.rename_method_list_fragment.*
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.view.Messages
import net.cytevel.batchfileselector.common.view.WarningDialogs
import net.cytevel.batchfileselector.main.BaseFragment
import net.cytevel.batchfileselector.main.rename.model.ChangeTextRenamer
import net.cytevel.batchfileselector.main.rename.model.ChangeTextRenamer.ChangeTextMode
import net.cytevel.batchfileselector.main.rename.model.RenameTag
import net.cytevel.batchfileselector.fragments.ActivityHelper
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher

/**
 * Play with method options and view file name preview
 */

class RenameMethodFragment(
    val renameMethod: ChangeTextRenamer
) : BaseFragment() {

    /**
     * Matched in onActivityResult so that only results from the file picker started here are
     * handled.
     */
    private val pickFileRequestCode = 2003
    private val viewCache = HashMap<Int, View?>()

    /**
     * Kotlin's getOrPut treats a stored null as absent, so an id that is not found is searched
     * again on the next call instead of staying cached as null.
     */
    override fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    override fun clearViewCache() = viewCache.clear()

    /**
     * Limits the system picker to text/plain content; the chosen file arrives in onActivityResult
     * under pickFileRequestCode.
     */
    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "text/plain"
        startActivityForResult(intent, pickFileRequestCode)
    }

    private fun setUpPlaceholder() {}

    private fun setUpViews() {
        // Runs once after the first layout pass, when measured sizes exist, and then removes
        // itself. Example: a 600 px wide parent and a 1000 px tall outer container give et_name a
        // minimum width of 600 and give the middle container, and et_name's minimum height, 500.
        et_name.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    val width = (et_name.parent as View).measuredWidth
                    et_name.minWidth = width
                    et_name.minimumWidth = width

                    val view = et_name.parent.parent as View
                    val height = (view.parent as View).measuredHeight / 2
                    view.layoutParams.height = height
                    et_name.minHeight = height
                    et_name.minimumHeight = height

                    et_name.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

        // A tag that returns null from createFragment opens nothing; otherwise its settings
        // fragment is shown and calls refreshPreview when it reports back.
        et_name.renameHandler.onTagClick = { renameTag ->
            renameTag.createFragment {
                refreshPreview()
            }?.let {
                replaceFragment(it)
            }
        }

        et_name.addTextChangedListener(object : SimpleTextWatcher() {

            // Rebuilds the renamer's items from the handler's display items on every edit,
            // including text set by an import.
            override fun afterTextChanged(s: Editable) {
                // Update template
                renameMethod.setItems(et_name.renameHandler.getDisplayItems())

                // Update preview
                refreshPreview()
            }
        })

        tv_import.setOnClickListener {

            // Import replaces the whole template, so a non-empty template needs confirmation
            // first; answering No leaves everything unchanged.
            if (et_name.text.isNotEmpty()) {
                WarningDialogs.companion.showRes(context!!,
                    R.string.rename_method_list_fragment_tv_import_task_warning,
                    object : WarningDialogs.WarningCallback {

                        override fun onYes() {
                            openFilePicker()
                        }

                        override fun onNo() {}
                    })
            } else {
                openFilePicker()
            }
        }

        tv_tag.setOnClickListener {
            replaceFragment(TagPickerFragment.newInstance(object : TagPickerFragment.Callback {

                override fun onTagSelected(tag: RenameTag) {
                    et_name.renameHandler.insertTag(tag)
                }
            }))
        }

        tv_mode_prefix.setOnClickListener {
            applyMode(ChangeTextMode.PREFIX)
        }

        tv_mode_suffix.setOnClickListener {
            applyMode(ChangeTextMode.SUFFIX)
        }

        ll_mode_insert.setOnClickListener {
            applyMode(ChangeTextMode.INSERT)
        }

        // Seeded before the watcher is attached, so the initial value does not trigger a refresh
        // by itself.
        et_mode_insert.setText(renameMethod.insertCount.toString())
        et_mode_insert.addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable) {

                // Text that is not an integer, such as an empty field, a lone "-" or a value
                // beyond Int range, throws and is ignored, which keeps the last valid count and
                // the current preview.
                try {
                    renameMethod.insertCount = et_mode_insert.text.toString().toInt()
                    refreshPreview()
                } catch (e: Throwable) {}
            }
        })

        // Set a callback to select the 'insert' button when focusing on the 'insert' edit text
        et_mode_insert.setOnFocusChangeListener { v, hasFocus ->

            if (hasFocus) {
                applyMode(ChangeTextMode.INSERT)
            }
        }

        tv_mode_replace.setOnClickListener {
            applyMode(ChangeTextMode.REPLACE)
        }

        // Calling with no argument reapplies the renamer's stored mode, so the selection and the
        // reverse checkbox match its state and a first preview is computed.
        applyMode()

        // Each checkbox is set from the renamer before its listener is attached, so restoring
        // state does not fire a refresh.
        cb_ignore_extension.isChecked = renameMethod.keepExtension
        cb_ignore_extension
            .setOnCheckedChangeListener { buttonView, isChecked ->
                renameMethod.keepExtension = isChecked
                refreshPreview()
            }

        cb_reverse.isChecked = renameMethod.reverse
        cb_reverse.setOnCheckedChangeListener { buttonView, isChecked ->
            renameMethod.reverse = isChecked
            refreshPreview()
        }

        cb_repeat.isChecked = renameMethod.cycleLists
        cb_repeat.setOnCheckedChangeListener { buttonView, isChecked ->
            renameMethod.cycleLists = isChecked
            refreshPreview()
        }

        // Show hint
        // Note - This does NOT refresh old name automatically
        tv_old_name.text = renameMethod.items[0].file.name

        // The keyboard is hidden before the full preview fragment replaces this one.
        tv_preview.setOnClickListener {
            ActivityHelper.hideKeyboard(activity!!)

            replaceFragment(RenamePreviewFragment.newInstance(renameMethod))
        }
    }

    /**
     * Exactly one mode view ends up selected, and the reverse option is shown only for INSERT.
     */
    private fun applyMode(mode: ChangeTextMode = renameMethod.mode) {
        renameMethod.mode = mode

        tv_mode_prefix.isSelected = mode   == ChangeTextMode.PREFIX
        tv_mode_suffix.isSelected = mode   == ChangeTextMode.SUFFIX
        tv_mode_insert.isSelected = mode   == ChangeTextMode.INSERT
        tv_mode_replace.isSelected = mode  == ChangeTextMode.REPLACE

        cb_reverse.visibility =
            if (mode == ChangeTextMode.INSERT) { View.VISIBLE } else { View.GONE }

        refreshPreview()
    }

    /**
     * The preview button stays disabled and shows the loading label until the renamer's callback
     * restores it. All view updates in that callback go through runOnUiSafely.
     */
    private fun refreshPreview() {
        tv_new_name.text = ""
        tv_preview.isEnabled = false
        tv_preview.text = getString(R.string.loading_dialog_label)

        renameMethod.bindCallback {

            runOnUiSafely {
                // Both this line and the old-name hint read items[0], so an empty item list
                // throws.
                tv_new_name.text = renameMethod.items[0].defaultName
                tv_preview.text = getString(R.string.rename_method_list_fragment_tv_preview)
                tv_preview.isEnabled = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks and intents without data are ignored.
        if (requestCode == pickFileRequestCode &&
            resultCode == Activity.RESULT_OK && data != null) {

            // The loading indicator is shown before the worker starts and hidden at its end on
            // both the success path and the failure path.
            showLoading()

            // On worker thread
            thread {
                try {
                    val inputStream = context!!.contentResolver.openInputStream(data.data!!)
                    val bufferedReader = BufferedReader(InputStreamReader(inputStream))

                    val textBuilder = StringBuilder()
                    // Closed however the reading ends
                    bufferedReader.use {
                        // Each line gets a trailing "\n", so a file containing "a\r\nb" becomes
                        // "a\nb\n".
                        while (true) {
                            val line = bufferedReader.readLine() ?: break
                            textBuilder.append(line)
                            textBuilder.append("\n")
                        }
                    }

                    runOnUiSafely {
                        // Setting the text fires et_name's watcher, which updates the renamer's
                        // items and the preview.
                        et_name.setText(textBuilder.toString())
                    }
                } catch (e: Throwable) {
                    // Any failure here, such as a null URI, a stream that cannot be opened or a
                    // read error, is logged and reported with a message instead of crashing the
                    // worker.
                    e.printStackTrace()

                    runOnUiSafely {
                        Messages.companion.showMessageRes(context!!,
                            R.string.rename_method_list_fragment_tv_import_task_unsuccessful)
                    }
                }

                hideLoading()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.rename_method_list_fragment, container, false)
    }

    override fun onDestroy() {
        renameMethod.skip()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Show: refresh.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Recomputes the preview each time the fragment becomes visible again, so changes made by
        // other fragments while it was hidden show up.
        super.onHiddenChanged(hidden)

        if (!hidden) {
            refreshPreview()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The synthetic view references used by setUpViews resolve only once the view exists,
        // which is why setup happens here and not in onCreateView.
        setUpViews()
        setUpPlaceholder()
    }
}
