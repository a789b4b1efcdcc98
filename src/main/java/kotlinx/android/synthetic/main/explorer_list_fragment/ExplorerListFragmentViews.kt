// The view accessors that kotlin-android-extensions generated for layout explorer_list_fragment
// (only the views the file list uses), read through the fragment's view cache.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.explorer_list_fragment

import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.view.LoadingView
import net.cytevel.batchfileselector.main.BaseFragment

/**
 * Every accessor below goes through this helper. findCachedView gives a View? from the fragment's
 * cache, and the generic cast turns it into the property's declared type. The file-level
 * suppression exists only for this unchecked cast.
 */
private fun <T : View> BaseFragment.cached(id: Int): T = findCachedView(id) as T

/**
 * A getter runs its lookup on every read. In the fragments shown here, the cache fills on the
 * first read of an id, so later reads skip findViewById. After clearViewCache, the next read looks
 * the view up again in the current view.
 */
val BaseFragment.view_loading: LoadingView get() = cached(R.id.view_loading)
val BaseFragment.sv_path: HorizontalScrollView get() = cached(R.id.sv_path)
val BaseFragment.tv_path: TextView get() = cached(R.id.tv_path)
val BaseFragment.et_keyword: EditText get() = cached(R.id.et_keyword)
/**
 * Each property type must match the widget that the layout declares under that id. The generic
 * cast is erased, so a mismatch shows up only when the value is used as that type.
 */
val BaseFragment.rv_file: RecyclerView get() = cached(R.id.rv_file)
val BaseFragment.iv_view: ImageView get() = cached(R.id.iv_view)
val BaseFragment.iv_sort: ImageView get() = cached(R.id.iv_sort)
val BaseFragment.iv_task: ImageView get() = cached(R.id.iv_task)
val BaseFragment.iv_home: ImageView get() = cached(R.id.iv_home)
val BaseFragment.iv_up_level: ImageView get() = cached(R.id.iv_up_level)
val BaseFragment.iv_refresh: ImageView get() = cached(R.id.iv_refresh)
/**
 * The three search arrows and the cancel button sit beside et_keyword. They are reached the same
 * way as every other view in this file, with no state of their own.
 */
val BaseFragment.iv_search_down: ImageView get() = cached(R.id.iv_search_down)
val BaseFragment.iv_search_up: ImageView get() = cached(R.id.iv_search_up)
val BaseFragment.iv_search_cancel: ImageView get() = cached(R.id.iv_search_cancel)
val BaseFragment.iv_scroll_to_top: ImageView get() = cached(R.id.iv_scroll_to_top)
val BaseFragment.iv_scroll_to_bottom: ImageView get() = cached(R.id.iv_scroll_to_bottom)
val BaseFragment.iv_scroll_to_select_top: ImageView get() = cached(R.id.iv_scroll_to_select_top)
val BaseFragment.iv_scroll_to_select_bottom: ImageView get() = cached(R.id.iv_scroll_to_select_bottom)
/**
 * The text views from here to the end are plain TextViews used as buttons. Only the property name
 * ties each one to its layout id.
 */
val BaseFragment.tv_mode_view: TextView get() = cached(R.id.tv_mode_view)
val BaseFragment.tv_mode_select_single: TextView get() = cached(R.id.tv_mode_select_single)
val BaseFragment.tv_mode_select_multi: TextView get() = cached(R.id.tv_mode_select_multi)
val BaseFragment.tv_selected_count: TextView get() = cached(R.id.tv_selected_count)
val BaseFragment.tv_select_custom: TextView get() = cached(R.id.tv_select_custom)
val BaseFragment.tv_select_all: TextView get() = cached(R.id.tv_select_all)
val BaseFragment.tv_select_none: TextView get() = cached(R.id.tv_select_none)
val BaseFragment.tv_select_invert: TextView get() = cached(R.id.tv_select_invert)
val BaseFragment.tv_add: TextView get() = cached(R.id.tv_add)
val BaseFragment.tv_cut: TextView get() = cached(R.id.tv_cut)
val BaseFragment.tv_copy: TextView get() = cached(R.id.tv_copy)
val BaseFragment.tv_paste: TextView get() = cached(R.id.tv_paste)
val BaseFragment.tv_move_to: TextView get() = cached(R.id.tv_move_to)
val BaseFragment.tv_copy_to: TextView get() = cached(R.id.tv_copy_to)
val BaseFragment.tv_cancel: TextView get() = cached(R.id.tv_cancel)
val BaseFragment.tv_rename: TextView get() = cached(R.id.tv_rename)
val BaseFragment.tv_delete: TextView get() = cached(R.id.tv_delete)
val BaseFragment.tv_bookmark: TextView get() = cached(R.id.tv_bookmark)
val BaseFragment.tv_share: TextView get() = cached(R.id.tv_share)
val BaseFragment.tv_detail: TextView get() = cached(R.id.tv_detail)
