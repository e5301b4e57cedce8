/*
 * Supplies one Reversi cell background drawable for every board position, packaged as a Kotlin
 * two-argument function singleton so grid-building code can call it with boxed row and column
 * values.
 */
package com.dalnevik.henrik.boardgames.Reversi;

import com.dalnevik.henrik.fourinarow.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class CellBackgroundProvider extends Lambda implements Function2 {
    public static final CellBackgroundProvider INSTANCE = new CellBackgroundProvider();

    CellBackgroundProvider() {
        super(2);
    }

    public final int getCellDrawable(int row, int col) {
        return R.drawable.background_cell_reversi;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast to Number and unboxed, but the drawable does not depend on
        // either coordinate.
        return getCellDrawable(((Number) obj).intValue(), ((Number) obj2).intValue());
    }
}
