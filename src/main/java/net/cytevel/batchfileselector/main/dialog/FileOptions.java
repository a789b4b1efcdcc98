/*
 * Shows an action sheet for one file: its name and one text row per action. Each row calls the
 * matching FileOptionsListener method and then closes the dialog. The bookmark row starts selected
 * when Bookmark already has an entry for the file's path. Callers open it through Companion.show,
 * which builds and shows a new dialog each time, so nothing is kept between opens.
 */
package net.cytevel.batchfileselector.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.main.explorer.model.Bookmark;

public final class FileOptions extends Dialog {

    /**
     * Every method takes no arguments, so an implementation must already know which file the
     * dialog was opened for. The dialog passes nothing back.
     */
    public interface FileOptionsListener {
        void onOpen();
        void onCut();
        void onCopy();
        void onMoveTo();
        void onCopyTo();
        void onRename();
        void onDelete();
        void onBookmark();
        void onShare();
        void onDetail();
    }

    public FileOptions(Context context, File file, final FileOptionsListener listener) {
        super(context, R.style.NoBackgroundDialog);

        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_action_dialog);
        // Stretches the window to the full screen width, with the height fitted to the layout's
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setCancelable(true);

        TextView tv_filename = findViewById(ViewIds.tv_filename);
        tv_filename.setText(file.getName());

        TextView tv_open = findViewById(ViewIds.tv_open);
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so whatever it starts happens while this
                // dialog is still showing.
                listener.onOpen();
                dismiss();
            }
        });

        TextView tv_cut = findViewById(ViewIds.tv_cut);
        tv_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCut();
                dismiss();
            }
        });

        TextView tv_copy = findViewById(ViewIds.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCopy();
                dismiss();
            }
        });

        TextView tv_move_to = findViewById(ViewIds.tv_move_to);
        tv_move_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoveTo();
                dismiss();
            }
        });

        TextView tv_copy_to = findViewById(ViewIds.tv_copy_to);
        tv_copy_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCopyTo();
                dismiss();
            }
        });

        TextView tv_rename = findViewById(ViewIds.tv_rename);
        tv_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRename();
                dismiss();
            }
        });

        TextView tv_delete = findViewById(ViewIds.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
                dismiss();
            }
        });

        TextView tv_bookmark = findViewById(ViewIds.tv_bookmark);
        // Bookmark.findByPath is checked once, when the dialog is built. The selected state does
        // not follow bookmark changes made while the dialog is open.
        tv_bookmark.setSelected(Bookmark.Companion.findByPath(file.getPath()) != null);
        tv_bookmark.setOnClickListener((v) -> {
                listener.onBookmark();
                dismiss();
        });

        TextView tv_share = findViewById(ViewIds.tv_share);
        tv_share.setOnClickListener((v) -> {
            listener.onShare();
            dismiss();
        });

        TextView tv_detail = findViewById(ViewIds.tv_detail);
        tv_detail.setOnClickListener((v) -> {
            listener.onDetail();
            dismiss();
        });
    }

    /**
     * Holder type for the static Companion field below. Each show call builds a fresh FileOptions
     * for the given file and listener.
     */
    public static final class FileOptionsDialog {
        private FileOptionsDialog() { }

        public void show(Context context, File file, final FileOptionsListener listener) {
            new FileOptions(context, file, listener).show();
        }
    }

    public static final FileOptionsDialog Companion = new FileOptionsDialog();
}
