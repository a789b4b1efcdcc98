/*
 * Checks the list's sort orders and selection tools on small temp folders opened through
 * `FileListTestBase`. It covers single and range selection, the select-all, none and invert
 * buttons, the custom selection screen, and `FileItem.matchesFilter` called directly with name and
 * date conditions. Sizes and modified times are chosen so each sort order gives a distinct
 * sequence.
 */
package net.cytevel.batchfileselector.filelist;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.explorer.model.FileItem;
import net.cytevel.batchfileselector.main.explorer.model.Sorting;
import net.cytevel.batchfileselector.main.filelist.SelectCustomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SortSelectTest extends FileListTestBase {
    /**
     * Taken once at class load so every modified time in a test is relative to the same instant.
     */
    static final long NOW = System.currentTimeMillis();

    List<String> selected() {
        List<String> names = new ArrayList<>();
        for (FileItem item : list().getState().getItems()) if (item.isSelected()) names.add(item.getFile().getName());
        return names;
    }

    @Test
    public void eachSortOrderGivesItsList() throws Exception {
        File dir = tmp.newFolder("d");
        // `b.txt` is 30 bytes and `a.txt` 10; `c` holds a 20-byte file and `D` is empty. From
        // newest to oldest the times run `a.txt`, `c`, `b.txt`, `D`; `c`'s time is set after its
        // file is written, since adding a file changes a folder's time.
        file(dir, "b.txt", 30).setLastModified(NOW - 3000_000);
        file(dir, "a.txt", 10).setLastModified(NOW - 1000_000);
        File c = new File(dir, "c");
        c.mkdir();
        file(c, "in", 20);
        c.setLastModified(NOW - 2000_000);
        File d = new File(dir, "D");
        d.mkdir();
        d.setLastModified(NOW - 4000_000);
        open(dir);
        // Button i must leave `Sorting` at value i. The expected lists show that name order
        // ignores case (`c` before `D`) and size order counts a folder's contents (`D` 0, `a.txt`
        // 10, `c` 20, `b.txt` 30).
        int[] buttons = {R.id.tv_name_asc, R.id.tv_name_desc, R.id.tv_date_asc, R.id.tv_date_desc,
                R.id.tv_size_asc, R.id.tv_size_desc, R.id.tv_type_folder, R.id.tv_type_file};
        String[] orders = {"a.txt b.txt c D", "D c b.txt a.txt", "D b.txt c a.txt", "a.txt c b.txt D",
                "D a.txt c b.txt", "b.txt c a.txt D", "c D a.txt b.txt", "a.txt b.txt c D"};
        // Each pass reopens the sort dialog from `iv_sort` before pressing that pass's button.
        for (int i = 0; i < 8; i++) {
            tap(R.id.iv_sort);
            press(dialog(), buttons[i]);
            settle();
            assertEquals(i, Sorting.Companion.getSorting());
            assertEquals(orders[i], String.join(" ", names()));
        }
    }

    @Test
    public void singleTapsRangesAndBulkActionsSelect() throws Exception {
        File dir = tmp.newFolder("d");
        for (String name : "a b c d e".split(" ")) file(dir, name, 1);
        open(dir);
        tap(R.id.tv_mode_select_single);
        tapRow("b");
        // The counter reads selected over total, and a second tap on the same row clears it.
        assertEquals("1 / 5 selected", text(R.id.tv_selected_count));
        tapRow("b");
        assertEquals("0 / 5 selected", text(R.id.tv_selected_count));
        tap(R.id.tv_select_all);
        assertEquals("5 / 5 selected", text(R.id.tv_selected_count));
        // Invert with all five selected leaves none; inverting with only `d` leaves the other
        // four.
        tap(R.id.tv_select_invert);
        assertEquals(0, selected().size());
        tapRow("d");
        tap(R.id.tv_select_invert);
        assertEquals(Arrays.asList("a", "b", "c", "e"), selected());
        tap(R.id.tv_select_none);
        assertEquals("0 / 5 selected", text(R.id.tv_selected_count));

        // In multi mode the first tap only marks an anchor (its `tv_selection` shows), and the
        // second tap selects the range. Here `c` then `a` selects `a`, `b`, `c`.
        tap(R.id.tv_mode_select_multi);
        tapRow("c");
        assertEquals(View.VISIBLE, row("c").findViewById(R.id.tv_selection).getVisibility());
        tapRow("a");
        assertEquals(Arrays.asList("a", "b", "c"), selected());
        // The range `b`..`e` holds both states, so a dialog asks; choosing none leaves only `a`.
        tapRow("b"); // b..e mixes selected and unselected: asked what to do
        tapRow("e");
        press(dialog(), R.id.tv_select_none);
        settle();
        assertEquals(Arrays.asList("a"), selected());
        // The range `d`..`a` then mixes again, and invert flips `a` off and turns `b`, `c`, `d`
        // on, giving 3 / 5.
        tapRow("d");
        tapRow("a");
        press(dialog(), R.id.tv_select_invert);
        settle();
        assertEquals(Arrays.asList("b", "c", "d"), selected());
        assertEquals("3 / 5 selected", text(R.id.tv_selected_count));
    }

    /**
     * The custom screen defaults `et_to` to the item count, 5. Narrowing to 1..4 leaves out
     * `z.jpg`, and the keyword `IMG` with the second filter drops `doc.txt`, which shows the
     * keyword test ignores case.
     */
    @Test
    public void customSelectAppliesRangeAndNameFilter() throws Exception {
        File dir = tmp.newFolder("d");
        for (String name : "doc.txt img1.jpg img2.jpg img3.jpg z.jpg".split(" ")) file(dir, name, 1);
        open(dir);
        list().getView().findViewById(R.id.tv_select_custom).performClick();
        idle();
        Fragment custom = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        assertTrue(custom instanceof SelectCustomFragment);
        View view = custom.getView();
        assertEquals("5", ((EditText) view.findViewById(R.id.et_to)).getText().toString());
        ((EditText) view.findViewById(R.id.et_to)).setText("4");
        ((Spinner) view.findViewById(R.id.sp_name_filter)).setSelection(1); // starts with
        ((EditText) view.findViewById(R.id.et_keyword)).setText("IMG");
        view.findViewById(R.id.tv_select).performClick();
        idle();
        settle();
        assertEquals(Arrays.asList("img1.jpg", "img2.jpg", "img3.jpg"), selected());
    }

    /**
     * The expected values pair each keyword with two adjacent filter types, matching on the even
     * one only. `pho` and `.JPG` match `Photo.jpg` despite case, and a type of -1 with a null
     * keyword matches anything.
     */
    @Test
    public void nameFiltersAndDateConditionsMatch() throws Exception {
        File file = tmp.newFile("Photo.jpg");
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        file.setLastModified(day.parse("2024/05/10 13:45").getTime() + 123);
        FileItem item = new FileItem(file);
        boolean[] expected = {true, false, true, false, true, false};
        for (int type = 0; type < 6; type++)
            assertEquals("type " + type, expected[type], item.matchesFilter(type, new String[]{"pho", "pho", ".JPG", ".JPG", "OTO", "OTO"}[type], -1, 0));
        assertFalse(item.matchesFilter(0, "x", -1, 0));
        assertTrue(item.matchesFilter(-1, null, -1, 0));
        // The file's time is 13:45:00.123 on 2024/05/10, yet condition 0 matches that day's
        // midnight. So the comparison is by day, not by instant, and the two days either side
        // bound conditions 1 and 2.
        long on = day.parse("2024/05/10 00:00").getTime(), before = day.parse("2024/05/09 00:00").getTime();
        assertTrue(item.matchesFilter(-1, null, 0, on));
        assertFalse(item.matchesFilter(-1, null, 0, before));
        assertTrue(item.matchesFilter(-1, null, 1, on));
        assertFalse(item.matchesFilter(-1, null, 1, before));
        assertTrue(item.matchesFilter(-1, null, 2, before));
        assertFalse(item.matchesFilter(-1, null, 2, day.parse("2024/05/11 00:00").getTime()));
    }
}
