/*
 * Base for a rename method over a list of files. Each file is wrapped in a RenameItem, and the
 * method keeps a list of names already taken in the folder. loadSiblingNames must run before
 * resolveUniqueName so that list holds the directory's entries. resolveUniqueName then drops the
 * file's own name and records each name it returns, so later calls in the same pass avoid earlier
 * results. Companion.createAll builds one instance of each of four subclasses over the same files.
 * Subclasses supply the title, the settings fragment and the callback binding.
 */
package net.cytevel.batchfileselector.main.rename.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.cytevel.batchfileselector.main.BaseFragment;

/**
 * 리네임 방식 추상 클래스
 */
public abstract class FileItem {
    private final ArrayList<RenameItem> items = new ArrayList<>();
    /**
     * Names taken in the folder plus names handed out by resolveUniqueName; rebuilt by
     * loadSiblingNames.
     */
    private final ArrayList<String> usedNames = new ArrayList<>();
    /**
     * Set by skip; subclasses read and change it through the protected accessors.
     */
    private boolean skipped;

    public FileItem(List<? extends File> files) {
        Collection<RenameItem> renameItems = new ArrayList<>(files.size());
        for (File file : files) {
            renameItems.add(new RenameItem(file));
        }
        items.addAll(renameItems);
    }

    public static final Companion factory = new Companion(null);

    /**
     * 상위 폴더에 있는 이름을 전부 다시 읽어 온다
     */
    public final void loadSiblingNames(){
        usedNames.clear();

        // The list must be non-empty, and every item is taken to share the first item's parent
        // folder.
        Collections.addAll(usedNames, items.get(0).getFile().getParentFile().list());
    }

    /**
     * 이미 사용 중인 이름과 겹치면 " (번호)" 를 붙여 겹치지 않는 이름을 만든다
     */
    public final String resolveUniqueName(File file, String newName) {

        // Removing the file's own name lets it keep that name without clashing with itself; only
        // one copy is removed.
        usedNames.remove(file.getName());

        String nextName = StringsKt.trim((CharSequence) newName).toString();
        // Base and extension are always taken from the original trimmed name, so numbers don't
        // pile up: "photo.jpg" becomes "photo (1).jpg", then "photo (2).jpg".
        File sameTester = new File(nextName);

        int count = 1;

        // A match breaks out of CONFLICTS to build the next candidate; a pass with no match breaks
        // out of the whole loop with the current name.
        FILE_NEW_NAME:
        while (nextName.length() > 0) {

            CONFLICTS:
            {
                for (String usedName : usedNames) {
                    if (Intrinsics.areEqual(usedName, nextName)) break CONFLICTS;
                }
                break FILE_NEW_NAME;
            }

            nextName = FileNameTag.Companion.getBaseName(sameTester);

            // The counter advances only when a suffix is added.
            if (nextName.length() > 0)
                nextName = nextName + " (" + (count++) + ")";

            String extension = ExifTag.Companion.getExtension(sameTester);

            if (extension != null && extension.length() > 0)
                nextName = nextName + "." + extension;
        }

        // An empty trimmed name is returned as "" and not recorded.
        if (nextName.length() > 0) usedNames.add(nextName);

        return nextName;

    }

    public final ArrayList<RenameItem> getItems() {
        return items;
    }

    protected final boolean isSkipped() {
        return skipped;
    }

    protected final void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }


    public abstract BaseFragment createFragment(Function0<Unit> onSave);

    public abstract String getTitle();

    public abstract void bindCallback(Function0<Unit> onSave);

    /**
     * Only sets the flag; nothing here clears it except setSkipped.
     */
    public final void skip(){skipped=true;}

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ArrayList<FileItem> createAll(List<? extends File> files) {

            return CollectionsKt.arrayListOf(
                    new RenameMethod(files),
                    new RenameMethod2(files),
                    new RenameMethod3(files),
                    new ChangeTextRenamer(files)
            );
        }


    }
}
