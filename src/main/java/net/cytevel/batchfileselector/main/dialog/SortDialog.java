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

public final class SortDialog extends Dialog {

    /**
     * 排序选取回调
     */
    public interface OnSortListener {
        void onSort(int sortType);
    }


    public static final class SortDialogCompanion {

        private SortDialogCompanion() {
        }

        public SortDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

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
        Window window = getWindow();
        if (window != null) {
            window. setLayout( ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
        }
        // 排序
        TextView curView;
        if (sort == 1) {
            curView = findViewById(ViewIds.tv_name_desc);
        } else if (sort == 2) {
            curView = findViewById(ViewIds.tv_date_asc);
        } else if (sort == 3) {
            curView = findViewById(ViewIds.tv_date_desc);
        } else if (sort == 4) {
            curView = findViewById(ViewIds.tv_size_asc);
        } else if (sort == 5) {
            curView = findViewById(ViewIds.tv_size_desc);
        } else if (sort == 6) {
            curView = findViewById(ViewIds.tv_type_folder);
        } else if (sort == 7) {
            curView = findViewById(ViewIds.tv_type_file);
        } else {
            curView = findViewById(ViewIds.tv_name_asc);
        }
        curView.setSelected(true);
        // 事件
        this.findViewById(ViewIds.tv_name_asc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(0);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_name_desc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(1);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_date_asc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(2);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_date_desc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(3);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_size_asc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(4);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_size_desc).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(5);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_type_folder).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(6);
                SortDialog.this.dismiss();
            }

        });
        this.findViewById(ViewIds.tv_type_file).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.onSort(7);
                SortDialog.this.dismiss();
            }

        });
    }

}
