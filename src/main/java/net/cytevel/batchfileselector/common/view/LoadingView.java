/*
 * Loading overlay that inflates its own layout into itself and starts invisible. showSpinner makes
 * it visible and spins the loading icon without end, and hide makes it invisible again. The icon
 * is found through a small id cache that the first lookup creates.
 */
package net.cytevel.batchfileselector.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;

public final class LoadingView extends LinearLayout {
   /**
    * Maps a view id to the result of findViewById. A null result is stored too, but it reads back
    * as a miss, so a missing id is looked up again each time.
    */
   private HashMap viewCache;

   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public final void hide() {
      this.setVisibility(View.INVISIBLE);
      this.clearAnimation();
   }

   public final void showSpinner() {
      this.setVisibility(View.VISIBLE);
      // Rotates from 360 down to 0 degrees about the icon's own centre. That is one
      // counter-clockwise turn per second, and setRepeatCount below makes it repeat forever.
      RotateAnimation animation = new RotateAnimation(360.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      animation.setDuration(1000L);
      animation.setRepeatCount(Animation.INFINITE);
      View icon = this.findCachedView(ViewIds.iv_loading);
      // If the layout has no icon, the view is still shown but nothing spins.
      if(icon != null) {
         icon.startAnimation(animation);
      }

   }

   public LoadingView(Context context, AttributeSet attrs, int defStyleAttrs) {
      super(context, attrs, defStyleAttrs);
      // Attaches the loading_view layout to this view so the cache lookups can find the icon.
      LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
      this.setVisibility(View.INVISIBLE);
   }

   // Mask bit 2 drops attrs, bit 4 resets defStyleAttrs to 0.
   public LoadingView(Context context, AttributeSet attrs, int defStyleAttrs, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttrs);
   }

   public LoadingView(Context context, AttributeSet attrs) {
      // The mask of 4 makes the delegating constructor use 0 as the default style. The attrs
      // argument is passed through unchanged.
      this(context, attrs, 0, 4, null);
   }
}
