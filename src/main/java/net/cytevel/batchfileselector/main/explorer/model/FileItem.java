/*
 * Wraps a File for the explorer list together with a selection flag and a selection order, and
 * tests the file against a name filter and a day filter. Each setSelected(true) stamps the item
 * with the next value of a counter shared by every FileItem, so order ranks items by when they
 * were selected. selectWithOrder sets the order directly and leaves that counter alone.
 */
package net.cytevel.batchfileselector.main.explorer.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Calendar;

public final class FileItem {
    /**
     * Never reset in this class: the first selection gets order 0, the next gets 1, and so on
     * across all items.
     */
    private static int orderCounter = 0;
    private File file;
    private boolean selected;
    private int order;

    public final File getFile() {
        return this.file;
    }

    public final int getOrder() {
        return this.order;
    }

    /**
     * Returns false at the first failing test. The name test runs only when mode is 0 or more and
     * filter is non-null, and every name mode ignores case. Mode 1 rejects names starting with
     * filter, 2 keeps only names ending with it, 3 rejects names ending with it, 4 keeps only
     * names containing it, 5 rejects names containing it, and any other value keeps only names
     * starting with it. For example, "Photo.JPG" with filter "jpg" passes mode 2 and fails mode 3.
     */
    public final boolean matchesFilter(int mode, String filter, int dateFilterMode, long dateFilter) {
        if(mode >= 0 && filter != null) {
            if(mode == 1) {
                String name = this.file.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "file.name");
                if(StringsKt.startsWith(name, filter, true)) {
                    return false;
                }
            } else if(mode == 2) {
                String name = this.file.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "file.name");
                if(!StringsKt.endsWith(name, filter, true)) {
                    return false;
                }
            } else if(mode == 3) {
                String name = this.file.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "file.name");
                if(StringsKt.endsWith(name, filter, true)) {
                    return false;
                }
            } else if(mode == 4) {
                String name = this.file.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "file.name");
                if(!StringsKt.contains(name, filter, true)) {
                    return false;
                }
            } else if(mode == 5) {
                String name = this.file.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "file.name");
                if(StringsKt.contains(name, filter, true)) {
                    return false;
                }
            } else {
                String name = this.file.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "file.name");
                if(!StringsKt.startsWith(name, filter, true)) {
                    return false;
                }
            }
        }

        // The day test runs only for a dateFilterMode of 0 or more and a positive dateFilter,
        // which is used as given and is not trimmed to midnight. Mode 1 rejects files whose day
        // comes after it, mode 2 rejects files whose day comes before it, and any other mode needs
        // the two Calendars to be equal.
        if(dateFilterMode >= 0 && dateFilter > 0) {
            // Day of last modification, with the time of day set to midnight
            Calendar date_file = Calendar.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(date_file, "date_file");
            date_file.setTimeInMillis(file.lastModified());
            date_file.set(date_file.get(Calendar.YEAR), date_file.get(Calendar.MONTH), date_file.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            date_file.set(Calendar.MILLISECOND, 0);
            Calendar _date = Calendar.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(_date, "_date");
            _date.setTimeInMillis(dateFilter);
            if(dateFilterMode == 1) {
                if(date_file.after(_date)) {
                    return false;
                }
            } else if(dateFilterMode == 2) {
                if(date_file.before(_date)) {
                    return false;
                }
            } else if(!Intrinsics.areEqual(date_file, _date)) {
                return false;
            }
        }

        return true;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        if(selected) {
            this.order = orderCounter++;
        }
    }

    // Default-argument bridge: selected falls back to true when bit 0 of mask is set
    public static void setSelectedDefault(FileItem item, boolean selected, int mask, Object marker) {
        if((mask & 1) != 0) {
            selected = true;
        }

        item.setSelected(selected);
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void toggleSelected() {
        this.setSelected(!this.selected);
    }

    public final void setFile(File file) {
        Intrinsics.checkParameterIsNotNull(file, "<set-?>");
        this.file = file;
    }

    public final void selectWithOrder(int order) {
        this.selected = true;
        this.order = order;
    }

    public FileItem(File file) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        this.file = file;
    }
}
