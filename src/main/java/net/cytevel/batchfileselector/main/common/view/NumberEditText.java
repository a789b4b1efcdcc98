/*
 * Integer input with minus and plus buttons around a text field. Both buttons read the current
 * value through getNumber and write the result back as text. Typing and clicking therefore share
 * one source of truth, the field's text.
 */
package net.cytevel.batchfileselector.main.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import databinding.NumberEditTextBinding;

import kotlin.jvm.internal.Intrinsics;

public final
class NumberEditText extends LinearLayout {
    private final NumberEditTextBinding binding;

    /**
     * Fallback value for empty or unparsable text; setDefault also shows it as the hint.
     */
    private int defaultNumber;

    public
    NumberEditText( final Context context, final AttributeSet attrs ) {
        super(context, attrs);
        NumberEditTextBinding binding = NumberEditTextBinding.inflate(LayoutInflater.from(getContext()), this, true);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        this.binding = binding;

        this.binding.buttonDecrement.setOnClickListener(view -> {
            decrementOnClick(binding, this, view);
        });

        this.binding.buttonIncrement.setOnClickListener(view -> {
            incrementOnClick(binding, this, view);
        });
    }

    private static
    void decrementOnClick(final NumberEditTextBinding binding, final NumberEditText numberEditText, final View view) {
        Intrinsics.checkNotNullParameter(binding, "$this_with");
        Intrinsics.checkNotNullParameter(numberEditText, "this$0");
        final TextView bindTextView = binding.editNumber;
        // The result is clamped at 0: text "-3" gives -4 and shows 0, while empty text with
        // default 5 shows 4.
        final int n = numberEditText.getNumber() - 1;
        bindTextView.setText(String.valueOf((n < 0) ? 0 : n));
    }

    private static
    void incrementOnClick(final NumberEditTextBinding binding, final NumberEditText numberEditText, final View view) {
        Intrinsics.checkNotNullParameter(binding, "$this_with");
        Intrinsics.checkNotNullParameter(numberEditText, "this$0");
        binding.editNumber.setText(String.valueOf(numberEditText.getNumber() + 1));
    }
    public final
    void setDefault( final int defaultNumber ) {
        this.defaultNumber = defaultNumber;

        this.binding.editNumber.setHint( String.valueOf(defaultNumber) );
    }

    public final
    int getNumber() {
        int number;

        try {
            // Any parse failure, including empty text or a value outside the int range such as
            // 10000000000, returns defaultNumber, which is 0 until setDefault is called.
            number = Integer.parseInt( String.valueOf(binding.editNumber.getText()) );
        } catch (Exception e) {
            number = defaultNumber;
        }

        return number;
    }

    public final
    void setNumber(int number) {
        binding.editNumber.setText(String.valueOf(number));
    }
}
