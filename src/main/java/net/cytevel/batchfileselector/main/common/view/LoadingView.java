/*
 * Fixed-content view: at construction it inflates R.layout.loading_view into itself, and it has no
 * state or methods to drive.
 */
package net.cytevel.batchfileselector.main.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.cytevel.batchfileselector.R;

public final
class LoadingView extends LinearLayout {
    public
    LoadingView( final Context context , final AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.loading_view, this, true);
    }
}
