/*
 * Title-less, full-width rename dialog that pre-fills the current name and reports a changed,
 * non-empty new name through RenameDialogCallback. The OK label turns grey or white from a text
 * watcher registered before the name is set, so it starts grey. Two optional actions, when given,
 * reveal the matching advanced buttons and are wired to click listeners that run the action and
 * then close this dialog. The second constructor takes a bit mask that can force either optional
 * action to null before delegating to the main constructor.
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

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.fragments.ActivityHelper;
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher;
import org.jetbrains.annotations.NotNull;

/**
 * 重命名弹窗
 *
 */
public final class RenameDialog extends Dialog {

    /**
     * 重命名回调
     */
    public interface RenameDialogCallback {
        /**
         * Receives the edited name exactly as typed, only when it is non-empty and differs from
         * the starting name.
         */
        void onRenamed(String newName);
    }

    /**
     * 构造方法
     *
     * @param context         上下文
     * @param name            重命名的文件名称
     * @param listener        回调方法
     * @param optionAdvanced  高级按钮点击
     * @param optionAdvancedWithSort 带排序的高级按钮点击
     */
    public RenameDialog(Context context,
                        String name,
                        RenameDialogCallback listener,
                        Function0<?> optionAdvanced,
                        Function0<?> optionAdvancedWithSort) {
        super(context, R.style.NoBackgroundDialog);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // 属性
        setCancelable(true);
        // 视图
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_rename_dialog);
        Window myWindow = getWindow();
        // getWindow may return null, so the full-width layout is applied only when a window
        // exists.
        if (myWindow != null) {
            myWindow.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // 事件
        ((EditText) findViewById(ViewIds.et_name)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkParameterIsNotNull(s, "s");
                CharSequence current = ((EditText) RenameDialog.this.findViewById(ViewIds.et_name)).getText().toString();
                // Example: name "a.txt" with text "a.txt" or "" gives light grey; "b.txt" gives
                // white.
                if (current.length() == 0 || Intrinsics.areEqual(name, current)) {
                    ((TextView) RenameDialog.this.findViewById(ViewIds.tv_ok)).setTextColor(Color.LTGRAY);
                } else {
                    ((TextView) RenameDialog.this.findViewById(ViewIds.tv_ok)).setTextColor(Color.WHITE);
                }
            }
        });
        ((EditText) findViewById(ViewIds.et_name)).setText(name);
        // The keyboard resize adjustment is applied only when the name field actually gained
        // focus.
        if (findViewById(ViewIds.et_name).requestFocus()) {
            ActivityHelper.INSTANCE.adjustResize(this);
        }
        // A null action leaves the advanced button with its layout visibility and no listener.
        if (optionAdvanced != null) {
            findViewById(ViewIds.tv_advanced).setVisibility(View.VISIBLE);
            findViewById(ViewIds.tv_advanced).setOnClickListener(new AdvancedClickListener(optionAdvanced, this));
        }
        if (optionAdvancedWithSort != null) {
            findViewById(ViewIds.tv_advanced_with_sort).setVisibility(View.VISIBLE);
            findViewById(ViewIds.tv_advanced_with_sort).setOnClickListener(new AdvancedSortClickListener(optionAdvancedWithSort, this));
        }
        // Cancel dismisses without calling the callback.
        findViewById(ViewIds.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(ViewIds.tv_ok).setOnClickListener(v -> {
            String current = ((EditText) findViewById(ViewIds.et_name)).getText().toString();
            // Same test as the watcher: clicking OK on an empty or unchanged name does nothing and
            // the dialog stays open.
            if (!current.isEmpty() && !Intrinsics.areEqual(name, current)) {
                listener.onRenamed(current);
                dismiss();
            }
        });
    }

    /**
     * Bit 8 of mask replaces optionAdvanced with null and bit 16 replaces optionAdvancedWithSort
     * with null; other bits and marker are ignored. Example: mask 24 passes null for both, hiding
     * neither button's layout default but wiring neither.
     */
    public RenameDialog(@NotNull Context context, String name, @NotNull RenameDialogCallback listener, Function0 optionAdvanced, Function0 optionAdvancedWithSort, int mask, DefaultConstructorMarker marker) {
        this(context, name, listener, (mask & 8) != 0 ? null : optionAdvanced, (mask & 16) != 0 ? null : optionAdvancedWithSort);
    }

}
