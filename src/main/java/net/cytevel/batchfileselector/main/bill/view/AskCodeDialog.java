/*
 * A cancelable, untitled, full-width dialog asks for a code and passes any non-empty entry to the
 * caller's OnCodeEnteredListener before closing. Companion.show builds and shows one in a single
 * call. A lost-code link shows an explanatory message and closes the dialog without calling the
 * listener.
 */
package net.cytevel.batchfileselector.main.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.common.view.Messages;

public final class AskCodeDialog extends Dialog {

    /**
     * Holds the static show helper, reached as AskCodeDialog.companion.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void show(Context context, OnCodeEnteredListener listener) {
            new AskCodeDialog(context, listener).show();
        }
    }

    public interface OnCodeEnteredListener {
        void onCodeEntered(String code);
    }

    public AskCodeDialog(final Context context, final OnCodeEnteredListener listener) {
        super(context, R.style.NoBackgroundDialog);
        setCancelable(true);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_code_dialog);
        // The width is set after the content so the window spans the screen while its height
        // follows the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_lost_code = (TextView) findViewById(ViewIds.tv_lost_code);
        // ORs the underline flag into the existing paint flags so that other flags already set are
        // kept.
        tv_lost_code.setPaintFlags(tv_lost_code.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_lost_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Messages.companion.showMessageRes(context, R.string.show_code_dialog_lost_code_msg);
                dismiss();
            }
        });

        ((TextView) findViewById(ViewIds.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String code = ((EditText) findViewById(ViewIds.et_code)).getText().toString();
                // An empty entry keeps the dialog open and shows the dialog's title text as a
                // prompt; whitespace-only text counts as non-empty and is passed on.
                if (code.isEmpty()) {
                    Messages.companion.showMessageRes(context, R.string.ask_code_dialog_title);
                } else {
                    // The listener runs before dismiss, so it receives the raw text while the
                    // dialog is still showing.
                    listener.onCodeEntered(code);
                    dismiss();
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
