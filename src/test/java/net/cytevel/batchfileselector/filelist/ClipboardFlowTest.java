package net.cytevel.batchfileselector.filelist;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.clipboard.FileTasks;
import net.cytevel.batchfileselector.main.explorer.model.Bookmark;
import net.cytevel.batchfileselector.main.filelist.ExplorerListFragment;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;
import net.cytevel.batchfileselector.main.result.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.*;

/** Cut/copy, move to/copy to and paste as a user does them in the file list. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardFlowTest extends FileListTestBase {
    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /** A button that leaves the list: no waiting for the list's own work. */
    void press(int id) {
        list().getView().findViewById(id).performClick();
        idle();
    }

    /** Move to: the home in move mode, the target's bookmark, the target's list in move mode. */
    void pickTarget(int button) {
        press(button);
        assertTrue(shown() instanceof HomeFragment);
        LinearLayout bookmarks = shown().getView().findViewById(R.id.ll_bookmark);
        bookmarks.getChildAt(0).performClick(); // "dst", added first
        idle();
        settle();
        assertTrue(list().getState().getMovePending());
    }

    @Test
    public void copyPasteMoveToAndCancel() throws Exception {
        File root = tmp.getRoot();
        File src = tmp.newFolder("src"), dst = tmp.newFolder("dst");
        file(src, "a.txt", 1);
        file(src, "b.txt", 2);
        file(src, "c.txt", 3);
        Bookmark.Companion.addBookmark(dst.getPath(), "dst");
        open(src);

        // Move to: b.txt goes to dst; the move screens close and the source list shows again.
        select("b.txt");
        pickTarget(R.id.tv_move_to);
        assertEquals(View.VISIBLE, list().getView().findViewById(R.id.tv_paste).getVisibility());
        press(R.id.tv_paste);
        waitFor(() -> new File(dst, "b.txt").exists() && !new File(src, "b.txt").exists());
        waitFor(() -> shown() instanceof ExplorerListFragment && list().getState().getPath().equals(src.getPath()));
        assertEquals(0, FileTasks.INSTANCE.getCount());

        // Copy, go up and into dst, paste: the source keeps its file.
        select("a.txt");
        tap(R.id.tv_copy);
        assertEquals(1, FileTasks.INSTANCE.getCount());
        assertEquals(activity.getString(R.string.explorer_list_fragment_tv_copy) + " (1)", text(R.id.tv_copy));
        press(R.id.iv_task); // the task list and back: the clipboard stays
        activity.onBackPressed();
        idle();
        assertEquals(1, FileTasks.INSTANCE.getCount());
        tap(R.id.iv_up_level);
        assertEquals(root.getPath(), list().getState().getPath());
        tapRow("dst");
        press(R.id.tv_paste);
        waitFor(() -> new File(dst, "a.txt").exists());
        assertTrue(new File(src, "a.txt").exists());

        // Copy to, then cancel: the clipboard empties and nothing is copied.
        waitFor(() -> shown() instanceof ExplorerListFragment && names().contains("a.txt")); // the target's list reloads
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        settle();
        assertEquals(src.getPath(), list().getState().getPath());
        select("c.txt");
        pickTarget(R.id.tv_copy_to);
        press(R.id.tv_cancel);
        assertEquals(0, FileTasks.INSTANCE.getCount());
        waitFor(() -> shown() instanceof ExplorerListFragment && list().getState().getPath().equals(src.getPath()));
        assertFalse(new File(dst, "c.txt").exists());
        press(R.id.iv_task);
        assertTrue(shown() instanceof TaskRunner);
    }
}
