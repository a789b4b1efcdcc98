/*
 * Base for fragments hosted by MainActivity. Navigation and loading calls are forwarded to that
 * activity or to FragmentHelper. Subclasses supply a view cache, which onViewCreated uses to wire
 * the back icon and which onDestroyView clears. The ads banner is refreshed when the view is
 * created and each time the fragment becomes visible again.
 */
package net.cytevel.batchfileselector.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.ViewIds
import net.cytevel.batchfileselector.fragments.ActivityHelper
import net.cytevel.batchfileselector.fragments.FragmentHelper
import net.cytevel.batchfileselector.main.bill.view.AdsBannerView
import net.cytevel.batchfileselector.main.filelist.ExplorerListFragment
import net.cytevel.batchfileselector.remote.NullLogger

abstract class BaseFragment : Fragment() {
    abstract fun clearViewCache()
    abstract fun findCachedView(id: Int): View?

    fun getMainActivity(): MainActivity {
        // Throws when the fragment is detached or hosted by a different activity.
        return activity as MainActivity
    }
    
    fun exitFragment() {
        // Needs an attached activity; the keyboard is hidden before the back stack is popped.
        ActivityHelper.hideKeyboard(activity!!)
        FragmentHelper.instance.popBackStack(activity)
    }

    fun replaceFragment(fragment: BaseFragment) {
        getMainActivity().replaceFragment(fragment)
    }

    fun addFragment(fragment: BaseFragment) {
        getMainActivity().addFragment(fragment)
    }

    /**
     * Does nothing while detached; any exception from runnable is caught and discarded on the UI
     * thread.
     */
    fun runOnUiSafely(runnable: () -> Unit) {
        activity?.runOnUiThread {
            runCatching { runnable() }
        }
    }

    /**
     * Overrides must call super to keep the back icon and the ad refresh; the icon is looked up
     * through findCachedView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (findCachedView(ViewIds.iv_back) as ImageView?)?.setOnClickListener {
            exitFragment()
        }
        refreshAds()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            refreshAds()
        }
    }

    /**
     * A no-op when there is no view or the layout has no view_ads banner.
     */
    private fun refreshAds() = view?.findViewById<AdsBannerView>(R.id.view_ads)?.refreshAds()

    open fun showLoading() {
        // Failures, such as having no MainActivity, are logged rather than thrown, and the same
        // holds in hideLoading.
        try {
            getMainActivity().incrementLoading()
        } catch (e: Exception) {
            e.printStackTrace()
            NullLogger.INSTANCE.log("showLoading: " + e.message)
        }
    }

    open fun hideLoading() {
        try {
            getMainActivity().hideLoading()
        } catch (e: Exception) {
            e.printStackTrace()
            NullLogger.INSTANCE.log("closeLoading: " + e.message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        // Reloads every open list fragment that shows the given path.
        fun reloadByPath(activity: FragmentActivity, path: String) {
            for (fragment in FragmentHelper.instance.getFragments(activity)) {
                // Paths are compared as exact strings, so /a and /a/ count as different.
                if (fragment is ExplorerListFragment && fragment.state.path == path) {
                    fragment.loadFiles()
                }
            }
        }
    }
}
