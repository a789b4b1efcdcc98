/*
 * Gives every task test a TemporaryFolder, and empties the global task list before each test.
 * Helpers start the main activity and wait out its restore thread. waitFor polls a condition while
 * draining the main looper, write and read handle UTF-8 files, and answer picks an option in a
 * conflict dialog. Transfer and rename work runs off the main thread, so tests wait on a condition
 * instead of asserting right after a task starts.
 */
package net.cytevel.batchfileselector.task;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.MainActivity;
import net.cytevel.batchfileselector.main.task.util.Task;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the task tests: real files in a temp folder, waiting on the background threads. */
public abstract class TaskTestBase {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void clearTasks() {
        // The task list is static, so without this step tasks from an earlier test in the same JVM
        // would remain.
        Task.getList().clear();
    }

    /** Starts the app and waits for the restore of saved tasks that onCreate starts on its own thread. */
    static MainActivity startMain() throws InterruptedException {
        java.util.Set<Thread> earlier = new java.util.HashSet<>(Thread.getAllStackTraces().keySet()); // earlier tests' threads may still run
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The short sleep lets the restore thread start, so that it appears in the thread snapshot
        // below.
        Thread.sleep(50);
        // Any new thread with a stack frame from Task.TaskCompanion is joined, so the restore has
        // ended before the test goes on.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (earlier.contains(thread)) continue;
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(Task.TaskCompanion.class.getName())) {
                    thread.join();
                    break;
                }
            }
        }
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 5 ms for up to 10 seconds and drains the looper on each round, so work the
     * background threads post to the main thread can run. A timeout fails the test with "timed
     * out". The final idle runs anything posted just as the condition became true.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        idle();
    }

    /**
     * Creates any missing parent folders and returns the same file, so the call can sit inside a
     * list being built.
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits for a conflict dialog other than {@code previous}, then answers it. */
    static Dialog answer(Dialog previous, int radioId, boolean forAll) {
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radioId)).setChecked(true);
        dialog.findViewById(forAll ? R.id.tv_for_all : R.id.tv_for_one).performClick();
        idle();
        return dialog;
    }
}
