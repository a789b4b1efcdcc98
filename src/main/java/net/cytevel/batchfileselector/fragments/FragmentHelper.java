package net.cytevel.batchfileselector.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public final class FragmentHelper {

    public static final FragmentHelper instance = new FragmentHelper();

    private FragmentHelper() {

    }


    // Does nothing when the container holds no fragment yet; failures are ignored.
    public final void replaceFragment(FragmentActivity activity, int putId, Fragment fragment) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.a();
            Fragment originFragment = fm.findFragmentById(putId);
            if(originFragment != null) {
                transaction.i(originFragment);
                transaction.b(putId, fragment);
                transaction.l(0);
                transaction.e((String)null);
                transaction.f();
            }
        }catch (Exception e) {

        }
    }


    public final void popAllBackStack(FragmentActivity activity) {
        if (getBackStackCount(activity) > 0) {
            FragmentManager fm;
            if (activity != null) {
                fm = activity.getSupportFragmentManager();
            } else {
              throw null;
            }

            fm.h();
        }
    }


    public final List<Fragment> getFragments(FragmentActivity activity) {
        FragmentManager fm;
        List list;
        if (activity != null) {
            fm = activity.getSupportFragmentManager();
        } else {
            throw null;
        }

        list = fm.getFragments();
        return list;
    }

    public final int getBackStackCount(FragmentActivity activity) {
        FragmentManager fm;
        if (activity != null) {
            fm = activity.getSupportFragmentManager();
        } else {
            throw null;
        }

        return fm.e();
    }


    // Clears the back stack, then puts the fragment into the container; failures are ignored.
    public final void resetWithFragment(FragmentActivity activity, int putId, Fragment fragment) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.i((String)null, 1);
            FragmentTransaction transaction = fm.a();
            transaction.j(putId, fragment);
            transaction.l(0);
            transaction.f();
        }catch (Exception e) {

        }
    }




}
