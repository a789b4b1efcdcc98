package net.cytevel.batchfileselector.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;

public final class WarningDialogs extends Dialog {
   public static final WarningDialogs.YesNoDialogCompanion companion = new WarningDialogs.YesNoDialogCompanion((DefaultConstructorMarker)null);

   public WarningDialogs(Context context, String msg, WarningDialogs.WarningCallback listener) {
      super(context, R.style.NoBackgroundDialog);
      this.setCancelable(true);
      this.requestWindowFeature(1);
      this.setContentView(R.layout.dialog_yes_no);
      this.getWindow().setLayout(-1, -2);
      TextView content = (TextView)this.findViewById(ViewIds.tv_content);
      content.setText(msg);
      ((TextView)this.findViewById(ViewIds.tv_no)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            listener.onNo();
            WarningDialogs.this.dismiss();
         }
      });
      ((TextView)this.findViewById(ViewIds.tv_yes)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            listener.onYes();
            WarningDialogs.this.dismiss();
         }
      });
   }

   public interface WarningCallback {
      void onNo();

      void onYes();
   }

   public static final class YesNoDialogCompanion {
      public final void show2(Context context, String message, WarningDialogs.WarningCallback listener) {
         (new WarningDialogs(context, message, listener)).show();
      }

      public final void showRes(Context context, int res_message, WarningDialogs.WarningCallback listener) {
         String message = context.getString(res_message);
         this.show2(context, message, listener);
      }

      private YesNoDialogCompanion() {
      }

      public YesNoDialogCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
