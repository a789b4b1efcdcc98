/*
 * Title-less dialog for choosing a list sort order from Sorting constants and reporting it through
 * OnSortListener. On creation it maps the caller's current sort to one option view and marks that
 * view selected, so the present order is highlighted. Each of the eight option views reports its
 * own constant and then closes the dialog, whether or not it matches the current sort. The static
 * companion's show builds a new dialog for each call.
 */
package net.cytevel.batchfileselector.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.main.explorer.model.Sorting;

public final class SortDialog extends Dialog {

    /**
     * 排序选取回调
     */
    public interface OnSortListener {
        /**
         * sortType is one of the Sorting constants passed by the option clicks below.
         */
        void onSort(int sortType);
    }


    public static final class SortDialogCompanion {

        private SortDialogCompanion() {
        }

        public SortDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * sort is the order to highlight; it is not validated, so an unknown value falls back to
         * the name-ascending view.
         */
        public final void show(Context context, int sort, OnSortListener listener) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            new SortDialog(context, sort, listener).show();
        }

    }

    public static final SortDialogCompanion companion = new SortDialogCompanion(
            null);

    public SortDialog(Context context, int sort, OnSortListener listener) {
        super(context, R.style.NoBackgroundDialog);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // 属性
        setCancelable(true);
        // 视图
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.explorer_list_fragment_sort_dialog);
        // getWindow may return null, so the wrap-content sizing is applied only when a window
        // exists.
        Window window = getWindow();
        if (window != null) {
            window. setLayout( ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
        }
        // 排序
        TextView curView;
        // The chain tests every constant except NAME_A; NAME_A and any unmatched value reach the
        // final else and highlight tv_name_asc. Example: sort equal to Sorting.SIZE_D selects
        // tv_size_desc.
        if (sort == Sorting.NAME_D) {
            curView = findViewById(ViewIds.tv_name_desc);
        } else if (sort == Sorting.DATE_A) {
            curView = findViewById(ViewIds.tv_date_asc);
        } else if (sort == Sorting.DATE_D) {
            curView = findViewById(ViewIds.tv_date_desc);
        } else if (sort == Sorting.SIZE_A) {
            curView = findViewById(ViewIds.tv_size_asc);
        } else if (sort == Sorting.SIZE_D) {
            curView = findViewById(ViewIds.tv_size_desc);
        } else if (sort == Sorting.TYPE_FOLDER) {
            curView = findViewById(ViewIds.tv_type_folder);
        } else if (sort == Sorting.TYPE_FILE) {
            curView = findViewById(ViewIds.tv_type_file);
        } else {
            curView = findViewById(ViewIds.tv_name_asc);
        }
        // Only this one view is set selected here; the others keep whatever selected state the
        // layout gives them.
        curView.setSelected(true);
        // 事件
        this.findViewById(ViewIds.tv_name_asc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The listener is called before dismiss, and picking the already current order
                // still calls it.
                listener.onSort(Sorting.NAME_A);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_name_desc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(Sorting.NAME_D);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_date_asc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(Sorting.DATE_A);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_date_desc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(Sorting.DATE_D);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_size_asc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(Sorting.SIZE_A);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_size_desc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(Sorting.SIZE_D);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_type_folder).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(Sorting.TYPE_FOLDER);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_type_file).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(Sorting.TYPE_FILE);
                SortDialog.this.dismiss();
            }

        });
    }

}
