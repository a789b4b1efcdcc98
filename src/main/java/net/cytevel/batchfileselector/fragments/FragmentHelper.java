/*
 * Stateless singleton that wraps a FragmentActivity's support FragmentManager. It replaces, adds
 * or resets the fragment in a container and reads or pops the back stack. The three container
 * operations swallow every exception. The back-stack helpers throw NullPointerException when given
 * a null activity.
 */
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


    // Hides the fragment the container shows (kept on the back stack), then shows the new one; failures are ignored.
    public final void replaceFragment(FragmentActivity activity, int putId, Fragment fragment) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // This is the fragment currently placed in the container, if any. When there is none,
            // the new fragment is added without a back-stack entry.
            Fragment originFragment = fm.findFragmentById(putId);
            if(originFragment != null) {
                transaction.hide(originFragment);
                // Back then reverses this transaction, removing the new fragment and showing the
                // hidden one again.
                transaction.addToBackStack(null);
            }
            transaction.add(putId, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            // The commit is asynchronous, so the change happens after this method returns.
            transaction.commit();
        }catch (Exception e) {

        }
    }

    // Puts the fragment over the container's content, on the back stack; failures are ignored.
    public final void addFragment(FragmentActivity activity, int putId, Fragment fragment) {
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(putId, fragment);
            // With no name, the entry can only be popped in order, one at a time.
            transaction.addToBackStack(null);
            transaction.commit();
        }catch (Exception e) {

        }
    }


    public final void popBackStack(FragmentActivity activity) {
        // Popping only when an entry exists makes this a no-op on an empty back stack.
        if (getBackStackCount(activity) > 0) {
            FragmentManager fm;
            if (activity != null) {
                fm = activity.getSupportFragmentManager();
            } else {
              // The throw null statement raises NullPointerException.
              throw null;
            }

            fm.popBackStack();
        }
    }


    public final List<Fragment> getFragments(FragmentActivity activity) {
        FragmentManager fm;
        if (activity != null) {
            fm = activity.getSupportFragmentManager();
        } else {
            throw null;
        }

        // Returns the fragments the manager currently holds, including hidden ones.
        return fm.getFragments();
    }

    public final int getBackStackCount(FragmentActivity activity) {
        FragmentManager fm;
        if (activity != null) {
            fm = activity.getSupportFragmentManager();
        } else {
            throw null;
        }

        return fm.getBackStackEntryCount();
    }


    // Clears the back stack, then puts the fragment into the container; failures are ignored.
    public final void resetWithFragment(FragmentActivity activity, int putId, Fragment fragment) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            // A null name with the inclusive flag pops every back-stack entry. replace then leaves
            // only the new fragment in the container.
            fm.popBackStack((String)null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(putId, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
        }catch (Exception e) {

        }
    }




}
