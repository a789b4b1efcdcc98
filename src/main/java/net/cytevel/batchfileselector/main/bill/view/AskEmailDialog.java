/*
 * An email prompt dialog, prefilled with def_email, passes the edited address to
 * OnEmailEnteredListener only when it contains an "@". Otherwise it shows an error message and
 * stays open. Companion.show creates and shows it in one call, and Cancel or back closes it
 * without calling the listener.
 */
package net.cytevel.batchfileselector.main.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.common.view.Messages;

public final class AskEmailDialog extends Dialog {
    public interface OnEmailEnteredListener {
        void onEmailEntered(String email);
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void show(Context context, String def_email, OnEmailEnteredListener listener) {
            new AskEmailDialog(context, def_email, listener).show();
        }
    }

    public AskEmailDialog(final Context context, String def_email, final OnEmailEnteredListener listener) {
        super(context, R.style.NoBackgroundDialog);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_email_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((EditText) findViewById(ViewIds.et_email)).setText(def_email);

        ((TextView) findViewById(ViewIds.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String email = ((EditText) findViewById(ViewIds.et_email)).getText().toString();
                // The only format check is an "@" anywhere in the text: "user" is rejected, while
                // "a@" and "@b" pass.
                if (!email.isEmpty() && email.contains("@")) {
                    listener.onEmailEntered(email);
                    // Dismissal happens only after the listener returns, and only on the accepted
                    // path.
                    dismiss();
                } else {
                    Messages.companion.showMessageRes(context, R.string.ask_email_dialog_email_error);
                }
            }
        });

        ((TextView) findViewById(ViewIds.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }
}
