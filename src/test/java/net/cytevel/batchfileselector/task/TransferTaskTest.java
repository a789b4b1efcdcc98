/*
 * Tests transfer tasks created from the FileTasks clipboard against real files. setUp writes three
 * flat files and one nested file under src, each holding content that starts with "new". The tests
 * write other content to dst to force name conflicts. They cover copy against cut, the clipboard
 * on an empty selection and after clear, and the skip, rename and override answers for one item or
 * for all. They also cover pausing while a conflict dialog waits, the stored answer used when the
 * context is not an Activity, and clearing finished tasks.
 */
package net.cytevel.batchfileselector.task;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.clipboard.FileTasks;
import net.cytevel.batchfileselector.main.explorer.model.TransferExistAction;
import net.cytevel.batchfileselector.main.task.model.TaskResult;
import net.cytevel.batchfileselector.main.task.model.TransferTaskItem;
import net.cytevel.batchfileselector.main.task.util.Task;
import net.cytevel.batchfileselector.main.task.util.TransferTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferTaskTest extends TaskTestBase {
    Activity activity;
    File src, dst;

    @Before
    public void setUp() throws Exception {
        // A plain Activity is the context that conflict dialogs are shown on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        src = tmp.newFolder("src");
        dst = tmp.newFolder("dst");
        write(new File(src, "a.txt"), "new-a");
        write(new File(src, "b.txt"), "new-b");
        write(new File(src, "c.txt"), "new-c");
        write(new File(src, "d/e/f.txt"), "deep");
    }

    ArrayList<File> files(String... names) {
        ArrayList<File> list = new ArrayList<>();
        for (String name : names) list.add(new File(src, name));
        return list;
    }

    /**
     * Waits without answering dialogs, so it is used only where no conflict needs an answer.
     */
    TransferTask paste(File target) {
        TransferTask task = FileTasks.INSTANCE.createTransferTask(activity, target.getPath());
        waitFor(task::isFinished);
        return task;
    }

    @Test
    public void copyKeepsSourceAndMoveRemovesIt() throws Exception {
        FileTasks.INSTANCE.copy(files("a.txt", "b.txt", "d"));
        // The folder d counts as one clipboard entry, giving a count of 3, and the source folder
        // is recorded as src.
        assertEquals(3, FileTasks.INSTANCE.getCount());
        assertEquals(src.getPath(), FileTasks.INSTANCE.getSourceDir());
        TransferTask copy = paste(dst);
        // Pasting empties the clipboard, and the new task is at the head of the global list.
        assertEquals(0, FileTasks.INSTANCE.getCount());
        assertSame(copy, Task.getList().get(0));
        assertEquals("new-a", read(new File(dst, "a.txt")));
        assertEquals("new-b", read(new File(dst, "b.txt")));
        assertEquals("deep", read(new File(dst, "d/e/f.txt")));
        assertTrue(new File(src, "d/e/f.txt").exists());
        // There are three items, not four, because the nested folder d is a single item.
        assertEquals(3, copy.getItemCount());
        for (TaskResult result : copy.getItems()) assertEquals(TaskResult.TaskStatus.SUCCESS, result.getStatus());

        File moved = tmp.newFolder("moved");
        // keep exists in both folders but is not selected, so after the cut it must still be in
        // src.
        new File(src, "keep").mkdir();
        new File(moved, "keep").mkdir();
        FileTasks.INSTANCE.cut(files("a.txt", "b.txt", "d"));
        assertTrue(FileTasks.INSTANCE.isCut());
        paste(moved);
        assertTrue(new File(src, "keep").isDirectory());
        assertEquals("new-a", read(new File(moved, "a.txt")));
        assertEquals("deep", read(new File(moved, "d/e/f.txt")));
        assertFalse(new File(src, "a.txt").exists());
        assertFalse(new File(src, "d").exists());
        assertTrue(new File(src, "c.txt").exists());
    }

    @Test
    public void clipboardKeepsOldFilesOnEmptySelectionAndEmptiesOnPaste() {
        FileTasks.INSTANCE.copy(files("a.txt"));
        FileTasks.INSTANCE.cut(new ArrayList<>());
        // Cutting an empty list leaves the earlier copy of a.txt on the clipboard.
        assertEquals(1, FileTasks.INSTANCE.getCount());
        FileTasks.INSTANCE.clear();
        // Once the clipboard is cleared, there is nothing to paste and no task is created.
        assertNull(FileTasks.INSTANCE.createTransferTask(activity, dst.getPath()));
    }

    @Test
    public void conflictsSkipRenameForAllAndOverwrite() throws Exception {
        write(new File(dst, "a.txt"), "old-a");
        write(new File(dst, "b.txt"), "old-b");
        write(new File(dst, "c.txt"), "old-c");
        TransferExistAction.Companion.setAction(TransferExistAction.OVERRIDE);
        FileTasks.INSTANCE.copy(files("a.txt", "b.txt", "c.txt"));
        TransferTask task = FileTasks.INSTANCE.createTransferTask(activity, dst.getPath());

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        // With OVERRIDE stored, the first dialog opens with the override option already checked,
        // and it names the existing target path.
        assertTrue(((RadioButton) first.findViewById(R.id.rb_override)).isChecked());
        assertEquals(new File(dst, "a.txt").getPath(), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // a.txt is skipped for this item only; then a different, second dialog answers rename for
        // all, so c.txt needs no third dialog, giving two dialogs in all.
        answer(null, R.id.rb_skip, false);
        answer(first, R.id.rb_rename, true);
        waitFor(task::isFinished);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        assertEquals("old-a", read(new File(dst, "a.txt")));
        assertEquals("old-b", read(new File(dst, "b.txt")));
        // Rename keeps the existing file and writes the new one with " (1)" before the extension.
        assertEquals("new-b", read(new File(dst, "b (1).txt")));
        assertEquals("new-c", read(new File(dst, "c (1).txt")));
        ArrayList<TaskResult> items = task.getItems();
        // The skipped a.txt is IGNORE and the renamed b.txt is SUCCESS.
        assertEquals(TaskResult.TaskStatus.IGNORE, items.get(0).getStatus());
        assertEquals(TaskResult.TaskStatus.SUCCESS, items.get(1).getStatus());

        FileTasks.INSTANCE.copy(files("a.txt"));
        TransferTask again = FileTasks.INSTANCE.createTransferTask(activity, dst.getPath());
        // The last dialog of the earlier task is passed as previous, so the helper waits for this
        // task's new dialog.
        answer(ShadowDialog.getLatestDialog(), R.id.rb_override, false);
        waitFor(again::isFinished);
        assertEquals("new-a", read(new File(dst, "a.txt")));
    }

    @Test
    public void pausedBeforeTheCopyKeepsTheExistingFileAndResumeKeepsBoth() throws Exception {
        write(new File(dst, "a.txt"), "old");
        FileTasks.INSTANCE.copy(files("a.txt"));
        TransferTask task = FileTasks.INSTANCE.createTransferTask(activity, dst.getPath());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The pause comes while the conflict dialog is open, and the rename answer is given after
        // it.
        task.pause();
        answer(null, R.id.rb_rename, false);
        // The wait ends once the item is marked ING and no thread runs TransferTask code, so the
        // task has stopped without writing and a.txt still holds "old".
        waitFor(() -> task.getPendingItems().get(0).getStatus() == TransferTaskItem.TransferItemStatus.ING && noTransferThread());
        assertEquals("old", read(new File(dst, "a.txt")));
        task.resume();
        waitFor(task::isFinished);
        assertEquals("old", read(new File(dst, "a.txt")));
        // Resume carries out the rename answer, so both files exist.
        assertEquals("new-a", read(new File(dst, "a (1).txt")));
    }

    /**
     * Returns true only when no live thread has a frame whose class name starts with
     * TransferTask's name, which also covers its nested classes.
     */
    static boolean noTransferThread() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(TransferTask.class.getName())) return false;
        return true;
    }

    @Test
    public void withoutAnActivityTheStoredAnswerIsUsed() throws Exception {
        write(new File(dst, "a.txt"), "old-a");
        TransferExistAction.Companion.setAction(TransferExistAction.RENAME);
        FileTasks.INSTANCE.copy(files("a.txt"));
        // The application context is not an Activity, so no dialog is shown and the stored RENAME
        // answer decides the conflict.
        TransferTask task = FileTasks.INSTANCE.createTransferTask(RuntimeEnvironment.getApplication(), dst.getPath());
        waitFor(task::isFinished);
        assertEquals("old-a", read(new File(dst, "a.txt")));
        assertEquals("new-a", read(new File(dst, "a (1).txt")));
    }

    @Test
    public void clearFinishedKeepsRunningTasks() throws Exception {
        FileTasks.INSTANCE.copy(files("a.txt"));
        paste(dst);
        write(new File(dst, "b.txt"), "old");
        FileTasks.INSTANCE.copy(files("b.txt"));
        TransferTask running = FileTasks.INSTANCE.createTransferTask(activity, dst.getPath());
        // The first copy has finished; the second is still in WORK on its conflict when the
        // finished tasks are cleared, so only the running task must remain.
        waitFor(() -> running.getStatus() == Task.TaskStatus.WORK);
        Task.Companion.clearFinished(null);
        assertEquals(Arrays.asList(running), Task.getList());
    }
}
