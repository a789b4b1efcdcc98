/*
 * Hosts the app's fragments in one container and drives a shared loading spinner. The spinner's
 * state lives in a static counter, so it outlives a recreated activity. incrementLoading raises
 * the counter and shows the spinner only on the step from zero to one. hideLoading lowers it on
 * the UI path and hides the spinner only when it reaches zero. Views are looked up once and then
 * served from a per-activity cache.
 */
package net.cytevel.batchfileselector.main;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.fragments.BackgroundTask;
import net.cytevel.batchfileselector.fragments.FragmentHelper;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;
import net.cytevel.batchfileselector.main.task.util.Task;

public final class MainActivity extends FragmentActivity {
    // Number of pending loading requests; the spinner is shown while this is above zero.
    private static int loadingCount;
    /**
     * Maps view ids to views that have already been found. It is created on first use.
     */
    private HashMap viewCache;

    public static final int getLoadingCount() {
        return loadingCount;
    }

    public static final void setLoadingCount(int loadingCount) {
        MainActivity.loadingCount = loadingCount;
    }

    /**
     * After a recreation the static counter may still be above zero, so the new layout shows the
     * spinner again.
     */
    private final void restoreLoading() {
        if (loadingCount > 0) {
            showLoading();
        }
    }

    public final void addFragment(Fragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        FragmentHelper.instance.addFragment(this, R.id.fl_fragment, fragment);
    }
 

    /**
     * A null lookup result is stored too, but a null from the map triggers findViewById again.
     * Only non-null views are ever actually reused.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
         View view = (View) this.viewCache.get(Integer.valueOf(id));
         if (view == null) {
             view = findViewById(id);
             this.viewCache.put(Integer.valueOf(id), view);

         }
        return view;
    }

    public final void hideLoading() {
        // The body runs through BackgroundTask.runOnUi. This keeps the visibility changes and the
        // counter update together on that path.
        final class HideLoadingTask extends Lambda<Unit> implements Function0<Unit> {
            HideLoadingTask() {
                super(0);
            }

            @Override
            public Unit invoke() {

                LinearLayout loadingLayout = (LinearLayout) MainActivity.this.getCachedView(ViewIds.ll_loading);
                Intrinsics.checkExpressionValueIsNotNull(loadingLayout, "ll_loading");
                // Decrements only while the spinner is visible. For example, two increments give a
                // count of 2. The first hide leaves 1 and the spinner stays up. The second hide
                // reaches 0 and hides it.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    int loadingCount = MainActivity.getLoadingCount() - 1;
                    MainActivity.setLoadingCount(loadingCount);
                    if (loadingCount == 0) {
                        LinearLayout layoutToHide = (LinearLayout) MainActivity.this.getCachedView(ViewIds.ll_loading);
                        Intrinsics.checkExpressionValueIsNotNull(layoutToHide, "ll_loading");
                        layoutToHide.setVisibility(View.INVISIBLE);
                        MainActivity.this.getCachedView(ViewIds.iv_loading).clearAnimation();

                    }
                } else {
                    // A hide while nothing is visible resets the count to zero instead of pushing
                    // it below zero.
                    MainActivity.setLoadingCount(0);
                }

                return Unit.INSTANCE;
            }

        }
        BackgroundTask.INSTANCE.runOnUi(this, new HideLoadingTask());
    }
 
    public final void incrementLoading() {
        int loadingCount = getLoadingCount();
        setLoadingCount(loadingCount + 1);
        // The local still holds the old value, so the spinner is started only on the step from
        // zero to one. Later increments just add to the count.
        if (loadingCount == 0) {
            showLoading();
        }

    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        restoreLoading();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // When the activity is recreated, the fragment manager restores the existing fragment. The
        // home fragment is added only when the container is empty, which avoids stacking a
        // duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment) == null) {
            replaceFragment(HomeFragment.Companion.newInstance());

        }
        // No callback: the stored tasks are only loaded
        Task.Companion.load(this, null);

    }
 
    public final void replaceFragment(Fragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        FragmentHelper.instance.replaceFragment(this, R.id.fl_fragment, fragment);
    }

    private final void showLoading() {
        LinearLayout loadingLayout = (LinearLayout) getCachedView(ViewIds.ll_loading);
        Intrinsics.checkExpressionValueIsNotNull(loadingLayout, "ll_loading");
        loadingLayout.setVisibility(View.VISIBLE);
        // Turns from 360 to 0 degrees, which is counter-clockwise, about the view's centre. Each
        // full turn takes 1000 ms and repeats until hideLoading clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        getCachedView(ViewIds.iv_loading).startAnimation(rotateAnimation);
    }
}
