/*
 * Walks through every item of a row's long-press menu in one test, in an order where later steps
 * rely on earlier state. Cut and copy are checked through the shared `FileTasks` clipboard, and
 * rename is checked through the list's items, its selection and the renamed file's size. Details,
 * share, bookmark and delete come next, then open on a folder and on a file no app handles, and
 * finally move-to and copy-to, which leave for the home screen.
 */
package net.cytevel.batchfileselector.filelist;

import android.view.View;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.clipboard.FileTasks;
import net.cytevel.batchfileselector.main.explorer.model.Bookmark;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LongPressTest extends FileListTestBase {
    void menu(String name, int item) {
        // `performLongClick()` returns true only when a listener consumed it; the dialog it opens
        // is the one `dialog()` then returns.
        assertTrue(row(name).performLongClick()); // consumed, so no click follows
        press(dialog(), item);
    }

    boolean homeShown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof HomeFragment;
    }

    @Test
    public void eachMenuItemDoesWhatItsButtonSays() throws Exception {
        File dir = tmp.newFolder("d");
        file(dir, "a.txt", 1);
        file(dir, "b.txt", 2);
        File sub = new File(dir, "sub");
        sub.mkdir();
        open(dir);
        // Cut and then copy of the same file keep one entry in `FileTasks` and only flip
        // `isCut()`.
        menu("a.txt", R.id.tv_cut);
        assertEquals(1, FileTasks.INSTANCE.getCount());
        assertTrue(FileTasks.INSTANCE.isCut());
        menu("a.txt", R.id.tv_copy);
        assertFalse(FileTasks.INSTANCE.isCut());

        // Renaming `b.txt` to the taken name `a.txt` yields `a (1).txt`, and the selection follows
        // the renamed file. Its length of 2 after leaving select mode shows it is `b.txt`'s data.
        select("b.txt");
        menu("b.txt", R.id.tv_rename);
        assertEquals("b.txt", text(dialog(), R.id.et_name));
        type(dialog(), "a.txt");
        press(dialog(), R.id.tv_ok);
        settle();
        assertEquals(Arrays.asList("a.txt", "a (1).txt", "sub"), names());
        assertEquals(Arrays.asList(new File(dir, "a (1).txt")), list().getState().getSelectedFiles());
        tap(R.id.tv_mode_view);
        assertEquals(2, new File(dir, "a (1).txt").length());

        menu("a.txt", R.id.tv_detail);
        assertEquals("a.txt", text(dialog(), R.id.tv_name));
        menu("a.txt", R.id.tv_share);
        assertEquals(1, shared().size());
        menu("sub", R.id.tv_bookmark);
        press(dialog(), R.id.tv_ok);
        assertNotNull(Bookmark.Companion.findByPath(sub.getPath()));
        menu("a (1).txt", R.id.tv_delete);
        press(dialog(), R.id.tv_yes);
        settle();
        assertEquals(Arrays.asList("a.txt", "sub"), names());

        // Opening a folder navigates the list into it, and back returns to `d`.
        menu("sub", R.id.tv_open);
        settle();
        assertEquals(sub.getPath(), list().getState().getPath());
        activity.onBackPressed();
        idle();
        // With `checkActivities(true)`, starting an activity nothing can handle fails. Opening
        // `a.txt` therefore ends in the error toast and the hidden loading view, after the list is
        // back on `d`.
        shadowOf(activity.getApplication()).checkActivities(true); // no app opens a.txt
        menu("a.txt", R.id.tv_open);
        waitFor(() -> dir.getPath().equals(list().getState().getPath()));
        settle();
        assertEquals(activity.getString(R.string.explorer_list_fragment_error_open), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, list().getView().findViewById(R.id.view_loading).getVisibility());
        // Move-to leaves for the home screen with `isCut()` true, and back returns to the list for
        // the copy-to case.
        menu("a.txt", R.id.tv_move_to);
        assertTrue(homeShown());
        assertTrue(FileTasks.INSTANCE.isCut());
        activity.onBackPressed();
        idle();
        menu("a.txt", R.id.tv_copy_to);
        assertTrue(homeShown());
        assertFalse(FileTasks.INSTANCE.isCut());
    }
}
