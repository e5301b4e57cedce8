package com.dalnevik.henrik.boardgames.Reversi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Every cell gets the same Reversi background, whatever its row and column.
 */
final class CellBackgroundProvider extends Lambda implements Function2 {
   public static final CellBackgroundProvider instance;

   public final int cellBackground(int row, int column) {
      return com.dalnevik.henrik.fourinarow.R.drawable.background_cell_reversi;
   }

   @Override
   public Object invoke(Object row, Object column) {
      return this.cellBackground(((Number)row).intValue(), ((Number)column).intValue());
   }

   CellBackgroundProvider() {
      super(2);
   }

   static {
      // One shared instance serves every grid that asks for it.
      CellBackgroundProvider provider = new CellBackgroundProvider();
      instance = provider;
   }
}
