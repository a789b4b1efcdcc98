/*
 * Title-less dialog for choosing how the file list is shown: basic or detailed, and list or grid.
 * It copies the current settings from the shared Viewing instance into the selected state of two
 * pairs of views, lets clicks flip each pair without saving, and writes the pair states back
 * through Viewing.Companion.update only when OK is pressed, after which the listener is told.
 * Cancel or a back press closes it without touching the stored settings.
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
import net.cytevel.batchfileselector.main.explorer.model.Viewing;

public final class ViewDialog extends Dialog {

    /**
     * 查看方式确认回调
     */
    public interface OnViewConfirmListener {
        /**
         * Called after the new settings have been stored, so the listener sees the updated values.
         */
        void onConfirm();
    }

    public static final class ViewDialogCompanion {

        private ViewDialogCompanion() {
        }

        public ViewDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both arguments are null-checked before a new dialog is built.
         */
        public final void show(Context context, OnViewConfirmListener listener) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            new ViewDialog(context, listener).show();
        }

    }

    public static final ViewDialogCompanion companion =
            new ViewDialogCompanion(null);

    public ViewDialog(Context context, OnViewConfirmListener listener) {
        super(context, R.style.NoBackgroundDialog);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // 属性
        setCancelable(true);
        // 视图
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_view_dialog);
        Window window = getWindow();
        // getWindow may return null, so the wrap-content sizing is applied only when a window
        // exists.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Read once here to set the starting selections; later clicks do not change it.
        Viewing classify = Viewing.Companion.getInstance();
        // 归类方式:基础or详细
        {
            // Both views are cleared before one is set, so exactly one of each pair starts
            // selected whatever the layout declares.
            findViewById(ViewIds.tv_basic).setSelected(false);
            findViewById(ViewIds.tv_detail).setSelected(false);
            findViewById(classify.getShowDetail() ? ViewIds.tv_detail : ViewIds.tv_basic).setSelected(true);
        }
        // 布局风格:列表or网格
        {
            findViewById(ViewIds.tv_list).setSelected(false);
            findViewById(ViewIds.tv_grid).setSelected(false);
            // Any positive column count counts as grid; zero or negative shows list.
            findViewById(classify.getColNum() > 0 ? ViewIds.tv_grid : ViewIds.tv_list).setSelected(true);
        }
        // 事件
        findViewById(ViewIds.tv_basic).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // These clicks change only the views' selected state; nothing is stored until OK.
                findViewById(ViewIds.tv_basic).setSelected(true);
                findViewById(ViewIds.tv_detail).setSelected(false);
            }

        });
        findViewById(ViewIds.tv_detail).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                findViewById(ViewIds.tv_basic).setSelected(false);
                findViewById(ViewIds.tv_detail).setSelected(true);
            }

        });
        findViewById(ViewIds.tv_list).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                findViewById(ViewIds.tv_list).setSelected(true);
                findViewById(ViewIds.tv_grid).setSelected(false);
            }

        });
        findViewById(ViewIds.tv_grid).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                findViewById(ViewIds.tv_list).setSelected(false);
                findViewById(ViewIds.tv_grid).setSelected(true);
            }

        });
        findViewById(ViewIds.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Dismisses without calling update or the listener, so the clicked choices are
                // discarded.
                dismiss();
            }

        });
        findViewById(ViewIds.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Grid is stored as column count 1 and list as 0. Example: detail selected with
                // grid gives update(true, 1); reopening then shows detail and grid because 1 > 0.
                Viewing.Companion.update(findViewById(ViewIds.tv_detail).isSelected(),
                        findViewById(ViewIds.tv_grid).isSelected() ? 1 : 0);
                listener.onConfirm();
                dismiss();
            }

        });
    }

}
