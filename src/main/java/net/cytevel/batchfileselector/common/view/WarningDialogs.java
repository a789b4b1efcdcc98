/*
 * Yes/No confirmation dialog that shows a message and reports which button was pressed to a
 * WarningCallback, then dismisses itself. The shared YesNoDialogCompanion creates and shows a new
 * dialog from a string or a string resource.
 */
package net.cytevel.batchfileselector.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;

public final class WarningDialogs extends Dialog {
   /**
    * Shared entry point, because the companion's no-argument constructor is private.
    */
   public static final WarningDialogs.YesNoDialogCompanion companion = new WarningDialogs.YesNoDialogCompanion((DefaultConstructorMarker)null);

   public WarningDialogs(Context context, String msg, WarningDialogs.WarningCallback listener) {
      super(context, R.style.NoBackgroundDialog);
      // The dialog can be cancelled with back or an outside tap. That closes it without calling
      // onNo or onYes.
      this.setCancelable(true);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.dialog_yes_no);
      // Makes the dialog full width and only as tall as its content.
      this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      TextView content = this.findViewById(ViewIds.tv_content);
      content.setText(msg);
      this.findViewById(ViewIds.tv_no).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The listener runs before dismiss, so it sees the dialog still showing.
            listener.onNo();
            WarningDialogs.this.dismiss();
         }
      });
      this.findViewById(ViewIds.tv_yes).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            listener.onYes();
            WarningDialogs.this.dismiss();
         }
      });
   }

   /**
    * Receives the user's choice. Exactly one of the two methods runs for each button press.
    */
   public interface WarningCallback {
      void onNo();

      void onYes();
   }

   public static final class YesNoDialogCompanion {
      public final void show(Context context, String message, WarningDialogs.WarningCallback listener) {
         (new WarningDialogs(context, message, listener)).show();
      }

      public final void showRes(Context context, int messageRes, WarningDialogs.WarningCallback listener) {
         // Resolves the resource in the given context and then delegates to show.
         String message = context.getString(messageRes);
         this.show(context, message, listener);
      }

      private YesNoDialogCompanion() {
      }

      public YesNoDialogCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
