/*
 * Shows one Sudoku cell. It inflates a layout with a digit text and a note text into this frame,
 * and its methods set the digit, show or hide the note and toggle pencil-mark digits in it. Child
 * views are looked up by id through a per-instance map cache, and removable is a flag that is only
 * stored here for callers to read.
 */
package com.dalnevik.henrik.boardgames.Sudoku;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SudokuCellView extends FrameLayout {
   private HashMap _$_findViewCache;
   private boolean removable;

   public SudokuCellView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      View.inflate(context, R.layout.view_sudoku_cell, this);
   }

   // Default-argument bridge: bit 2 defaults attrs, bit 4 defaults defStyleAttr
   public SudokuCellView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   // Default-argument bridge: bit 2 defaults clearNote to false
   public static void setDigit$default(SudokuCellView cell, String text, boolean clearNote, int mask, Object marker) {
      cell.setDigit(text, (mask & 2) != 0 ? false : clearNote);
   }

   /**
    * Builds the map on first use, and a hit skips findViewById; a null lookup is stored as null,
    * so it is searched again on every call.
    */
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

   /**
    * With clearNote, setting a digit also wipes the pencil marks in the same call.
    */
   public final void setDigit(String text, boolean clearNote) {
      TextView digitView = (TextView)this._$_findCachedViewById(ViewIds.txt_digit);
      digitView.setText(text);
      if(clearNote) {
         TextView noteView = (TextView)this._$_findCachedViewById(ViewIds.txt_note);
         noteView.setText("");
      }

   }

   public final void setDigit(String text) {
      this.setDigit(text, false);
   }

   public final void setNoteVisible(boolean visible) {
      TextView noteView = (TextView)this._$_findCachedViewById(ViewIds.txt_note);
      // Uses GONE rather than INVISIBLE, so a hidden note takes no space in the layout.
      noteView.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   /**
    * Toggles the digit: one already in the note is removed instead of added.
    */
   public final void addNote(int digit) {
      TextView noteView = (TextView)this._$_findCachedViewById(ViewIds.txt_note);
      String note = noteView.getText().toString();
      if(!note.contains(String.valueOf(digit))) {
         String combined = note + String.valueOf(digit);
         // Rebuild the note with its digits in ascending order
         String sorted = "";

         // Scanning 1..9 makes the result ascending and drops any character outside 1..9; e.g.
         // note "37" plus 5 gives "375", then "357".
         for(int candidate = 1; candidate <= 9; ++candidate) {
            if(combined.contains(String.valueOf(candidate))) {
               sorted = sorted + String.valueOf(candidate);
            }
         }

         TextView updatedView = (TextView)this._$_findCachedViewById(ViewIds.txt_note);
         updatedView.setText(sorted);
      } else {
         this.removeNote(digit);
      }

   }

   /**
    * Removes every occurrence of the digit; a digit that is not there leaves the text untouched.
    */
   public final void removeNote(int digit) {
      TextView noteView = (TextView)this._$_findCachedViewById(ViewIds.txt_note);
      String note = noteView.getText().toString();
      if(note.contains(String.valueOf(digit))) {
         TextView updatedView = (TextView)this._$_findCachedViewById(ViewIds.txt_note);
         updatedView.setText(note.replace(String.valueOf(digit), ""));
      }

   }

   public final boolean getRemovable() {
      return this.removable;
   }

   public final void setRemovable(boolean removable) {
      this.removable = removable;
   }
}
