/*
 * Asks for a folder name, optionally prefilled, and passes a non-empty name to
 * NewFolderListener.onConfirm. A watcher dims OK while the field is empty, and OK taps with no
 * text are ignored. The field also requests focus, and when it gets it,
 * ActivityHelper.adjustResize is applied to this dialog.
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
import net.cytevel.batchfileselector.fragments.ActivityHelper;
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher;

public final class NewFolderDialog extends Dialog {

    public interface NewFolderListener {
        void onConfirm(String value);
    }

    public NewFolderDialog(Context context, String name, NewFolderListener listener) {
        super(context, R.style.NoBackgroundDialog);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_new_folder_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        EditText et_name = findViewById(ViewIds.et_name);

        // Registered before setText so that a prefilled name sets the OK colour from the start.
        et_name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                EditText et_name = NewFolderDialog.this.findViewById(ViewIds.et_name);

                boolean isEmpty = et_name.getText().length() == 0;
                if (isEmpty) {
                    TextView ok = NewFolderDialog.this.findViewById(ViewIds.tv_ok);
                    ok.setTextColor(0xffcccccc);
                } else {
                    TextView ok = NewFolderDialog.this.findViewById(ViewIds.tv_ok);
                    ok.setTextColor(0xffffffff);
                }
            }
        });

        et_name.setText(name);

        // adjustResize runs only when requestFocus returns true, that is, when the field actually
        // took focus.
        if (et_name.requestFocus()) {
            ActivityHelper.INSTANCE.adjustResize(this);
        }

        TextView cancel = findViewById(ViewIds.tv_cancel);

        cancel.setOnClickListener(v -> dismiss());

        TextView ok = findViewById(ViewIds.tv_ok);

        ok.setOnClickListener(v -> {
            EditText nameField = NewFolderDialog.this.findViewById(ViewIds.et_name);

            String inputName = nameField.getText().toString();
            // With a null listener, a non-empty OK throws NullPointerException before dismiss, so
            // the dialog stays open. Empty input does nothing either way.
            if (inputName.length() > 0) {
                if (listener != null) {
                    listener.onConfirm(inputName);
                } else {
                    throw new NullPointerException();
                }
                this.dismiss();
            }
            //else ignore
        });
    }

    public final static class NewFolderDialogCompanion {
        private NewFolderDialogCompanion() {
        }

        /**
         * Starts with an empty field, so OK does nothing until the user types a name.
         */
        public void show(Context context, NewFolderListener listener) {
            new NewFolderDialog(context, "", listener).show();
        }

        public void show(Context context, String name, NewFolderListener listener) {
            new NewFolderDialog(context, name, listener).show();
        }
    }

    public static final NewFolderDialogCompanion Companion = new NewFolderDialogCompanion();

}
