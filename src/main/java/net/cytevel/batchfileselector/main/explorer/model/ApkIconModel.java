/*
 * Holds one non-null file path and uses it as its whole identity: its string form, hash code and
 * equality all come from that path.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import kotlin.jvm.internal.Intrinsics;

public final class ApkIconModel {

	private final String path;

	public ApkIconModel(String path) {
		// Rejects a null path up front, so hashCode and toString can use it without checks.
		Intrinsics.checkParameterIsNotNull(path, "path");
		this.path = path;
	}

	// Equal to any object whose string form matches this path
	@Override
	public boolean equals(Object o) {
		return Intrinsics.areEqual(toString(), String.valueOf(o));
	}

	public final String getPath() {
		return this.path;
	}

	@Override
	public int hashCode() {
		return this.path.hashCode();
	}

	@Override
	public String toString() {
		return this.path;
	}
}
