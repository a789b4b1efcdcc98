/*
 * Cancelable, untitled dialog that shows the privacy policy text and closes on its OK button. The
 * constructor does all setup, and Companion.show builds and shows it in one call.
 */
package net.cytevel.batchfileselector.main.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;

public final class PrivacyPolicyDialog extends Dialog {

    public static final class Factory {
        private Factory() {
        }

        public final void show(Context context) {
            new PrivacyPolicyDialog(context).show();
        }

    }

    public static final Factory Companion = new Factory();

    public PrivacyPolicyDialog(@Nullable Context context) {
        super(context, R.style.NoBackgroundDialog);

        setCancelable(true);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_policy);
        // Full width with height fitted to the content, set after the content view is in place.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView contentView = findViewById(ViewIds.tv_content);
        // Reading the policy string needs a context; a null one is rejected here with a
        // NullPointerException.
        if (context == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // The resource holds HTML markup, which Html.fromHtml turns into styled text for the view.
        contentView.setText(Html.fromHtml(context.getString(R.string.privacy_policy_content)));
        findViewById(ViewIds.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss();
            }
        });
    }
}
