/*
 * Runs batch rename through its screens in a fresh `MainActivity` per test. Most tests call
 * `openMethod()`, which creates files in the temp folder, shows `MethodListFragment` directly and
 * taps a method row. Indices 0 to 3 lead to add text, remove characters, search and names from a
 * list. Each helper reads views from the fragment currently in `fl_fragment`, so after every
 * navigation it works on the new screen. New names are computed off the main thread, so
 * `awaitNewName()` and `waitFor()` poll until they are ready before `preview()` opens the list of
 * rows. Apply starts a `Task`, which the tests take from `Task.getList()` and wait on.
 */
package net.cytevel.batchfileselector.rename;

import android.app.Dialog;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.MainActivity;
import net.cytevel.batchfileselector.main.filelist.ExplorerListFragment;
import net.cytevel.batchfileselector.main.rename.MethodListFragment;
import net.cytevel.batchfileselector.main.rename.SequenceTagFragment;
import net.cytevel.batchfileselector.main.rename.TagDateTimeFragment;
import net.cytevel.batchfileselector.main.rename.model.RenameTag;
import net.cytevel.batchfileselector.main.rename.view.RenameEditText;
import net.cytevel.batchfileselector.main.task.util.RenameTask;
import net.cytevel.batchfileselector.main.task.util.Task;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Batch rename through its screens: method list, the four methods, tags, preview and apply. */
@RunWith(RobolectricTestRunner.class)
public class RenameFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so the rotation test can call `configurationChange()` on the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling each time so results posted to the main
     * thread land; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private BaseFragment shown() {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle();
    }

    /**
     * `performItemClick` needs a row view, and the list is never laid out, so one is built from
     * the adapter; the position also serves as the id.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Opens batch rename on new files in the temp folder and taps the method at index. */
    private List<File> openMethod(int index, String... names) throws Exception {
        List<File> files = new ArrayList<>();
        for (String name : names) {
            files.add(folder.newFile(name));
        }
        // Shows the method list straight away, skipping the file list and its selection.
        activity.replaceFragment(MethodListFragment.Companion.newInstance(files));
        idle();
        clickRow((ListView) view(R.id.lv_methods), index);
        return files;
    }

    /** Waits for the preview line (an earlier pass may end after a later one started: wait for the expected name). */
    private String awaitNewName(String expected) throws InterruptedException {
        // `tv_preview` turns enabled once a pass ends, and a `null` expected value waits for that
        // alone.
        waitFor(() -> view(R.id.tv_preview).isEnabled()
                && (expected == null || expected.equals(((TextView) view(R.id.tv_new_name)).getText().toString())));
        return ((TextView) view(R.id.tv_new_name)).getText().toString();
    }

    /** Opens the preview and reads every row's new name. */
    private List<String> preview() throws InterruptedException {
        awaitNewName(null);
        // Clicking `tv_preview` replaces the screen, so `view()` then reads the preview's
        // `lv_items`; each row is built from the adapter, not laid out.
        click(R.id.tv_preview);
        ListView list = (ListView) view(R.id.lv_items);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_new_name)).getText().toString());
        }
        return names;
    }

    private RenameEditText nameField() {
        // Moves the cursor to the end so `append` and tag inserts go after the existing text.
        RenameEditText field = (RenameEditText) view(R.id.et_name);
        field.setSelection(field.length());
        return field;
    }

    /** Picks the tag at index in the tag picker opened by the screen's tag button. */
    private RenameTag insertTag(int button, int index) {
        click(button);
        clickRow((ListView) view(R.id.lv_tags), index);
        // The newly inserted tag is taken to be the last entry of `getTags()`.
        List<RenameTag> tags = nameField().getRenameHandler().getTags();
        return tags.get(tags.size() - 1);
    }

    @Test
    public void fileListOpensBatchRenameSortedByName() throws Exception {
        for (String name : new String[]{"b.txt", "c.txt", "a.txt"}) {
            folder.newFile(name);
        }
        // The `false` argument is passed as given, and items load in the background, hence the
        // wait for all three.
        activity.replaceFragment(ExplorerListFragment.Companion.newInstance(folder.getRoot().getPath(), false));
        idle();
        ExplorerListFragment files = (ExplorerListFragment) shown();
        waitFor(() -> files.getState().getItems().size() == 3);
        click(R.id.tv_mode_select_multi);
        click(R.id.tv_select_all);
        waitFor(() -> files.getState().getSelectedFiles().size() == 3); // selects on a worker thread
        click(R.id.tv_rename);
        // `tv_advanced_with_sort` leads to the method list with files in name order. The files
        // were made as `b`, `c`, `a`, yet the first old name shown is `a.txt`.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_advanced_with_sort).performClick();
        waitFor(() -> shown() instanceof MethodListFragment);
        ListView methods = (ListView) view(R.id.lv_methods);
        assertEquals(4, methods.getAdapter().getCount());
        clickRow(methods, 0);
        assertEquals("a.txt", ((TextView) view(R.id.tv_old_name)).getText().toString());
    }

    @Test
    public void methodListOpensAddTextWithPrefixPreview() throws Exception {
        openMethod(0, "a.txt", "b.txt");
        assertEquals(activity.getString(R.string.rename_method_add_name), ((TextView) view(R.id.tv_title)).getText().toString());
        click(R.id.tv_mode_prefix);
        type(R.id.et_name, "x_");
        assertEquals("x_a.txt", awaitNewName("x_a.txt"));
        BaseFragment screen = shown();
        // Adding the `land` qualifier and calling `configurationChange()` changes orientation. The
        // assert needs the very same fragment object afterwards, still visible, with the field
        // still holding `x_`.
        RuntimeEnvironment.setQualifiers("+land"); // rotate: the screen and its entries stay
        controller.configurationChange();
        idle();
        assertTrue(screen == shown() && screen.isVisible());
        assertEquals("x_", nameField().getText().toString());
        assertEquals(Arrays.asList("x_a.txt", "x_b.txt"), preview());
    }

    @Test
    public void removeTwoCharactersFromStart() throws Exception {
        openMethod(1, "ab_1.txt", "cd_2.txt");
        // Method 1 drops the first `et_count` characters and keeps the extension: `ab_1.txt` gives
        // `_1.txt`.
        type(R.id.et_count, "2");
        assertEquals(Arrays.asList("_1.txt", "_2.txt"), preview());
    }

    @Test
    public void searchReplacesEveryOccurrenceAndOffsetsReachTheRename() throws Exception {
        openMethod(2, "a_b_c.txt", "d_e.txt");
        // Search method: every `_` becomes `--`, so `a_b_c` gives `a--b--c` and `d_e` gives
        // `d--e`.
        type(R.id.et_keyword, "_");
        type(R.id.et_name, "--");
        assertEquals(Arrays.asList("a--b--c.txt", "d--e.txt"), preview());
        // Back returns from the preview to the method screen with its entries kept.
        activity.onBackPressed();
        idle();
        // In suffix mode with offset 1, `]` goes one character past the end of each `_`. In
        // `a_b_c` the ends are at 2 and 4, so it lands at 3 and 5 (after `b` and after `c`); in
        // `d_e` it lands at the end of the name.
        click(R.id.ll_mode_suffix);
        type(R.id.et_name, "]");
        type(R.id.et_mode_suffix, "1");
        awaitNewName("a_b]_c].txt");
        assertEquals(Arrays.asList("a_b]_c].txt", "d_e].txt"), preview());
        click(R.id.tv_apply);
        // The test takes the first entry of the global task list as this rename and waits until it
        // reports finished before checking the disk.
        Task task = Task.getList().get(0);
        waitFor(task::isFinished);
        assertTrue(new File(folder.getRoot(), "a_b]_c].txt").exists());
    }

    @Test
    public void namesFromListRepeatWithUniqueNames() throws Exception {
        openMethod(3, "a.txt", "b.txt", "c.txt", "d.txt");
        // Three names for four files with repeat on: the fourth file cycles back to `one`, and
        // because `one.txt` is already taken it becomes `one (1).txt`.
        type(R.id.et_name, "one\ntwo\nthree");
        ((CheckBox) view(R.id.cb_repeat)).setChecked(true);
        assertEquals(Arrays.asList("one.txt", "two.txt", "three.txt", "one (1).txt"), preview());
        activity.onBackPressed();
        idle();
        // Insert mode at offset 1 puts the list text after each name's first character. The fourth
        // gets `done` with no suffix since that name is free.
        click(R.id.ll_mode_insert);
        type(R.id.et_mode_insert, "1");
        assertEquals(Arrays.asList("aone.txt", "btwo.txt", "cthree.txt", "done.txt"), preview());
    }

    @Test
    public void previewCustomNameAndIgnoredFileThenApplyRenamesOnDisk() throws Exception {
        openMethod(0, "a.txt", "b.txt", "c.txt");
        click(R.id.tv_mode_prefix);
        type(R.id.et_name, "x_");
        preview();
        ListView list = (ListView) view(R.id.lv_items);
        // Tapping a preview row opens a dialog to type that file's own name.
        clickRow(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("custom.txt");
        dialog.findViewById(R.id.tv_ok).performClick();
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cb_apply)).setChecked(false);
        waitFor(() -> "custom.txt".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_new_name)).getText().toString()));

        click(R.id.tv_apply);
        Task task = Task.getList().get(0);
        assertTrue(task instanceof RenameTask);
        waitFor(task::isFinished);
        // Two files worked: `a.txt` became `custom.txt` and `c.txt` became `x_c.txt`, while
        // unchecked `b.txt` stays.
        assertEquals(2, task.getWorkedCount());
        File dir = folder.getRoot();
        assertTrue(new File(dir, "custom.txt").exists());
        assertTrue(new File(dir, "x_c.txt").exists());
        assertTrue(new File(dir, "b.txt").exists());
        assertFalse(new File(dir, "a.txt").exists());
        assertFalse(new File(dir, "c.txt").exists());
    }

    @Test
    public void counterAndNameTagsPreviewAndChipSettingsChangeIt() throws Exception {
        openMethod(0, "a.txt", "b.txt", "c.txt", "d.txt");
        // Replace mode builds the whole name from the field: text `x_`, tag 0 (the counter), `_`,
        // then tag 2. For `a.txt` this gives `x_1_a.txt`.
        click(R.id.tv_mode_replace);
        type(R.id.et_name, "x_");
        RenameTag counter = insertTag(R.id.tv_tag, 0);
        nameField().append("_");
        insertTag(R.id.tv_tag, 2);
        assertEquals("x_1_a.txt", awaitNewName("x_1_a.txt"));

        // Tapping the chip opens the counter's settings: pad with "0" to 3
        nameField().getRenameHandler().getOnTagClick().invoke(counter);
        idle();
        assertTrue(shown() instanceof SequenceTagFragment);
        ((CheckBox) view(R.id.cb_padding)).setChecked(true);
        ((EditText) view(R.id.et_padding_max).findViewById(R.id.et_text)).setText("3");
        click(R.id.tv_save);
        assertEquals(Arrays.asList("x_001_a.txt", "x_002_b.txt", "x_003_c.txt", "x_004_d.txt"), preview());
    }

    @Test
    public void dateTimeTagGivesEachFilesModifiedDate() throws Exception {
        List<File> files = openMethod(0, "a.txt", "b.txt");
        // Modified times are set on disk before the date tag is configured. The expected strings
        // use the same default time zone as the app, so they agree in any zone.
        files.get(0).setLastModified(1_600_000_000_000L);
        files.get(1).setLastModified(1_700_000_000_000L);
        click(R.id.tv_mode_replace);
        RenameTag date = insertTag(R.id.tv_tag, 1);
        nameField().getRenameHandler().getOnTagClick().invoke(date);
        idle();
        assertTrue(shown() instanceof TagDateTimeFragment);
        click(R.id.rb_last_modified);
        type(R.id.et_format, "yyyyMMdd");
        click(R.id.tv_save);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        assertEquals(Arrays.asList(format.format(1_600_000_000_000L) + ".txt", format.format(1_700_000_000_000L) + ".txt"), preview());
    }

    @Test
    public void renameEditTextKeepsTagsAcrossRebuild() throws Exception {
        openMethod(2, "a_b.txt");
        // Inserts tag 3 from the `tv_add` picker, then text after it. The saved state, restored
        // into a newly built `RenameEditText`, must give back the same tags and display items.
        RenameTag tag = insertTag(R.id.tv_add, 3);
        nameField().append("!");
        List<Object> items = nameField().getRenameHandler().getDisplayItems();
        Parcelable state = nameField().onSaveInstanceState();

        RenameEditText rebuilt = new RenameEditText(activity, Robolectric.buildAttributeSet().build());
        rebuilt.onRestoreInstanceState(state);
        assertEquals(Arrays.asList(tag), rebuilt.getRenameHandler().getTags());
        assertEquals(items, rebuilt.getRenameHandler().getDisplayItems());
    }
}
