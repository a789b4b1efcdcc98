/*
 * Builds the numeric part of a file's new name from the file's zero-based index in the batch.
 * getValue turns the index into a number from the start, step, offset, limit and descending
 * settings, then pads it as configured. The setters hold those settings, and createFragment gives
 * SequenceTagFragment this same instance. getKey and getDescription read their text from the app's
 * string resources.
 */
package net.cytevel.batchfileselector.main.rename.model;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import net.cytevel.batchfileselector.MyApplication;
import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.rename.SequenceTagFragment;

public final class CounterTag extends RenameTag {
    private int start = 1;
    /**
     * One-based position of the first file that gets a number; earlier files get an empty string.
     */
    private int offset = 1;
    private int step = 1;
    private int padWidth = 2;
    @NotNull
    private String padChar = "0";
    /**
     * Zero or one leaves the sequence unbounded; only values above one make getValue wrap the
     * count back to start.
     */
    private int limit;
    private boolean padded;
    private boolean descending;

    @NotNull
    @Override
    public String getDescription() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_sequence_description);
    }

    @NotNull
    @Override
    public BaseFragment createFragment(@Nullable Function0<Unit> callback) {
        return new SequenceTagFragment(this, callback);
    }

    @NotNull
    @Override
    public String getKey() {
        return MyApplication.getAppContext().getString(R.string.rename_tag_sequence_key);
    }

    @NotNull
    @Override
    public String getValue(@NotNull File file, int index) {
        // The file number is one-based, so with offset 3 the first two files return "" and the
        // third gets start.
        int fileNumber = index + 1;
        if(fileNumber < offset) return "";

        int stepIndex = fileNumber - offset;
        if(limit > 1){
            // wrap the index around once the counter would pass the limit
            int  limitIdx;
            int limitDistance = limit - start;
            // Counts how many values fit between start and limit: start 1, limit 5, step 2 gives
            // floor(4 / 2) + 1 = 3 slots (1, 3, 5).
            int cycleLength = Math.abs((int) (float) Math.floor((float) limitDistance / step)) + 1;
            int stepNumber = stepIndex + 1; //start counting from one
            limitIdx = stepNumber % cycleLength;
            // A zero remainder means the last slot of a cycle, so with 3 slots step numbers 1, 2,
            // 3, 4 map to indexes 0, 1, 2, 0.
            if(limitIdx == 0) limitIdx = cycleLength;
            stepIndex = limitIdx - 1;
        }

        // Descending flips the sign of the step, so start 10, step 2 gives 10, 8, 6.
        int number = start + stepIndex * (descending ? -step : step);
        String text;
        // Padding applies to the absolute value and the sign goes in front afterwards, so -7 with
        // width 3 and "0" becomes "-007", not "0-7".
        if(padded && padWidth > 1){
            text = String.valueOf(Math.abs(number));
            while (text.length() < padWidth){
                text = padChar + text;
            }
            if(number < 0){
                text = "-" + text;
            }
        } else {
            text = String.valueOf(number);
        }
        return text;
    }

    public final int getPadWidth() {
        return padWidth;
    }

    @NotNull
    public final String getPadChar() {
        return padChar;
    }

    public final int getLimit() {
        return limit;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getStart() {
        return start;
    }

    public final int getStep() {
        return step;
    }

    public final boolean isPadded() {
        return padded;
    }

    public final boolean isDescending() {
        return descending;
    }

    public final void setPadded(boolean padded) {
        this.padded = padded;
    }

    public final void setPadWidth(int padWidth) {
        this.padWidth = padWidth;
    }

    public final void setPadChar(@NotNull String padChar) {
        this.padChar = padChar;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final void setDescending(boolean descending) {
        this.descending = descending;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setStart(int start) {
        this.start = start;
    }

    public final void setStep(int step) {
        this.step = step;
    }
}
