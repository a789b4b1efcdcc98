/*
 * Drives the bookmark edit screen end to end under Robolectric. Three bookmarks are stored, the
 * main activity is started, and the edit screen is opened from the home screen. The single test
 * then moves, deletes and renames rows through the drag list's adapter and the row buttons. After
 * saving, it checks both the stored bookmark order and the bookmark list that the home screen
 * rebuilds. The helpers find the fragment in the main container and lay out the list, so that rows
 * can be found by the name they show.
 */
package net.cytevel.batchfileselector.settings;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.MainActivity;
import net.cytevel.batchfileselector.main.explorer.model.Bookmark;
import net.cytevel.batchfileselector.main.filelist.BookmarkEditArgs;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkEditTest {
    private MainActivity activity;

    /**
     * Runs every queued main-looper task, so that clicks, fragment transactions and dialog shows
     * take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the fragment now in the activity's main container; the test uses its class to tell
     * which screen is showing.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /**
     * Measures and lays out the drag list's RecyclerView at a fixed 720 by 1280 on each call, so
     * that its children match the adapter's current data; only rows that fit in that area become
     * children.
     */
    private RecyclerView rows() {
        RecyclerView rv = ((DragListView) shown().getView().findViewById(R.id.lv_item)).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    /**
     * Matches rows by the text of their name label, not by adapter position, so a row is found
     * wherever a move has put it; throws AssertionError when no laid-out row shows the name.
     */
    private View row(String name) {
        RecyclerView rv = rows();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Keeps list order, so the saved order can be compared with a plain list of strings.
     */
    private static List<String> names(List<Bookmark> bookmarks) {
        List<String> names = new ArrayList<>();
        for (Bookmark b : bookmarks) {
            names.add(b.getName());
        }
        return names;
    }

    @Test
    public void reorderRenameDeleteAndSaveShowOnHome() {
        // The bookmarks are stored before the activity starts, so the home screen has them when it
        // is first built.
        Bookmark.Companion.addBookmark("/a", "A");
        Bookmark.Companion.addBookmark("/b", "B");
        Bookmark.Companion.addBookmark("/c", "C");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shown().getView().findViewById(R.id.tv_edit_bookmark).performClick();
        idle();
        assertTrue(shown() instanceof BookmarkEditArgs);

        // A drag ends in the adapter moving the item: A goes to the end
        ((DragItemAdapter<?, ?>) rows().getAdapter()).changeItemPosition(0, 2);
        idle();

        // Delete C, whose row was bound at another position before the drag
        row("C").findViewById(R.id.tv_delete).performClick();
        idle();
        // Two rows remain, so the delete button of the row showing C removed C, even though C now
        // sits at a different position.
        assertEquals(2, rows().getAdapter().getItemCount());

        // Rename B: the new label shows at once
        row("B").findViewById(R.id.tv_rename).performClick();
        idle();
        // The rename dialog is reached as the latest dialog shown; its text field and OK button
        // are looked up inside it.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("Bee");
        rename.findViewById(R.id.tv_ok).performClick();
        idle();
        // row throws when no row shows Bee, so this call alone asserts that the list changed
        // before saving.
        row("Bee");

        shown().getView().findViewById(R.id.tv_save).performClick();
        idle();

        List<String> expected = new ArrayList<>();
        expected.add("Bee");
        expected.add("A");
        // The expected order follows from the steps: B, C, A after the move, then B, A after the
        // delete, then Bee, A after the rename.
        assertEquals(expected, names(Bookmark.Companion.listBookmarks()));
        assertTrue(shown() instanceof HomeFragment);
        // The home screen's bookmark list must show the saved result: two entries, the first
        // labelled Bee and the second with A's path "/a".
        LinearLayout list = shown().getView().findViewById(R.id.ll_bookmark);
        assertEquals(2, list.getChildCount());
        assertEquals("Bee", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("/a", ((TextView) list.getChildAt(1).findViewById(R.id.tv_path)).getText().toString());
    }
}
