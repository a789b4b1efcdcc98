/*
 * Reference counter for pending work that calls show when the count leaves zero and hide when it
 * returns to zero. Nested increments therefore show the indicator only once.
 */
package net.cytevel.batchfileselector.fragments;

public final class BusyCounter {
   private int pendingCount;
   private final BusyCounter.Callback listener;

   public final void increment() {
      // The post-increment returns the old value, so only the 0 to 1 step calls show.
      int previous = this.pendingCount++;
      if(previous == 0) {
         this.listener.show();
      }

   }

   public final void decrement() {
      int previous = this.pendingCount--;
      // An old value of 1 means the count has reached zero. An old value of 0 or less means the
      // count was already idle, so it is reset to 0 and hide is called again instead of going
      // negative.
      if(previous <= 1) {
         this.pendingCount = 0;
         this.listener.hide();
      }

   }

   public final boolean isBusy() {
      return this.pendingCount > 0;
   }

   public BusyCounter(BusyCounter.Callback listener) {
      this.listener = listener;
   }

   public interface Callback {
      void hide();

      void show();
   }
}
