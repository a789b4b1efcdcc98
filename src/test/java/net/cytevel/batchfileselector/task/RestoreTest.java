/*
 * Checks that tasks saved in the database come back when the main activity starts, and that a
 * transfer stored as working runs on. The first test makes three transfers. One finishes, one is
 * paused with a name conflict on b.txt, and one finishes but is then rewritten in storage to look
 * interrupted. It then clears the in-memory task list and lets the main activity's start-up
 * restore rebuild it from storage. The second test runs a rename task in which one new name is
 * already taken.
 */
package net.cytevel.batchfileselector.task;

import android.app.Activity;

import net.cytevel.batchfileselector.main.MainActivity;
import net.cytevel.batchfileselector.main.clipboard.FileTasks;
import net.cytevel.batchfileselector.main.rename.model.RenameItem;
import net.cytevel.batchfileselector.main.task.model.TaskResult;
import net.cytevel.batchfileselector.main.task.model.TransferTaskItem;
import net.cytevel.batchfileselector.main.task.util.RenameTask;
import net.cytevel.batchfileselector.main.task.util.Task;
import net.cytevel.batchfileselector.main.task.util.TransferTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest extends TaskTestBase {

    @Test
    public void savedTasksAreListedAgainAtStartAndWorkingOnesGoOn() throws Exception {
        // A plain Activity serves as context, so the tasks are created before any main activity
        // start-up restore runs.
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        File src = tmp.newFolder("src"), dst = tmp.newFolder("dst");
        FileTasks.INSTANCE.copy(new ArrayList<>(Arrays.asList(write(new File(src, "a.txt"), "a"))));
        TransferTask finished = FileTasks.INSTANCE.createTransferTask(before, dst.getPath());
        waitFor(finished::isFinished);

        // b.txt already exists in dst, so the second copy meets a name conflict.
        write(new File(dst, "b.txt"), "old");
        FileTasks.INSTANCE.copy(new ArrayList<>(Arrays.asList(write(new File(src, "b.txt"), "b"))));
        TransferTask paused = FileTasks.INSTANCE.createTransferTask(before, dst.getPath());
        // WORK stored by its worker (so the worker's save can't land after the pause's)
        waitFor(() -> com.orm.SugarRecord.findById(TransferTask.class, paused.getId()).getStatus() == Task.TaskStatus.WORK);
        paused.pause();
        FileTasks.INSTANCE.copy(new ArrayList<>(Arrays.asList(write(new File(src, "c.txt"), "c"))));
        // The third copy targets its own folder, so its c.txt can be deleted and checked again
        // without touching dst.
        TransferTask working = FileTasks.INSTANCE.createTransferTask(before, tmp.newFolder("other").getPath());
        waitFor(() -> com.orm.SugarRecord.findById(TransferTask.class, working.getId()).getStatus() == Task.TaskStatus.FINISH);
        // the stored rows, as if the app had stopped while it copied c.txt (the live task's last thread still reads its own status)
        TransferTaskItem.Companion.findByParentId(working.getIdTime()).get(0).setStatus(TransferTaskItem.TransferItemStatus.ING);
        com.orm.SugarRecord.findById(TransferTask.class, working.getId()).setStatus(Task.TaskStatus.WORK);
        // Deleting the copied file means the restored task has to copy c.txt again for the later
        // read to pass.
        new File(tmp.getRoot(), "other/c.txt").delete();

        // With the in-memory list emptied, the three tasks seen after startMain can come only from
        // the restore.
        Task.getList().clear();
        startMain();
        // The asserted order puts the last created task first: 0 is the working copy, 1 is the
        // paused one and 2 is the finished one.
        assertEquals(3, Task.getList().size());
        waitFor(() -> Task.getList().get(0).isFinished());
        assertEquals(working.getIdTime(), Task.getList().get(0).getIdTime());
        // The restored working task must run to the end and copy c.txt again.
        assertEquals("c", read(new File(tmp.getRoot(), "other/c.txt")));
        Task restoredPaused = Task.getList().get(1);
        assertEquals(paused.getIdTime(), restoredPaused.getIdTime());
        assertEquals(Task.TaskStatus.PAUSE, restoredPaused.getStatus());
        // The paused task keeps its single item, b.txt, and stays paused instead of resuming.
        assertEquals(1, restoredPaused.getItemCount());
        Task restoredFinished = Task.getList().get(2);
        assertEquals(dst.getPath(), restoredFinished.getTarget());
        // The finished task keeps its target folder and its stored SUCCESS result.
        assertEquals(TaskResult.TaskStatus.SUCCESS, restoredFinished.getItems().get(0).getStatus());
    }

    @Test
    public void renameTaskRenamesAndSkipsTakenNames() throws Exception {
        MainActivity activity = startMain();
        RenameItem first = new RenameItem(write(tmp.newFile("one.txt"), "1"));
        first.setNewName("uno.txt");
        RenameItem second = new RenameItem(write(tmp.newFile("two.txt"), "2"));
        second.setNewName("taken.txt");
        // taken.txt exists before the task is created, so renaming two.txt to that name must fail
        // and leave two.txt in place.
        write(tmp.newFile("taken.txt"), "t");
        RenameTask task = RenameTask.Companion.create(activity, new ArrayList<>(Arrays.asList(first, second)));
        waitFor(task::isFinished);
        assertEquals("1", read(new File(tmp.getRoot(), "uno.txt")));
        assertFalse(new File(tmp.getRoot(), "one.txt").exists());
        assertTrue(new File(tmp.getRoot(), "two.txt").exists());
        // Results follow the input order: index 0 is one.txt, which succeeds, and index 1 is
        // two.txt, which fails.
        assertEquals(TaskResult.TaskStatus.SUCCESS, task.getItems().get(0).getStatus());
        assertEquals(TaskResult.TaskStatus.FAIL, task.getItems().get(1).getStatus());
    }
}
