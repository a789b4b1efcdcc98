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
    private int offset = 1;
    private int step = 1;
    private int padWidth = 2;
    @NotNull
    private String padChar = "0";
    private int limit;
    private boolean padded;
    private boolean descending;

    @NotNull
    @Override
    public String getDescription() {
        String string = MyApplication.getAppContext().getString(R.string.rename_tag_sequence_description);
        return string;
    }

    @NotNull
    @Override
    public BaseFragment createFragment(@Nullable Function0<Unit> callback) {
        return new SequenceTagFragment(this, callback);
    }

    @NotNull
    @Override
    public String getKey() {
        String string = MyApplication.getAppContext().getString(R.string.rename_tag_sequence_key);
        return string;
    }

    @NotNull
    @Override
    public String getValue(@NotNull File file, int index) {
        int i_ = index + 1;
        if(i_ < offset) return "";

        int idx_ = i_ - offset;
        if(limit > 1){
            // wrap the index around once the counter would pass the limit
            int  limitIdx;
            int step_limit_diff = limit - start;
            int counting_limit = Math.abs((int) (float) Math.floor((float) step_limit_diff / step)) + 1;
            int idx_calc = idx_ + 1; //start counting from one
            limitIdx = idx_calc % counting_limit;
            if(limitIdx == 0) limitIdx = counting_limit;
            idx_ = limitIdx - 1;
        }

        int i = start + idx_ * (descending ? -step : step);
        String s;
        if(padded && padWidth > 1){
            s = String.valueOf(Math.abs(i));
            while (s.length() < padWidth){
                s = padChar + s;
            }
            if(i < 0){
                s = "-" + s;
            }
        } else {
            s = String.valueOf(i);
        }
        return s;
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
