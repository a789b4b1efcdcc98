/*
 * Provides an EditText that builds and owns a RenameHandler bound to itself, and carries the
 * handler's tags through instance-state save and restore. Saving copies the tags into the shared
 * list returned by RenameHandler.Companion.getAllTags(), and restoring copies them back before the
 * superclass restores the text.
 */
package net.cytevel.batchfileselector.main.rename.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

import net.cytevel.batchfileselector.main.tageditor.RenameHandler;

public final class RenameEditText extends EditText {

	private final RenameHandler handler;

	public final RenameHandler getRenameHandler() {
		return this.handler;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		this.handler.getTags().clear();
		// The tags are put back first, so they are present by the time the superclass restores the
		// saved state.
		this.handler.getTags().addAll(RenameHandler.Companion.getAllTags());
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		RenameHandler.Companion.getAllTags().clear();
		RenameHandler.Companion.getAllTags().addAll(this.handler.getTags());
		return super.onSaveInstanceState();
	}

	public RenameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(attrs, "attrs");
		this.handler = new RenameHandler(context, this);
	}
}
