/*
 * An ImageView that lets its parent measure it normally, then makes its height equal to its
 * measured width so it always lays out square.
 */
package net.cytevel.mylibrary.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class SquareHeightImageView extends ImageView {
    public SquareHeightImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // The height spec is ignored, so a measured 120 by 80 becomes 120 by 120.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
