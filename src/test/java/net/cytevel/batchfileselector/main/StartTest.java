/*
 * Starts `MainActivity` and checks that the home fragment lists storages with the primary external
 * storage first. A click on that entry replaces the content with an `ExplorerListFragment` at that
 * path, while the home fragment stays in the fragment manager, hidden.
 */
package net.cytevel.batchfileselector.main;

import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.filelist.ExplorerListFragment;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsHomeWithPrimaryStorageAndOpensIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        assertTrue(shown instanceof HomeFragment);
        LinearLayout storages = shown.getView().findViewById(R.id.ll_storage);
        // The first storage row's `tv_path` must show the path from
        // `Environment.getExternalStorageDirectory()`.
        assertTrue(storages.getChildCount() >= 1);
        String primary = Environment.getExternalStorageDirectory().getPath();
        assertEquals(primary, ((TextView) storages.getChildAt(0).findViewById(R.id.tv_path)).getText().toString());

        storages.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        assertTrue(list instanceof ExplorerListFragment);
        assertEquals(primary, ((ExplorerListFragment) list).getState().getPath());
        // The home fragment is hidden rather than removed, so it is still present after the list
        // opens.
        assertTrue(shown.isHidden());
    }
}
