/*
 * Drives the app's file list under Robolectric the way a user would, for the tests that extend it.
 * `open()` saves a setting with thumbnails off, bookmarks a temp folder, starts `MainActivity` and
 * clicks the bookmark's row, then waits in `settle()` until loading is over. It sets `activity`,
 * which every other instance helper reads, so `open()` has to run first. `list()` looks up the
 * fragment in `fl_fragment` on each call, so the helpers follow whatever screen is current.
 * `row()` lays the `RecyclerView` out before asking for a view holder, because rows only exist
 * once the list has been laid out.
 */
package net.cytevel.batchfileselector.filelist;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.MainActivity;
import net.cytevel.batchfileselector.main.explorer.model.Bookmark;
import net.cytevel.batchfileselector.main.explorer.model.FileItem;
import net.cytevel.batchfileselector.main.filelist.ExplorerListFragment;
import net.cytevel.batchfileselector.main.setting.model.AppSetting;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opens a temp folder's list the way a user does: a bookmark on the home screen, tapped. */
public abstract class FileListTestBase {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by `open()` and null before it, so `list()`, `names()`, `tap()` and `shared()` only work
     * after `open()`.
     */
    MainActivity activity;

    /**
     * Runs every task queued on the main looper so that posted UI work lands before the next
     * check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition and idles the main looper between checks, failing after 10 seconds; the
     * 5 ms sleep gives background threads time to post their results.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets the list's background work end: its loading view is hidden for a while. */
    void settle() {
        // `quiet` counts back-to-back passes with the loading view not visible, and any visible
        // pass resets it to 0. The method returns only after 10 quiet passes in a row, so a brief
        // gap between two loads does not end the wait.
        for (int quiet = 0; quiet < 10; ) {
            idle();
            View loading = list().getView().findViewById(R.id.view_loading);
            quiet = loading.getVisibility() == View.VISIBLE ? 0 : quiet + 1;
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Writes `size` zero bytes, overwriting an existing file of that name; the sizes are what the
     * size sort and length checks compare.
     */
    static File file(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    ExplorerListFragment open(File dir) {
        // Thumbnails off: rows show their type's icon at once.
        AppSetting setting = AppSetting.Companion.get();
        setting.setShowThumbnail(false);
        setting.save();
        // The bookmark is saved before the activity is built so the home screen lists it; the code
        // takes the last child of `ll_bookmark` as this new bookmark.
        Bookmark.Companion.addBookmark(dir.getPath(), "test");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        LinearLayout bookmarks = activity.findViewById(R.id.ll_bookmark);
        bookmarks.getChildAt(bookmarks.getChildCount() - 1).performClick();
        idle();
        settle();
        return list();
    }

    /**
     * Casts the current content fragment; after navigating to home, for example, this cast throws.
     */
    ExplorerListFragment list() {
        return (ExplorerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /**
     * Reads names in the state's item order, which is the sorted order the adapter positions
     * follow.
     */
    List<String> names() {
        List<String> names = new ArrayList<>();
        for (FileItem item : list().getState().getItems()) names.add(item.getFile().getName());
        return names;
    }

    /** The list laid out at the given height. */
    RecyclerView layout(int height) {
        // Measures at an exact 720 px width and the given height, then lays out, so the
        // `RecyclerView` binds rows for that many pixels.
        RecyclerView rv = list().getView().findViewById(R.id.rv_file);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, height);
        return rv;
    }

    /** The row view of the entry with this name. */
    View row(String name) {
        // The 4000 px height makes every row of these small folders bound, and the index in
        // `names()` equals the adapter position.
        return layout(4000).findViewHolderForAdapterPosition(names().indexOf(name)).itemView;
    }

    String text(int id) {
        return ((TextView) list().getView().findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each tap is followed by `settle()` so any reload or selection work it starts finishes before
     * the caller asserts.
     */
    void tap(int id) {
        list().getView().findViewById(id).performClick();
        settle();
    }

    void tapRow(String name) {
        row(name).performClick();
        settle();
    }

    /**
     * Switches to single-select mode first, so row taps toggle selection instead of opening the
     * entry.
     */
    void select(String... names) {
        tap(R.id.tv_mode_select_single);
        for (String name : names) tapRow(name);
    }

    /** The share chooser's streams. */
    List<Uri> shared() {
        // Sharing goes through a chooser, so the real `ACTION_SEND_MULTIPLE` intent sits inside it
        // as `EXTRA_INTENT`; `getNextStartedActivity()` also consumes that recorded start.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so the dialog's action and any screen change it posts have run.
     */
    static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_name)).setText(text);
    }
}
