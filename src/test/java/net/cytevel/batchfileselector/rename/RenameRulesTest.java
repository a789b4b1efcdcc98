/*
 * Tests the rename models directly, without an activity. A search method is run several times,
 * with the occurrence chosen by start, count, side and mode. A list method's names are checked
 * with and without cycling, and a counter tag with step, padding, limit, offset and descending.
 * Finally, unique names are resolved against the folder's siblings and against names handed out
 * earlier. Results are produced asynchronously and read once the method's callback fires.
 */
package net.cytevel.batchfileselector.rename;

import net.cytevel.batchfileselector.main.rename.model.ChangeTextRenamer;
import net.cytevel.batchfileselector.main.rename.model.CounterTag;
import net.cytevel.batchfileselector.main.rename.model.FileItem;
import net.cytevel.batchfileselector.main.rename.model.RenameMethod3;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the rename methods rest on: search occurrences, counter values and unique names. */
public class RenameRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The latch opens when the method calls back with new names; the helper waits up to 5 s, then
     * reads the first item's default name.
     */
    private static String search(FileItem method) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        method.bindCallback(() -> {
            done.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return method.getItems().get(0).getDefaultName();
    }

    @Test
    public void searchPicksOccurrencesByStartCountAndSide() throws Exception {
        // In `a_b_c_d` the `_`s sit at 1, 3 and 5. Start 2 with count 2 replaces the second and
        // third; reversed, start 1 with count 1 replaces only the last.
        RenameMethod3 method = new RenameMethod3(Collections.singletonList(folder.newFile("a_b_c_d.txt")));
        method.setItems(Collections.singletonList("--"));
        method.setSearchText("_");
        method.setStartPosition(2);
        method.setCount(2);
        assertEquals("a_b--c--d.txt", search(method));
        method.setReverse(true);
        method.setStartPosition(1);
        method.setCount(1);
        assertEquals("a_b_c--d.txt", search(method));
        method.setMode(RenameMethod3.Mode.PREFIX);
        // With count 0 every occurrence is used, so prefix mode puts `--` before all three `_`s.
        method.setCount(0);
        assertEquals("a--_b--_c--_d.txt", search(method));
        // No match: the name stays, not the previous keyword's result
        method.setSearchText("z");
        assertEquals("a_b_c_d.txt", search(method));
        // An empty keyword matches nothing
        method.setSearchText("");
        assertEquals("a_b_c_d.txt", search(method));
    }

    @Test
    public void listNamesWithCyclingAndNoTextGiveNoName() throws Exception {
        ChangeTextRenamer method = new ChangeTextRenamer(Collections.singletonList(folder.newFile("a.txt")));
        method.setItems(Collections.singletonList("x"));
        // The list text replaces the name and keeps the extension; with cycling on and an empty
        // list the result is an empty name.
        assertEquals("x.txt", search(method));
        method.setCycleLists(true);
        method.setItems(Collections.emptyList());
        assertEquals("", search(method));
    }

    /**
     * Gives the values for file indices 0 to `files - 1`, the same dummy file each time.
     */
    private static List<String> counter(CounterTag tag, int files) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < files; i++) {
            values.add(tag.getValue(new File("f"), i));
        }
        return values;
    }

    @Test
    public void counterPadsStepsRepeatsAndCountsDown() {
        CounterTag tag = new CounterTag();
        tag.setStep(2);
        tag.setPadded(true);
        tag.setPadWidth(3);
        // Starting at 1 with step 2 and padding to 3 gives 001, 003, 005, 007. A limit of 5 makes
        // the value after 005 wrap back to 001.
        assertEquals(Arrays.asList("001", "003", "005", "007"), counter(tag, 4));
        tag.setLimit(5);
        assertEquals(Arrays.asList("001", "003", "005", "001"), counter(tag, 4));
        tag.setLimit(0);
        tag.setPadded(false);
        // With offset 2, index 0 gets an empty value and index 1 starts at 10, then counts down by
        // the step of 2 to 8 and 6.
        tag.setOffset(2);
        tag.setStart(10);
        tag.setDescending(true);
        assertEquals(Arrays.asList("", "10", "8", "6"), counter(tag, 4));
    }

    @Test
    public void uniqueNamesAvoidSiblingsAndEachOther() throws Exception {
        File a = folder.newFile("a.txt");
        File b = folder.newFile("b.txt");
        RenameMethod3 method = new RenameMethod3(Arrays.asList(a, b));
        // Reads the folder's names so `a.txt` renamed to `b.txt` collides with the existing
        // `b.txt` and gets ` (1)`.
        method.loadSiblingNames();
        assertEquals("b (1).txt", method.resolveUniqueName(a, "b.txt"));
        // Spaces are trimmed, and `b (1).txt` is already handed out, so the next is `b (2).txt`.
        // `b.txt` keeps its own name, and a blank name trims to empty.
        assertEquals("b (2).txt", method.resolveUniqueName(a, " b.txt "));
        assertEquals("b.txt", method.resolveUniqueName(b, "b.txt"));
        assertEquals("", method.resolveUniqueName(b, " "));
    }
}
