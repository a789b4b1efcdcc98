/*
 * Exercises the task list screen (TaskRunner) and the task result screen against real transfer and
 * rename tasks. Each test starts the main activity; most then build a copy that meets a conflict
 * on a.txt, so the task is still in WORK while the screen is checked. Rows are read by laying out
 * the RecyclerView at a fixed size and taking children by index. Clicks go through the row views
 * and are followed by draining the main looper. The tests cover progress and the screen closing on
 * its own, pause, resume and stop, result counts and filters, a reused row holder, and dismissing
 * tasks.
 */
package net.cytevel.batchfileselector.task;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.MainActivity;
import net.cytevel.batchfileselector.main.clipboard.FileTasks;
import net.cytevel.batchfileselector.main.result.TaskResultFragment;
import net.cytevel.batchfileselector.main.rename.model.RenameItem;
import net.cytevel.batchfileselector.main.result.TaskRunner;
import net.cytevel.batchfileselector.main.task.util.RenameTask;
import net.cytevel.batchfileselector.main.task.util.Task;
import net.cytevel.batchfileselector.main.task.util.TransferTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest extends TaskTestBase {
    MainActivity activity;
    File src, dst;

    /**
     * Each test gets a fresh main activity and empty src and dst folders; the base class has
     * already emptied the global task list.
     */
    @Before
    public void setUp() throws Exception {
        activity = startMain();
        src = tmp.newFolder("src");
        dst = tmp.newFolder("dst");
    }

    /** A copy that waits on a name conflict for a.txt, then copies b.txt. */
    TransferTask conflictingCopy() throws Exception {
        // dst/a.txt holds different content, so the first of the two files meets a conflict, while
        // b.txt does not.
        write(new File(dst, "a.txt"), "old");
        FileTasks.INSTANCE.copy(new ArrayList<>(Arrays.asList(write(new File(src, "a.txt"), "new"), write(new File(src, "b.txt"), "b"))));
        TransferTask task = FileTasks.INSTANCE.createTransferTask(activity, dst.getPath());
        // Returns once the task reports WORK; the conflict dialog may not be showing yet, and
        // answer waits for it.
        waitFor(() -> task.getStatus() == Task.TaskStatus.WORK);
        return task;
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /**
     * Drains the looper, then lays out the list at 720 by 1280, so the child index matches the
     * adapter position while the list is at its top.
     */
    View row(int position) {
        idle();
        RecyclerView list = shown().getView().findViewById(R.id.rv_item);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position);
    }

    void click(int position, int id) {
        row(position).findViewById(id).performClick();
        idle();
    }

    /**
     * Reads a TextView's text as a plain String for equality checks.
     */
    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void pasteOpensTheTaskScreenWhichClosesWhenTheTaskEnds() throws Exception {
        TransferTask task = conflictingCopy();
        // This screen is opened for one task, and its first row must show that task's source and
        // target folders.
        activity.replaceFragment(TaskRunner.companion.newInstance(task));
        idle();
        assertTrue(shown() instanceof TaskRunner);
        assertEquals(src.getPath(), text(row(0), R.id.tv_source));
        assertEquals(dst.getPath(), text(row(0), R.id.tv_target));
        ProgressBar progress = row(0).findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress maximum is the item count of two files.
        assertEquals(2, progress.getMax());
        // Skipping a.txt lets b.txt copy; once the task ends the screen must close on its own,
        // which waitFor polls for.
        answer(null, R.id.rb_skip, false);
        waitFor(() -> task.isFinished() && !(shown() instanceof TaskRunner));
        assertEquals("b", read(new File(dst, "b.txt")));
    }

    @Test
    public void pauseHoldsResumeFinishesAndResultsAreCounted() throws Exception {
        TransferTask task = conflictingCopy();
        // The screen opened without a task lists all tasks, and here that is only the conflicting
        // copy at row 0.
        activity.replaceFragment(TaskRunner.companion.newInstance());
        idle();
        click(0, R.id.tv_pause);
        assertEquals(Task.TaskStatus.PAUSE, task.getStatus());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_resume).getVisibility());
        // Answering while paused must not write anything: after a short sleep a.txt still holds
        // "old" and no item counts as worked.
        answer(null, R.id.rb_override, false);
        Thread.sleep(100);
        assertEquals("old", read(new File(dst, "a.txt")));
        assertEquals(0, task.getWorkedCount());

        // Resume carries out the earlier override answer, then copies b.txt.
        click(0, R.id.tv_resume);
        waitFor(task::isFinished);
        assertEquals("new", read(new File(dst, "a.txt")));
        assertEquals("b", read(new File(dst, "b.txt")));
        // The counters are polled because they update after the task finishes, not at the same
        // moment.
        waitFor(() -> "2".equals(text(row(0), R.id.tv_succeeded)));
        assertEquals("2", text(row(0), R.id.tv_total));
        assertEquals("0", text(row(0), R.id.tv_failed));

        click(0, R.id.tv_detail);
        assertTrue(shown() instanceof TaskResultFragment);
        View result = shown().getView();
        waitFor(() -> "2".equals(text(result, R.id.tv_succeeded)));
        result.findViewById(R.id.ll_failed).performClick();
        idle();
        // The failed filter lists nothing; the succeeded filter lists a.txt first, and getFirst
        // returns the file name.
        assertEquals(0, ((TaskResultFragment) shown()).getDisplayList().size());
        result.findViewById(R.id.ll_succeeded).performClick();
        assertEquals("a.txt", ((TaskResultFragment) shown()).getDisplayList().get(0).getFirst());

        // the detail screen's view made anew counts each result once
        Fragment detail = shown();
        // Detaching and reattaching rebuilds the fragment's view; the total must stay 2 instead of
        // counting each result twice.
        activity.getSupportFragmentManager().beginTransaction().detach(detail).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(detail).commitNow();
        waitFor(() -> "2".equals(text(detail.getView(), R.id.tv_total)));
        assertEquals("2", text(detail.getView(), R.id.tv_succeeded));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsNewTaskAndDismissRemovesTheTaskShown() throws Exception {
        // Four tasks are built in order: a finished rename, a finished copy of an empty folder, a
        // finished copy of c.txt, and then a working conflicting copy.
        RenameItem item = new RenameItem(write(new File(src, "r.txt"), "r"));
        item.setNewName("s.txt");
        RenameTask rename = RenameTask.Companion.create(activity, new ArrayList<>(Arrays.asList(item)));
        waitFor(rename::isFinished);
        File empty = new File(src, "empty");
        empty.mkdir();
        FileTasks.INSTANCE.copy(new ArrayList<>(Arrays.asList(empty)));
        TransferTask nothing = FileTasks.INSTANCE.createTransferTask(activity, dst.getPath());
        waitFor(nothing::isFinished);
        FileTasks.INSTANCE.copy(new ArrayList<>(Arrays.asList(write(new File(src, "c.txt"), "c"))));
        TransferTask copied = FileTasks.INSTANCE.createTransferTask(activity, dst.getPath());
        waitFor(copied::isFinished);
        TransferTask working = conflictingCopy();
        activity.replaceFragment(TaskRunner.companion.newInstance());
        // The first call draws the list once, so that the adapter exists before it is read below.
        row(0);

        // one holder bound in turn to each task, as scrolling does
        RecyclerView list = shown().getView().findViewById(R.id.rv_item);
        TaskRunner.TaskAdapter adapter = (TaskRunner.TaskAdapter) list.getAdapter();
        TaskRunner.TaskAdapter.TaskViewHolder holder = adapter.onCreateViewHolder(list, 0);
        // Given the order asserted at the end, positions 0 to 3 hold the working copy, the c.txt
        // copy, the empty-folder copy and the rename.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // When bound to the finished c.txt copy, the holder must show its detail button.
        waitFor(() -> holder.getDetailButton().getVisibility() == View.VISIBLE);
        adapter.onBindViewHolder(holder, 2);
        // When bound to the empty-folder copy, the holder must hide the detail button.
        assertEquals(View.GONE, holder.getDetailButton().getVisibility());
        adapter.onBindViewHolder(holder, 3);
        // When bound to the rename task, the holder must hide the target layout.
        assertEquals(View.GONE, holder.getTargetLayout().getVisibility());
        working.pause();
        idle();
        // Pausing the task the holder was first bound to must not overwrite the rename's status
        // text now on it.
        assertEquals(rename.getStatusText(), holder.getStatusText().getText().toString());

        // a task added after the rows were bound
        FileTasks.INSTANCE.copy(new ArrayList<>(Arrays.asList(write(new File(src, "d.txt"), "d"))));
        TransferTask added = FileTasks.INSTANCE.createTransferTask(activity, tmp.newFolder("other").getPath());
        waitFor(added::isFinished);
        // The new task is now first, so row 1 shows the c.txt copy; dismissing it must remove that
        // task, leaving the four listed below.
        click(1, R.id.tv_dismiss);
        assertEquals(Arrays.asList(added, working, nothing, rename), Task.getList());
    }

    @Test
    public void stopIgnoresTheRestAndDismissRemovesFinishedTasks() throws Exception {
        TransferTask stopped = conflictingCopy();
        activity.replaceFragment(TaskRunner.companion.newInstance());
        idle();
        // Stop is pressed before the conflict is answered; the override answer is then ignored.
        click(0, R.id.tv_stop);
        answer(null, R.id.rb_override, false);
        waitFor(stopped::isFinished);
        assertEquals("old", read(new File(dst, "a.txt")));
        assertFalse(new File(dst, "b.txt").exists());
        // Both a.txt and b.txt count as ignored, since a.txt keeps "old" and b.txt is never
        // copied.
        waitFor(() -> "2".equals(text(row(0), R.id.tv_ignored)));

        FileTasks.INSTANCE.copy(new ArrayList<>(Arrays.asList(write(new File(src, "c.txt"), "c"))));
        TransferTask done = FileTasks.INSTANCE.createTransferTask(activity, dst.getPath());
        waitFor(done::isFinished);
        // The refresh adds the new task to the screen's list, so row 0 is the new copy and row 1
        // is the stopped copy.
        TaskRunner.refreshTasks((TaskRunner) shown());
        click(1, R.id.tv_dismiss);
        // Dismissing row 1 removes the stopped task from both the global list and the screen's own
        // list.
        assertEquals(Arrays.asList(done), Task.getList());
        assertEquals(1, ((TaskRunner) shown()).getTasks().size());

        shown().getView().findViewById(R.id.tv_dismiss_all).performClick();
        idle();
        // Dismiss all must empty both lists; at this point the only task left is finished.
        assertTrue(Task.getList().isEmpty());
        assertTrue(((TaskRunner) shown()).getTasks().isEmpty());
    }
}
