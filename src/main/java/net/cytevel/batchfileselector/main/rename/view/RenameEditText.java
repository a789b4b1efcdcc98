package net.cytevel.batchfileselector.main.rename.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.EditText;

import c.x.d.j;

import net.cytevel.batchfileselector.main.editor.handler.RenameHandler;

public final class RenameEditText extends EditText {

	private final RenameHandler handler;

	public final RenameHandler getRenameHandler() {
		return this.handler;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		this.handler.getNames().clear();
		this.handler.getNames().addAll(RenameHandler.savedNames.getSaved());
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		RenameHandler.savedNames.getSaved().clear();
		RenameHandler.savedNames.getSaved().addAll(this.handler.getNames());
		return super.onSaveInstanceState();
	}

	public RenameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		j.c(context, "context");
		j.c(attrs, "attrs");
		RenameHandler renameHandler = new RenameHandler(context, this);
		this.handler = renameHandler;
	}
}
