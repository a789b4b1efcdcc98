/*
 * Contract for a placeholder in a rename pattern: a key and a description string, a value for a
 * given file at a given index, and a settings fragment that receives the onSave callback; some
 * tags return null for the fragment.
 */
package net.cytevel.batchfileselector.main.rename.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;

import net.cytevel.batchfileselector.main.BaseFragment;

/**
 * 리네임 태그 추상 클래스
 * */
public abstract class RenameTag  {
    public abstract String getKey();

    public abstract String getDescription();

    public abstract BaseFragment createFragment(Function0<Unit> onSave);

    public abstract String getValue(File file, int index);


}
