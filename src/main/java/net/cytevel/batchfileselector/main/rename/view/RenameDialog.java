/*
 * Shows a dialog for editing one name and passes the edited text to a listener. The field is
 * prefilled with the custom name, or with the generated name if the custom name is empty, and the
 * generated name is also its hint. A text watcher compares the live text with that prefill and
 * recolours OK. The OK handler makes the same comparison and, when the text differs, calls the
 * listener and dismisses.
 */
package net.cytevel.batchfileselector.main.rename.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.fragments.ActivityHelper;
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher;

public final class RenameDialog extends Dialog {

	public RenameDialog(final Context context, String newName, String customName, RenameDialog.RenameListener listener) {
		super(context, R.style.NoBackgroundDialog);
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(newName, "newName");
		Intrinsics.checkNotNullParameter(customName, "customName");
		Intrinsics.checkNotNullParameter(listener, "listener");
		// Back dismisses without calling the listener.
		this.setCancelable(true);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rename_preview_custom_name_dialog);
		Window window = this.getWindow();
		if (window != null) {
			// Stretches the window to full width, with height following the content.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Without a custom name the generated name is offered
		if (customName.length() == 0) {
			customName = newName;
		}

		// Both the watcher and the OK handler compare against this prefill value, not against
		// newName; for example, with an empty customName and newName "b.jpg", leaving "b.jpg" in
		// the field counts as unchanged.
		final String originalName = customName;
		EditText nameField = this.findViewById(ViewIds.et_name);
		Intrinsics.checkNotNullExpressionValue(nameField, "et_name");
		// The hint only shows while the field is empty.
		nameField.setHint(newName);
		((EditText) this.findViewById(ViewIds.et_name)).addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				Intrinsics.checkNotNullParameter(s, "s");
				EditText field = RenameDialog.this.findViewById(ViewIds.et_name);
				Intrinsics.checkNotNullExpressionValue(field, "et_name");
				String currentName = field.getText().toString();
				int color;
				TextView okView;
				// The OK button is greyed out while the name is unchanged
				if (Intrinsics.areEqual(originalName, currentName)) {
					okView = RenameDialog.this.findViewById(ViewIds.tv_ok);
					color = Color.LTGRAY;
				} else {
					okView = RenameDialog.this.findViewById(ViewIds.tv_ok);
					color = Color.WHITE;
				}

				okView.setTextColor(color);
			}
		});
		((EditText) this.findViewById(ViewIds.et_name)).setText(customName);
		// The watcher was attached before setText, so the prefill has already fired it and OK
		// starts light grey; the keyboard opens only if the field actually took focus.
		if (this.findViewById(ViewIds.et_name).requestFocus()) {
			ActivityHelper.INSTANCE.showKeyboard(this.findViewById(ViewIds.et_name));
		}

		this.findViewById(ViewIds.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				RenameDialog.this.dismiss();
			}
		});
		this.findViewById(ViewIds.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				EditText field = RenameDialog.this.findViewById(ViewIds.et_name);
				Intrinsics.checkNotNullExpressionValue(field, "et_name");
				String new_name = field.getText().toString();
				// An unchanged name leaves the dialog open and silent; any differing text,
				// including an empty field, goes to the listener.
				if (!Intrinsics.areEqual(originalName, new_name)) {
					listener.onNameSelected(new_name);
					RenameDialog.this.dismiss();
				}

			}
		});
	}

	/**
	 * Receives the edited name from the OK button, and the dialog dismisses straight after each
	 * call.
	 */
	public interface RenameListener {
		void onNameSelected(String name);
	}
}
