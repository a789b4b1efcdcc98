/*
 * Shared click listener that does nothing, set on detail buttons until results exist.
 */
package net.cytevel.batchfileselector.main.result;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
   public static final NoOpClickListener instance = new NoOpClickListener();

   @Override
   public final void onClick(View it) {
   }
}
