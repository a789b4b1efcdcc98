/*
 * Shows details for one or more files. A single file gets its name and last-modified time; several
 * get a count of files and folders. The total size is summed off the UI thread with
 * FileRenamer.getFileSize$default and written into the size row through BackgroundTask.runOnUi.
 * The dialog therefore appears first and the size fills in once the sum is done.
 */
package net.cytevel.batchfileselector.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.remote.FileRenamer;
import net.cytevel.batchfileselector.remote.SizeFormatter;
import net.cytevel.batchfileselector.fragments.BackgroundTask;

public final class DetailDialog extends Dialog {

    public DetailDialog(Context context, List<? extends File> list) {
        super(context, R.style.NoBackgroundDialog);

        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_detail_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // An empty list fills no row and starts no size thread; only the OK button is wired below.
        if (list.isEmpty()) {
            dismiss();
        } else {
            if (list.size() == 1) {
                File file = list.get(0);

                TextView tv_name = findViewById(ViewIds.tv_name);

                tv_name.setText(file.getName());

                TextView tv_date = findViewById(ViewIds.tv_date);

                // lastModified is in milliseconds since the epoch, and File returns 0 for a
                // missing file. Such a file therefore shows the epoch time in the local zone.
                Date date = new Date(file.lastModified());
                CharSequence dateStr = DateFormat.format("yyyy/MM/dd HH:mm", date);
                tv_date.setText(dateStr.toString());

                LinearLayout ll_selection = findViewById(ViewIds.ll_selection);

                // The selection-count row only serves several items, so it is hidden here. The
                // other branch does the reverse and hides the name and date rows.
                ll_selection.setVisibility(View.GONE);
            } else {
                LinearLayout ll_name = findViewById(ViewIds.ll_name);

                ll_name.setVisibility(View.GONE);

                LinearLayout ll_date = findViewById(ViewIds.ll_date);

                ll_date.setVisibility(View.GONE);

                int file_count = 0;
                int dir_count = 0;
                for (File file : list) {
                    // Anything that is not a regular file counts as a folder, including a path
                    // that no longer exists. Example: 3 files and 2 folders give file_count 3 and
                    // dir_count 2.
                    if (file.isFile()) {
                        ++file_count;
                    } else {
                        ++dir_count;
                    }
                }

                TextView tv_selection = findViewById(ViewIds.tv_selection);
                String format = context.getString(R.string.explorer_list_fragment_detail_dialog_tv_selection_detail);
                // The counts are passed as strings, so the resource's placeholders must accept
                // strings; a %d placeholder would throw. copyOf only passes a same-length copy of
                // the array.
                Object[] args = new Object[]{file_count + "", dir_count + ""};
                String text = String.format(format,
                        Arrays.copyOf(args, args.length));

                tv_selection.setText(text);
            }

            // sums the sizes on a background thread
            ThreadsKt.thread(
                    true,
                    false,
                    null,
                    null,
                    -1,
                    new Function0<Unit>() {

                        @Override
                        public Unit invoke() {
                            this.sumSizes();
                            return Unit.INSTANCE;
                        }

                        public final void sumSizes() {
                            // The total is a long, so sums past 2 GB do not overflow as an int
                            // would. Each call passes mask 2, which leaves the second argument at
                            // its default.
                            long size_total = 0;
                            for (File file : list) {
                                size_total += FileRenamer.getFileSize$default(FileRenamer.INSTANCE, file, null, 2, null);
                            }

                            // The inner class below can only capture an effectively final value,
                            // hence this copy of the running total.
                            long finalSize_total = size_total;
                            // Android views may only be changed on the main thread, so the total
                            // is handed to runOnUi rather than set from this worker thread.
                            BackgroundTask.INSTANCE.runOnUi(context, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    this.showSize();
                                    return Unit.INSTANCE;
                                }

                                public final void showSize() {
                                    TextView tv_size = DetailDialog.this.findViewById(ViewIds.tv_size);
                                    // Example: 1234567 bytes shows formatSize's text followed by " (
                                    // 1,234,567 ", the bytes string and " )". The pattern
                                    // "#,##0.#" groups thousands and allows one decimal, which a
                                    // whole byte count never uses.
                                    tv_size.setText(SizeFormatter.INSTANCE.formatSize(finalSize_total) + " ( " + (new DecimalFormat("#,##0.#")).format(finalSize_total) + " " + context.getString(R.string.bytes) + " )");
                                }
                            });
                        }
                    });
        }

        TextView tv_ok = findViewById(ViewIds.tv_ok);

        tv_ok.setOnClickListener(v -> dismiss());
    }

    public final static class DetailDialogCompanion {
        private DetailDialogCompanion() {
        }

        public void show(Context context, List<? extends File> list) {
            if (!list.isEmpty()) new DetailDialog(context, list).show();
        }
    }

    public final static DetailDialogCompanion Companion = new DetailDialogCompanion();

}
