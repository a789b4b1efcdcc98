/*
 * Modal OK dialog that shows a message without a title and runs an optional callback when OK is
 * pressed. The shared Toaster builds and shows these dialogs from a string or from a string
 * resource. Each call creates a new dialog, so calling twice stacks two dialogs.
 */
package net.cytevel.batchfileselector.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;

public final class Messages extends Dialog {
   /**
    * Shared entry point, because Toaster's no-argument constructor is private.
    */
   public static final Messages.Toaster companion = new Messages.Toaster((DefaultConstructorMarker)null);

   public Messages(Context context, String msg, Function0<Unit> callback) {
      super(context, R.style.NoBackgroundDialog);
      // The dialog cannot be cancelled, so the back key does not close it and pressing OK is the
      // only way to dismiss it.
      this.setCancelable(false);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.dialog_ok);
      Window window = this.getWindow();
      if(window != null) {
         // Makes the dialog full width and only as tall as its content. The step is skipped when
         // the dialog has no window.
         window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      TextView content = this.findViewById(ViewIds.tv_content);
      content.setText(msg);
      this.findViewById(ViewIds.tv_ok).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The callback runs before dismiss. With a null callback, OK only closes the dialog.
            if(callback != null) {
               callback.invoke();
            }

            Messages.this.dismiss();
         }
      });
   }

   public static final class Toaster {
      public final void showMessage(Context context, String message) {
         (new Messages(context, message, null)).show();
      }

      public final void showMessageWithCallback(Context context, String message, Function0<Unit> callback) {
         (new Messages(context, message, callback)).show();
      }

      public final void showMessageRes(Context context, int messageRes) {
         // Resolves the resource in the given context and then follows the plain string path.
         String message = context.getString(messageRes);
         this.showMessage(context, message);
      }

      public final void showMessageResWithCallback(Context context, int messageRes, Function0<Unit> callback) {
         String message = context.getString(messageRes);
         this.showMessageWithCallback(context, message, callback);
      }

      private Toaster() {
      }

      public Toaster(DefaultConstructorMarker marker) {
         this();
      }
   }
}
