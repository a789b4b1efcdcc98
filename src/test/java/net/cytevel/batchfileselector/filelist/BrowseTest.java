/*
 * Exercises the file list screen against real files in a temporary folder, using helpers from
 * FileListTestBase to open folders, tap rows and buttons, read row names and text, wait for
 * background work and lay the list out. The tests cover listing and sizes, moving into a folder,
 * going up, jumping through the path bar, refresh after outside changes, saved state, and the home
 * button. They also cover opening a file through an intent, the grid or list and basic or detail
 * view styles, the scroll and keyword search buttons, and the icon and thumbnail choice of
 * FileIconLoader.
 */
package net.cytevel.batchfileselector.filelist;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.clipboard.FileIconLoader;
import net.cytevel.batchfileselector.main.explorer.model.FilePath;
import net.cytevel.batchfileselector.main.explorer.model.Viewing;
import net.cytevel.batchfileselector.main.filelist.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends FileListTestBase {
    /**
     * Sends a down and an up at the same x, at y = 5 on the path bar, as one tap. Both events
     * share downTime 0. idle then runs what the tap posted.
     */
    void touchPath(float x) {
        View path = list().getView().findViewById(R.id.sv_path);
        path.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0));
        path.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        idle();
    }

    @Test
    public void listsOpensGoesUpByPathRefreshesAndHome() throws Exception {
        File dir = tmp.newFolder("d");
        File a = file(dir, "a.txt", 3);
        File sub = new File(dir, "sub");
        sub.mkdir();
        file(sub, "in.txt", 1);
        open(dir);
        assertEquals(Arrays.asList("a.txt", "sub"), names());
        // Two entries, none selected.
        assertEquals("0 / 2 selected", text(R.id.tv_selected_count));
        View fileRow = row("a.txt"), dirRow = row("sub");
        // Size and item count fill in after the rows appear, so this waits. A folder shows its
        // entry count, here "1 items".
        waitFor(() -> text(fileRow, R.id.tv_size).equals("3 B") && text(dirRow, R.id.tv_size).equals("1 items"));
        // The date column formats lastModified with the pattern yyyy/MM/dd HH:mm.
        assertEquals(DateFormat.format("yyyy/MM/dd HH:mm", new Date(a.lastModified())).toString(), text(fileRow, R.id.tv_date));

        // Tapping a folder row moves the list into that folder.
        tapRow("sub");
        assertEquals(sub.getPath(), list().getState().getPath());
        assertEquals(Arrays.asList("in.txt"), names());
        tap(R.id.iv_up_level);
        assertEquals(dir.getPath(), list().getState().getPath());

        // A tap near the left edge of the path bar opens a dialog, where a typed path in et_name
        // moves the list there.
        touchPath(5);
        ((EditText) dialog().findViewById(R.id.et_name)).setText(sub.getPath());
        press(dialog(), R.id.tv_ok);
        settle();
        assertEquals(sub.getPath(), list().getState().getPath());

        // A file created outside the app only appears after iv_refresh.
        file(sub, "new.txt", 1);
        tap(R.id.iv_refresh);
        assertEquals(Arrays.asList("in.txt", "new.txt"), names());
        // Deleting the shown folder and then refreshing leaves the list in place and shows the
        // directory_not_exist toast.
        new File(sub, "in.txt").delete();
        new File(sub, "new.txt").delete();
        sub.delete();
        tap(R.id.iv_refresh);
        assertEquals(activity.getString(R.string.directory_not_exist), ShadowToast.getTextOfLatestToast());

        Bundle first = new Bundle(), second = new Bundle(); // saving again keeps one stored state
        list().onSaveInstanceState(first);
        list().onSaveInstanceState(second);
        // Both bundles hold the same int under "key".
        assertEquals(first.getInt("key"), second.getInt("key"));

        list().getView().findViewById(R.id.iv_home).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof HomeFragment);
    }

    @Test
    public void tapOnAFileOpensItThroughTheFileProvider() throws Exception {
        File dir = tmp.newFolder("d");
        file(dir, "a.txt", 1);
        open(dir);
        tapRow("a.txt");
        // The file opens with ACTION_VIEW on a content URI. The type is text/plain, derived from
        // the .txt extension.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("text/plain", intent.getType());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent, and the app answers with the error_open toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapRow("a.txt");
        assertEquals(activity.getString(R.string.explorer_list_fragment_error_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewStyleIsStoredAndApplied() throws Exception {
        File dir = tmp.newFolder("d");
        file(dir, "a.txt", 1);
        open(dir);
        // The view dialog takes a layout choice (grid or list) and a detail choice (basic or
        // detail), applied together on OK.
        tap(R.id.iv_view);
        press(dialog(), R.id.tv_grid);
        press(dialog(), R.id.tv_basic);
        press(dialog(), R.id.tv_ok);
        assertTrue(layout(800).getLayoutManager() instanceof GridLayoutManager);
        // Basic view is stored as showDetail false in the Viewing instance, and rows then hide
        // tv_size.
        assertFalse(Viewing.Companion.getInstance().getShowDetail());
        assertEquals(View.GONE, row("a.txt").findViewById(R.id.tv_size).getVisibility());

        tap(R.id.iv_view);
        press(dialog(), R.id.tv_list);
        press(dialog(), R.id.tv_detail);
        press(dialog(), R.id.tv_ok);
        RecyclerView.LayoutManager manager = layout(800).getLayoutManager();
        assertFalse(manager instanceof GridLayoutManager);
        assertEquals(View.VISIBLE, row("a.txt").findViewById(R.id.tv_size).getVisibility());
    }

    @Test
    public void scrollHelpersAndFindMoveThroughTheList() throws Exception {
        File dir = tmp.newFolder("d");
        // Creates 60 files, f10.txt to f69.txt, where i = 20, 40 and 60 get "key" appended. In
        // name order f20key.txt sits at position 10, f40key.txt at 30 and f60key.txt at 50.
        for (int i = 10; i < 70; i++) file(dir, "f" + i + (i % 20 == 0 ? "key" : "") + ".txt", 1);
        open(dir);
        LinearLayoutManager manager = (LinearLayoutManager) layout(600).getLayoutManager();
        tap(R.id.iv_scroll_to_bottom);
        layout(600);
        // 60 rows, so the last index is 59.
        assertEquals(59, manager.findLastVisibleItemPosition());
        tap(R.id.iv_scroll_to_top);
        layout(600);
        assertEquals(0, manager.findFirstVisibleItemPosition());

        ((EditText) list().getView().findViewById(R.id.et_keyword)).setText("KEY");
        tap(R.id.iv_search_down);
        assertEquals(10, list().getState().getFoundIndex());
        layout(600);
        assertTrue(manager.findLastVisibleItemPosition() >= 10);
        tap(R.id.iv_search_down);
        assertEquals(30, list().getState().getFoundIndex());
        tap(R.id.iv_search_down);
        tap(R.id.iv_search_up);
        // Down, down and up return to 30.
        assertEquals(30, list().getState().getFoundIndex());
        tap(R.id.iv_search_up);
        tap(R.id.iv_search_up);
        // From 10, another up stays at 10 rather than wrapping to a later match.
        assertEquals(10, list().getState().getFoundIndex());
        tap(R.id.iv_search_cancel);
        // Cancel resets the found index to -1 and empties the keyword field.
        assertEquals(-1, list().getState().getFoundIndex());
        assertEquals("", text(R.id.et_keyword));

        // Rows 25 and 50 are marked selected directly in the state. The select-bottom button
        // brings 50 into view and select-top brings 25.
        list().getState().getItems().get(25).setSelected(true);
        list().getState().getItems().get(50).setSelected(true);
        tap(R.id.iv_scroll_to_select_bottom);
        layout(600);
        assertTrue(manager.findFirstVisibleItemPosition() <= 50 && manager.findLastVisibleItemPosition() >= 50);
        tap(R.id.iv_scroll_to_select_top);
        layout(600);
        assertTrue(manager.findFirstVisibleItemPosition() <= 25 && manager.findLastVisibleItemPosition() >= 25);
    }

    @Test
    public void iconsFollowTheTypeAndThumbnailsLoadThroughGlide() throws Exception {
        FileIconLoader icons = FileIconLoader.INSTANCE;
        File dir = tmp.newFolder("d");
        assertEquals(R.drawable.ic_ext_folder, icons.iconFor(dir));
        String[] names = {"a.docx", "a.pdf", "a.pptx", "a.xls", "a.rar", "a.rtf", "a.mp3", "a.txt", "a.bin", "a.mkv", "a.apk", "a.png"};
        // Folders and document types map to a drawable, while mkv, apk and png return the negative
        // values listed here.
        int[] icon = {R.drawable.ic_ext_doc, R.drawable.ic_ext_pdf, R.drawable.ic_ext_ppt, R.drawable.ic_ext_xls, R.drawable.ic_ext_zip,
                R.drawable.ic_ext_rtf, R.drawable.ic_ext_music, R.drawable.ic_ext_txt, R.drawable.ic_ext_unknown, -1, -2, -3};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], icon[i], icons.iconFor(file(dir, names[i], 1)));

        open(dir); // thumbnails off: media rows still get their type's icon (they kept the last row's before)
        for (String name : new String[]{"a.mkv", "a.apk", "a.png"})
            assertNotNull(name, row(name).findViewById(R.id.iv_icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));

        // Thumbnails on: an image and an APK load through Glide, the APK through the FilePath loader registered on first use.
        for (String name : new String[]{"a.png", "a.apk"}) {
            ImageView view = new ImageView(activity);
            // The true argument turns thumbnails on, and Glide marks the view with its custom
            // target tag once it takes the request.
            icons.loadInto(activity, new File(dir, name), view, true);
            assertNotNull(name, view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        }
        // After the APK load, Glide's registry has a model loader for FilePath.
        assertFalse(Glide.get(activity).getRegistry().getModelLoaders(new FilePath(new File(dir, "a.apk").getPath())).isEmpty());
    }
}
