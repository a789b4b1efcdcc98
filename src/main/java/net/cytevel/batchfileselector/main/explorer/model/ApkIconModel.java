package net.cytevel.batchfileselector.main.explorer.model;

import c.x.d.i;

public final class ApkIconModel {

	private final String path;

	public ApkIconModel(String path) {
		i.b(path, "path");
		this.path = path;
	}

	// Equal to any object whose string form matches this path
	@Override
	public boolean equals(Object o) {
		return i.a((Object) toString(), (Object) String.valueOf(o));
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
