/*
 * Asks for a bookmark name, prefilled with the given one, and hands a non-empty result to
 * BookmarkListener.onConfirm. A text watcher greys the OK label while the field is empty and makes
 * it white otherwise. OK taps on an empty field are ignored, so the dialog closes only with a name
 * or through cancel.
 */
package net.cytevel.batchfileselector.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher;

public final class BookmarkDialog extends Dialog {

    public interface BookmarkListener {
        void onConfirm(String value);
    }

    public BookmarkDialog(Context context, String name, BookmarkListener listener) {
        super(context, R.style.NoBackgroundDialog);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_bookmark_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        EditText et_name = findViewById(ViewIds.et_name);

        // Added before setText(name) below, so the prefilled name already passes through the
        // watcher and OK starts in the matching colour.
        et_name.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                EditText et_name = BookmarkDialog.this.findViewById(ViewIds.et_name);

                boolean isEmpty = et_name.getText().toString().length() == 0;

                if (isEmpty) {
                    TextView ok = BookmarkDialog.this.findViewById(ViewIds.tv_ok);
                    // Both colours are ARGB values with full alpha. Only the colour changes: OK
                    // stays clickable and its handler does the real empty check.
                    ok.setTextColor(0xffcccccc);
                } else {
                    TextView ok = BookmarkDialog.this.findViewById(ViewIds.tv_ok);
                    ok.setTextColor(0xffffffff);
                }
            }
        });

        et_name.setText(name);

        TextView cancel = findViewById(ViewIds.tv_cancel);

        cancel.setOnClickListener(v -> dismiss());

        TextView ok = findViewById(ViewIds.tv_ok);

        ok.setOnClickListener(v -> {
            EditText nameField = BookmarkDialog.this.findViewById(ViewIds.et_name);

            String inputName = nameField.getText().toString();
            // Only the length is checked, so a name made of spaces is accepted. The listener runs
            // before the dialog closes.
            if (inputName.length() > 0) {
               listener.onConfirm(inputName);
                this.dismiss();
            }
            //else ignore
        });
    }

    public final static class BookmarkDialogCompanion {
        private BookmarkDialogCompanion() {
        }

        public void show(Context context, String name, BookmarkListener listener) {
            new BookmarkDialog(context, name, listener).show();
        }
    }

    public static final BookmarkDialogCompanion Companion = new BookmarkDialogCompanion();

}
