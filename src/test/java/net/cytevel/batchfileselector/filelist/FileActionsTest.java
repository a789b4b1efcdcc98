/*
 * Runs file actions on the list screen over a fixture built by files(): folder d holding a.txt (3
 * bytes), b.txt (5 bytes) and an empty folder sub, opened in the list. The tests cover creating a
 * folder, including a name that is already taken; quick rename of one file and of several; finding
 * a document file under a saved storage; deleting a folder with its content; sharing; the details
 * dialog; and adding and removing a bookmark as seen from home. Each test starts by calling
 * files(), which sets dir and sub.
 */
package net.cytevel.batchfileselector.filelist;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.common.model.Storage;
import net.cytevel.batchfileselector.main.explorer.model.Bookmark;
import net.cytevel.batchfileselector.main.setting.model.AppSetting;
import net.cytevel.batchfileselector.remote.FileRenamer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileActionsTest extends FileListTestBase {
    File dir, sub;

    /**
     * Sets dir and sub, so it must run before any step that uses them.
     */
    void files() throws Exception {
        dir = tmp.newFolder("d");
        file(dir, "a.txt", 3);
        file(dir, "b.txt", 5);
        sub = new File(dir, "sub");
        sub.mkdir();
        open(dir);
    }

    @Test
    public void newFolderIsCreatedAndAnExistingNameAskedAgain() throws Exception {
        files();
        tap(R.id.tv_add);
        Dialog ask = dialog();
        // Only the adjust bits of softInputMode are compared: the new-folder dialog resizes for
        // the keyboard.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                ask.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // OK with an empty name leaves the dialog open and creates nothing.
        press(ask, R.id.tv_ok);
        assertTrue(ask.isShowing()); // empty name refused
        type(ask, "new");
        press(ask, R.id.tv_ok);
        settle();
        assertTrue(new File(dir, "new").isDirectory());
        assertTrue(names().contains("new"));
        // Four entries now: a.txt, b.txt, sub and new.
        assertEquals("0 / 4 selected", text(R.id.tv_selected_count));

        tap(R.id.tv_add);
        type(dialog(), "new");
        press(dialog(), R.id.tv_ok);
        // A taken name opens a message dialog. Its OK returns to the name dialog with the typed
        // name kept.
        assertEquals(activity.getString(R.string.explorer_list_fragment_new_folder_exist), text(dialog(), R.id.tv_content));
        press(dialog(), R.id.tv_ok);
        assertEquals("new", text(dialog(), R.id.et_name));
    }

    @Test
    public void quickRenameNamesOneAsTypedAndSeveralWithCounters() throws Exception {
        files();
        select("a.txt");
        tap(R.id.tv_rename);
        assertEquals("a.txt", text(dialog(), R.id.et_name));
        type(dialog(), "x.txt");
        press(dialog(), R.id.tv_ok);
        settle();
        assertEquals(Arrays.asList("b.txt", "sub", "x.txt"), names());
        assertEquals("1 / 3 selected", text(R.id.tv_selected_count)); // x.txt stays selected
        tap(R.id.tv_rename); // the selection names the renamed file
        assertEquals("x.txt", text(dialog(), R.id.et_name));
        dialog().dismiss();
        assertFalse(FileRenamer.INSTANCE.renameFile(activity, new File(dir, "x.txt"), "b.txt", false)); // a taken name
        // b.txt keeps its 5 bytes and is not overwritten.
        assertEquals(5, new File(dir, "b.txt").length());

        AppSetting setting = AppSetting.Companion.get();
        // With deselectAfterRename saved, the selection is cleared after the next rename.
        setting.setDeselectAfterRename(true);
        setting.save();
        // x.txt is still selected, so two files are renamed. They get counters in the form "n
        // (1).txt" and "n (2).txt", and b.txt's 5 bytes end up in "n (1).txt".
        select("b.txt");
        tap(R.id.tv_rename);
        type(dialog(), "n.txt");
        press(dialog(), R.id.tv_ok);
        settle();
        assertEquals(Arrays.asList("n (1).txt", "n (2).txt", "sub"), names());
        assertEquals(5, new File(dir, "n (1).txt").length());
        assertEquals("0 / 3 selected", text(R.id.tv_selected_count));
    }

    @Test
    public void documentsAreFoundOnlyUnderTheirStorageFolder() throws Exception {
        files();
        Storage card = new Storage("/storage/AAAA-1111", "card");
        card.setUri("content://com.android.externalstorage.documents/tree/AAAA-1111%3A");
        card.save();
        // A path under the storage root maps to a document whose URI ends in the encoded "/a". A
        // path whose text merely starts with the root, "/storage/AAAA-11112", is another folder
        // and gets null.
        assertTrue(Storage.Companion.findDocumentFile(activity, "/storage/AAAA-1111/a").getUri().toString().endsWith("%2Fa"));
        assertNull(Storage.Companion.findDocumentFile(activity, "/storage/AAAA-11112/a"));
    }

    @Test
    public void deleteAsksThenRemovesFoldersWithTheirContent() throws Exception {
        files();
        file(sub, "in.txt", 1);
        select("a.txt", "sub");
        tap(R.id.tv_delete);
        assertEquals(activity.getString(R.string.explorer_list_fragment_delete_msg), text(dialog(), R.id.tv_content));
        press(dialog(), R.id.tv_yes);
        settle();
        // sub is removed together with its in.txt.
        assertFalse(sub.exists());
        assertEquals(Arrays.asList("b.txt"), names());
    }

    @Test
    public void shareSendsTheSelectedFilesOnly() throws Exception {
        files();
        select("a.txt", "b.txt", "sub");
        tap(R.id.tv_share);
        // Of the three selected entries only the two files are shared, because sub is a folder.
        assertEquals(2, shared().size());
        tap(R.id.tv_select_none);
        tapRow("sub");
        tap(R.id.tv_share);
        // After select none and a tap on the folder row, no file is selected, and share shows the
        // error toast.
        assertEquals(activity.getString(R.string.explorer_list_fragment_share_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsCountAndSumTheSelection() throws Exception {
        files();
        select("a.txt", "b.txt", "sub");
        tap(R.id.tv_detail);
        Dialog details = dialog();
        // Selected files and folders are counted apart. The size, 3 + 5 = 8 bytes, fills in later,
        // so the test waits for it.
        assertEquals("2 files, 1 folders", text(details, R.id.tv_selection));
        waitFor(() -> text(details, R.id.tv_size).equals("8 B ( 8 bytes )"));
    }

    @Test
    public void bookmarkIsAddedThenRemovedAndHomeShowsIt() throws Exception {
        files();
        select("sub");
        tap(R.id.tv_bookmark);
        // The bookmark name defaults to the folder's name.
        assertEquals("sub", text(dialog(), R.id.et_name));
        press(dialog(), R.id.tv_ok);
        assertNotNull(Bookmark.Companion.findByPath(sub.getPath()));
        // The bookmark button shows selected while the selected folder is bookmarked.
        assertTrue(list().getView().findViewById(R.id.tv_bookmark).isSelected());
        list().getView().findViewById(R.id.iv_home).performClick();
        idle();
        LinearLayout bookmarks = activity.findViewById(R.id.ll_bookmark);
        // Home shows two bookmarks, sub's in addition to the one at index 0.
        assertEquals(2, bookmarks.getChildCount());

        bookmarks.getChildAt(0).performClick(); // the test folder again
        idle();
        settle();
        select("sub");
        tap(R.id.tv_bookmark);
        // For a folder that is already bookmarked, the button asks to remove it, and tv_yes
        // deletes the bookmark.
        press(dialog(), R.id.tv_yes);
        assertNull(Bookmark.Companion.findByPath(sub.getPath()));
        list().getView().findViewById(R.id.iv_home).performClick();
        idle();
        // Home is back to one bookmark.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_bookmark)).getChildCount());
    }
}
