/*
 * Small title-less dialog that offers three bulk selection choices and reports the chosen one as
 * an integer code through OnMultiSelectListener. Callers either construct it and call show
 * themselves or go through the static companion's show, which builds a fresh dialog on every call.
 * Every option button reports its code and then closes the dialog, so the listener hears at most
 * one choice per dialog.
 */
package net.cytevel.batchfileselector.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;

public final class MultiSelectDialog extends Dialog {

    /**
     * 多选操作回调
     */
    public interface OnMultiSelectListener {
        /**
         * Codes sent by this dialog are 1 for the select-all view, 0 for select-none and -1 for
         * invert.
         */
        void onSelect(int type);
    }

    public static final class MultiSelectDialogCompanion {

        private MultiSelectDialogCompanion() {
        }

        public MultiSelectDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both arguments are checked for null before a new dialog is built, so a null context or
         * listener fails here rather than later inside a click.
         */
        public final void show(Context context, OnMultiSelectListener listener) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            new MultiSelectDialog(context, listener).show();
        }

    }

    public static final MultiSelectDialogCompanion companion = new MultiSelectDialogCompanion(
            null);

    public MultiSelectDialog(Context context, OnMultiSelectListener listener) {
        super(context, R.style.NoBackgroundDialog);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // 属性
        setCancelable(true);
        // 视图
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before setContentView because Android rejects feature
        // requests once content has been added.
        setContentView(R.layout.explorer_list_fragment_select_multi_dialog);
        Window window = getWindow();
        // getWindow may return null, so the wrap-content sizing is applied only when a window
        // exists.
        if (window != null) {
            window. setLayout( ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
        }
        // 事件
        this.findViewById(ViewIds.tv_select_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The code is reported before dismiss, so the listener runs while the dialog is
                // still showing.
                listener.onSelect(1);
                MultiSelectDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_select_none).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSelect(0);
                MultiSelectDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_select_invert).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSelect(-1);
                MultiSelectDialog.this.dismiss();
            }

        });
    }

}
