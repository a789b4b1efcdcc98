/*
 * An image view that always measures as a square, taking its height from whatever width the normal
 * measurement gives it.
 */
package net.cytevel.batchfileselector.libs.view;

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
        // Height is overwritten with the measured width, so a 120-pixel-wide view is also 120
        // pixels tall, whatever height the layout asked for.
        super.setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
