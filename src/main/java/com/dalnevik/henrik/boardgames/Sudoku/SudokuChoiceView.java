/*
 * Shows a row of digit choices. It inflates a layout holding a LinearLayout into this constraint
 * layout. getContainerView exposes that LinearLayout, and setIndexActive highlights one of its
 * children. Lookups go through a per-instance id cache that works like the cell view's.
 */
package com.dalnevik.henrik.boardgames.Sudoku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SudokuChoiceView extends ConstraintLayout {
   private HashMap _$_findViewCache;

   public SudokuChoiceView(Context context) {
      // Mask 6 sets both bits, so the bridge constructor passes a null attrs and a defStyleAttr of
      // 0.
      this(context, null, 0, 6, null);
   }

   public SudokuChoiceView(Context context, AttributeSet attrs) {
      // Mask 4 keeps the given attrs and defaults only defStyleAttr to 0.
      this(context, attrs, 0, 4, null);
   }

   public SudokuChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      inflate(context, R.layout.view_sudoku_choice, this);
   }

   // Default-argument bridge: bit 2 defaults attrs, bit 4 defaults defStyleAttr
   public SudokuChoiceView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null){
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if(view == null){
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }
      return view;
   }

   public final LinearLayout getContainerView() {
      return (LinearLayout)this._$_findCachedViewById(ViewIds.ll_sudoku_choice);
   }

   /**
    * Colours the child at index light blue and every other child white; an index outside the
    * children leaves them all white.
    */
   public final void setIndexActive(int index) {
      LinearLayout layout = (LinearLayout)this._$_findCachedViewById(ViewIds.ll_sudoku_choice);
      int childCount = layout.getChildCount();

      for(int child = 0; child < childCount; ++child) {
         View view = ((LinearLayout)this._$_findCachedViewById(ViewIds.ll_sudoku_choice)).getChildAt(child);
         view.setBackgroundColor(ContextCompat.getColor(this.getContext(), child == index?R.color.lightBlue:R.color.white));
      }

   }
}
