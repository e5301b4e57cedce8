/*
 * Draws the coordinate labels for one chess square. updateLabels takes the square's x and y plus a
 * flipped flag and picks a text colour from the parity of x + y. It writes a rank digit when y is
 * 0 and a file letter when x is 7, so the square at x 7, y 0 gets both. Child views are reached
 * through an id cache that is built on first use.
 */
package com.dalnevik.henrik.boardgames.Chess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChessAlphabetView extends ConstraintLayout {
    /**
     * Maps view ids to views already found; it stays null until the first lookup creates it.
     */
    private HashMap _$_findViewCache;

    public ChessAlphabetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating here adds the layout's children, which the id lookups in updateLabels and
        // getIndicator need.
        View.inflate(context, R.layout.view_chess_alphabet, this);
    }

    // Fills in the default arguments selected by the mask.
    public ChessAlphabetView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask replaces attrs with null, and bit 4 replaces defStyleAttr with 0.
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Returns a colour resource id, not a colour value: beige when x + y is odd, e.g. (7, 0), and
     * darkBlack otherwise, e.g. (0, 0).
     */
    public final int squareColor(int x, int y) {
        return this.isDarkSquare(x, y)?R.color.beige:R.color.darkBlack;
    }

    private final boolean isDarkSquare(int x, int y) {
        // A square counts as dark when x + y is odd. With y even, x must be odd; with y odd, x
        // must be even.
        return y % 2 == 0?(x % 2 != 0):x % 2 == 0;
    }

    private final String letterLabel(int x, int y, boolean flipped) {
        // Only row 7 carries the file letters
        if(x != 7) {
            return "";
        }

        // Unflipped, the letters run backwards from y: y 0 gives h and y 7 gives a. Flipped
        // reverses that, and any y outside 0 to 6 falls to the default case.
        switch(y) {
            case 0:
                return flipped ? "a" : "h";
            case 1:
                return flipped ? "b" : "g";
            case 2:
                return flipped ? "c" : "f";
            case 3:
                return flipped ? "d" : "e";
            case 4:
                return flipped ? "e" : "d";
            case 5:
                return flipped ? "f" : "c";
            case 6:
                return flipped ? "g" : "b";
            default:
                return flipped ? "h" : "a";
        }
    }

    private final String digitLabel(int x, int y, boolean flipped) {
        // Only column 0 carries the rank digits
        if(y != 0) {
            return "";
        }

        // Unflipped, x 0 gives 1 and x 7 gives 8; flipped reverses that, so x 0 gives 8. Any x
        // outside 0 to 6 falls to the default.
        switch(x) {
            case 0:
                return flipped ? "8" : "1";
            case 1:
                return flipped ? "7" : "2";
            case 2:
                return flipped ? "6" : "3";
            case 3:
                return flipped ? "5" : "4";
            case 4:
                return flipped ? "4" : "5";
            case 5:
                return flipped ? "3" : "6";
            case 6:
                return flipped ? "2" : "7";
            default:
                return flipped ? "1" : "8";
        }
    }

    /**
     * A found view is stored by id. A null result is stored too, but because get then returns
     * null, the next call searches again.
     */
    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Both labels share one colour from squareColor, resolved through ContextCompat. A square with
     * x not 7 and y not 0 gets two empty labels.
     */
    public final void updateLabels(int x, int y, boolean flipped) {
        ((TextView)this._$_findCachedViewById(ViewIds.txt_digit)).setTextColor(ContextCompat.getColor(this.getContext(), this.squareColor(x, y)));
        TextView label = (TextView)this._$_findCachedViewById(ViewIds.txt_digit);
        label.setText(this.digitLabel(x, y, flipped));
        ((TextView)this._$_findCachedViewById(ViewIds.txt_letter)).setTextColor(ContextCompat.getColor(this.getContext(), this.squareColor(x, y)));
        label = (TextView)this._$_findCachedViewById(ViewIds.txt_letter);
        label.setText(this.letterLabel(x, y, flipped));
    }

    public final ImageView getIndicator() {
        return (ImageView)this._$_findCachedViewById(ViewIds.img_indicator);
    }
}
