package net.cytevel.batchfileselector.main;

import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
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
    private HashMap viewCache;

    public static final int getLoadingCount() {
        return loadingCount;
    }

    public static final void setLoadingCount(int loadingCount) {
        MainActivity.loadingCount = loadingCount;
    }

    private final void restoreLoading() {
        if (loadingCount > 0) {
            showLoading();
        }
    }

    public final void addFragment(Fragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        FragmentHelper.instance.addFragment(this, R.id.fl_fragment, fragment);
    }
 

    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
         View view = (View) this.viewCache.get(Integer.valueOf(i));
         if (view == null) {
             view = findViewById(i);
             this.viewCache.put(Integer.valueOf(i), view);

         }
        return view;
    }

    public final void hideLoading() {
        final class HideLoadingTask extends Lambda<Unit> implements Function0<Unit> {
            HideLoadingTask() {
                super(0);
            }

            @Override
            public Unit invoke() {

                LinearLayout linearLayout = (LinearLayout) MainActivity.this.getCachedView(ViewIds.ll_loading);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_loading");
                if (linearLayout.getVisibility() == 0) {
                    int loadingCount = MainActivity.getLoadingCount() - 1;
                    MainActivity.setLoadingCount(loadingCount);
                    if (loadingCount == 0) {
                        LinearLayout linearLayout2 = (LinearLayout) MainActivity.this.getCachedView(ViewIds.ll_loading);
                        Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "ll_loading");
                        linearLayout2.setVisibility(4);
                        ((ImageView) MainActivity.this.getCachedView(ViewIds.iv_loading)).clearAnimation();

                    }
                } else {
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
        if (loadingCount == 0) {
            MainActivity.this.showLoading();
        }

    }
 
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_activity);
        MainActivity.this.restoreLoading();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment) == null) {
            MainActivity.this.replaceFragment(HomeFragment.Companion.newInstance());

        }
        // Second argument left at its default value
        Task.Companion.load$default(Task.Companion, MainActivity.this, null, 2, null);

    }
 
    public final void replaceFragment(Fragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        FragmentHelper.instance.replaceFragment(this, R.id.fl_fragment, fragment);
    }

    private final void showLoading() {
        LinearLayout linearLayout = (LinearLayout) getCachedView(ViewIds.ll_loading);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_loading");
        linearLayout.setVisibility(0);
        RotateAnimation rotateAnimation = new RotateAnimation(360.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(-1);
        ((ImageView) getCachedView(ViewIds.iv_loading)).startAnimation(rotateAnimation);
    }
}
