/*
 * Number field with minus and plus buttons that change the integer typed in its EditText. Whenever
 * the text does not parse as an integer, the default number is used instead. Both buttons read
 * through getNumber and write the new value back as text, so the default also feeds the buttons.
 */
package net.cytevel.batchfileselector.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;

public final class NumberEditText extends LinearLayout {
   /**
    * Fallback used by getNumber. It starts at 0 until setDefaultNumber or setDefault changes it.
    */
   private int defaultNumber;
   /**
    * Id-to-view cache, created lazily by findCachedView and also used by the button listeners.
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

   public final int getDefaultNumber() {
      return this.defaultNumber;
   }

   public final void setDefaultNumber(int number) {
      this.defaultNumber = number;
   }

   // Falls back to the default number when the text is not a valid integer.
   public final int getNumber() {
      int number;
      try {
         EditText text = (EditText)this.findCachedView(ViewIds.et_text);
         // Empty text, a decimal point or a value outside the int range makes parseInt throw. For
         // example, with "abc" and a default of 5, the result is 5.
         number = Integer.parseInt(text.getText().toString());
      } catch (Exception e) {
         number = this.defaultNumber;
      }

      return number;
   }

   public final void setNumber(int number) {
      EditText text = (EditText)this.findCachedView(ViewIds.et_text);
      text.setText(String.valueOf(number));
   }

   /**
    * Unlike setDefaultNumber, this also shows the default as the field's hint. The hint appears
    * only when the field is empty, which is also when getNumber falls back to that default.
    */
   public final void setDefault(int number) {
      this.defaultNumber = number;
      EditText text = (EditText)this.findCachedView(ViewIds.et_text);
      text.setHint(String.valueOf(this.defaultNumber));
   }

   public NumberEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater.from(context).inflate(R.layout.number_edittext, this, true);
      this.findCachedView(ViewIds.tv_minus).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            EditText text = (EditText)NumberEditText.this.findCachedView(ViewIds.et_text);
            int current = NumberEditText.this.getNumber();
            // The field never goes below 0 through this button. For example, "0" becomes -1, which
            // is clamped back to "0".
            int decremented = current - 1;
            // A typed negative value such as "-5" gives -6 here, which is then clamped to 0.
            if(decremented < 0) {
               decremented = 0;
            }

            text.setText(String.valueOf(decremented));
         }
      });
      this.findCachedView(ViewIds.tv_plus).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            EditText text = (EditText)NumberEditText.this.findCachedView(ViewIds.et_text);
            // There is no upper clamp. For example, empty text with a default of 5 becomes "6".
            int current = NumberEditText.this.getNumber();
            text.setText(String.valueOf(current + 1));
         }
      });
   }
}
