/*
 * Title-less, full-width dialog that lets the user edit a path and hands the new text to
 * OnPathListener. A text watcher greys the OK label while the text is empty or equal to the
 * starting path, and the OK handler repeats that same test, so only a changed, non-empty value is
 * ever reported. The watcher is attached before the field is filled with the starting path, which
 * makes the first setText run it and start OK in grey. Cancel closes without reporting.
 */
package net.cytevel.batchfileselector.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.fragments.ActivityHelper;
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher;

public final class PathDialog extends Dialog {

    /**
     * 路径选取回调
     */
    public interface OnPathListener {
        /**
         * Receives the edited text exactly as typed; it is never trimmed.
         */
        void onPathChosen(String path);
    }

    public static final class PathDialogCompanion {

        private PathDialogCompanion() {
        }

        public PathDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * path is not null-checked; a null path is compared against the text, so any non-empty
         * input counts as changed.
         */
        public final void show(Context context, String path, OnPathListener listener) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            new PathDialog(context, path, listener).show();
        }
    }

    public static final PathDialogCompanion companion =
            new PathDialogCompanion(null);

    public PathDialog(Context context, String path, OnPathListener listener) {
        super(context, R.style.NoBackgroundDialog);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // 属性
        setCancelable(true);
        // 视图
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_path_dialog);
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 事件
        ((EditText) findViewById(ViewIds.et_name)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkParameterIsNotNull(s, "s");
                CharSequence current = ((EditText) PathDialog.this.findViewById(ViewIds.et_name)).getText().toString();
                // Example: starting path "/sdcard" and text "/sdcard" gives light grey; text
                // "/sdcard/a" gives white; clearing the field gives grey again.
                if (current.length() == 0 || Intrinsics.areEqual(path, current)) {
                    ((TextView) PathDialog.this.findViewById(ViewIds.tv_ok)).setTextColor(Color.LTGRAY);
                } else {
                    ((TextView) PathDialog.this.findViewById(ViewIds.tv_ok)).setTextColor(Color.WHITE);
                }
            }
        });
        ((EditText) findViewById(ViewIds.et_name)).setText(path);
        // The window is switched to resize for the keyboard only when the field actually took
        // focus.
        if (findViewById(ViewIds.et_name).requestFocus()) {
            ActivityHelper.INSTANCE.adjustResize(this);
        }
        findViewById(ViewIds.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                PathDialog.this.dismiss();
            }

        });
        findViewById(ViewIds.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                String current = ((EditText) PathDialog.this.findViewById(ViewIds.et_name)).getText().toString();
                // The grey colour is only a hint, so this check is what blocks the report; an
                // empty or unchanged value leaves the dialog open and silent.
                if (!current.isEmpty() && !Intrinsics.areEqual(path, current)) {
                    listener.onPathChosen(current);
                    PathDialog.this.dismiss();
                }
            }

        });
    }

}
