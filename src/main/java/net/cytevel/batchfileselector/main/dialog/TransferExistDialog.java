/*
 * Non-cancelable dialog shown when a transfer meets an item that already exists, letting the user
 * pick rename, override or skip. It names the item, pre-checks the radio matching the action
 * stored in TransferExistAction, and reads the radios again only when a button is clicked. One
 * button reports the choice through onApplyAll and the other through onApplyOne; both then close
 * the dialog.
 */
package net.cytevel.batchfileselector.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.main.explorer.model.TransferExistAction;

public final class TransferExistDialog extends Dialog {

    /**
     * 处理结点存在动作回调
     */
    public interface OnTransferExistListener {
        /**
         * Called from the tv_for_all button with the action read from the radios.
         */
        void onApplyAll(int type);

        /**
         * Called from the tv_for_one button with the action read from the radios.
         */
        void onApplyOne(int type);
    }

    // 1: 重命名, 2: 覆盖, 其余为 0
    private final int readSelection() {
        // Rename is tested first, so it wins if both radios were somehow checked; with neither
        // checked the result is SKIP.
        if (((RadioButton) findViewById(ViewIds.rb_rename)).isChecked()) {
            return TransferExistAction.RENAME;
        } else if (((RadioButton) findViewById(ViewIds.rb_override)).isChecked()) {
            return TransferExistAction.OVERRIDE;
        } else {
            return TransferExistAction.SKIP;
        }
    }

    public static final class TransferExistDialogCompanion {

        private TransferExistDialogCompanion() {
        }

        public TransferExistDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * name is shown in the dialog's name label and is not null-checked.
         */
        public final void show(Context context, String name, OnTransferExistListener listener) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            new TransferExistDialog(context, name, listener).show();
        }

    }

    public static final TransferExistDialogCompanion companion = new TransferExistDialogCompanion(
            null);

    public TransferExistDialog(Context context, String name, OnTransferExistListener listener) {
        // setCancelable(false) below blocks back and outside taps, so user input can close the
        // dialog only through the two buttons, each of which reports a choice first.
        super(context, R.style.NoBackgroundDialog);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // 属性
        setCancelable(false);
        // 视图
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_transfer_exist_dialog);
        Window window = getWindow();
        if (window != null) {
            // getWindow may return null, so the full-width layout is applied only when a window
            // exists.
            window. setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
        }
        // 已选操作
        switch (TransferExistAction.Companion.getAction()) {
            case TransferExistAction.RENAME:
                ((RadioButton) findViewById(ViewIds.rb_rename)).toggle();
                break;
            case TransferExistAction.OVERRIDE:
                ((RadioButton) findViewById(ViewIds.rb_override)).toggle();
                break;
            default:
                break;
        }
        // 显示结点
        ((TextView) findViewById(ViewIds.tv_name)).setText(name);
        // 事件
        this.findViewById(ViewIds.tv_for_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The selection is read at click time, so it reflects the radios as the user left
                // them, not the pre-checked action.
                listener.onApplyAll(readSelection());
                TransferExistDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_for_one).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onApplyOne(readSelection());
                TransferExistDialog.this.dismiss();
            }

        });
    }

}
