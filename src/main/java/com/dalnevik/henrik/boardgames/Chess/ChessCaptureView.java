/*
 * Shows, for each piece kind, how many are missing from the board compared with a fixed starting
 * count. updateCaptures counts piece codes across the 8 by 8 board of a ChessBoard. For each of
 * five white and five black kinds, it then either shows the piece image fully with an orange count
 * badge, or dims the image and clears the badge. setSkinType swaps every piece image between two
 * drawable sets. The constructor inflates the layout and styles its background, and every child
 * view is reached through a lazily built id cache.
 */
package com.dalnevik.henrik.boardgames.Chess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChessCaptureView extends ConstraintLayout {
    /**
     * Id-to-view cache shared by all lookups in this class; it is null until the first lookup.
     */
    private HashMap _$_findViewCache;

    public ChessCaptureView(Context context) {
        // Mask 6 sets both bits, so attrs becomes null and defStyleAttr becomes 0.
        this(context, null, 0, 6, null);
    }

    public ChessCaptureView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and only defaults defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public ChessCaptureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_chess_capture, this);
        // This lookup must follow the inflate call, because the background view only exists once
        // the layout's children have been added.
        ConstraintLayout background = (ConstraintLayout)this._$_findCachedViewById(ViewIds.cl_background);
        ViewHelpersKt.applyRoundedBackground(background, 4, R.color.black, 0, R.color.darkBlackOpacity);
    }

    // Fills in the default arguments selected by the mask.
    public ChessCaptureView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 of defaultsMask swaps attrs for null and bit 4 swaps defStyleAttr for 0; no other
        // bit is tested.
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Each call derives all ten displays from the board alone, keeping nothing from a previous
     * call apart from the view cache. A missing count is the fixed starting count minus the count
     * still on the board: 8 for pawns, 2 for towers, horses and runners, and 1 for queens.
     */
    public final void updateCaptures(ChessBoard state) {
        int whitePawns = 0;
        int blackPawns = 0;
        int whiteTowers = 0;
        int whiteHorses = 0;
        int whiteRunners = 0;
        int whiteQueens = 0;
        int blackTowers = 0;
        int blackHorses = 0;
        int blackRunners = 0;
        int blackQueens = 0;

        // Reads state.getBoard() as at least 8 rows of at least 8 cells. A smaller array throws
        // ArrayIndexOutOfBoundsException.
        for(int row = 0; row < 8; ++row) {
            for(int col = 0; col < 8; ++col) {
                // Codes 1 and 2 count pawns. Codes 10 to 13 count white towers, horses, runners
                // and queens, and 20 to 23 count the black ones in the same order. Any other value
                // matches no case and is not counted.
                switch(state.getBoard()[row][col]) {
                    case 1:
                        ++whitePawns;
                        break;
                    case 2:
                        ++blackPawns;
                        break;
                    case 10:
                        ++whiteTowers;
                        break;
                    case 11:
                        ++whiteHorses;
                        break;
                    case 12:
                        ++whiteRunners;
                        break;
                    case 13:
                        ++whiteQueens;
                        break;
                    case 20:
                        ++blackTowers;
                        break;
                    case 21:
                        ++blackHorses;
                        break;
                    case 22:
                        ++blackRunners;
                        break;
                    case 23:
                        ++blackQueens;
                }
            }
        }

        ImageView pieceView;
        TextView countView;
        // Any pawn count other than 8 counts as captures: 5 white pawns left gives alpha 1 and a
        // badge reading 3.
        if(whitePawns != 8) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_pawn);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_pawn_count);
            // Draws the badge behind the count in R.color.orange. The else branch removes it again
            // with setBackground(null), so each call sets one state or the other.
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_pawn_count);
            countView.setText(String.valueOf(8 - whitePawns));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_pawn);
            pieceView.setAlpha(0.1F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_pawn_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_pawn_count);
            countView.setText("");
        }

        // Only counts 0 and 1 show a badge, reading 2 minus the count, so one white tower left
        // shows 1. A count of 2 or more takes the dimmed branch with no badge.
        if(whiteTowers != 2 && whiteTowers < 3) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_tower);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_tower_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_tower_count);
            // The result stays at 1 or 2, because the condition above rules out counts of 2 and
            // above.
            countView.setText(String.valueOf(2 - whiteTowers));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_tower);
            pieceView.setAlpha(0.1F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_tower_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_tower_count);
            countView.setText("");
        }

        // Same rule as towers: 0 horses shows 2, 1 shows 1, and 2 or more dims the image.
        if(whiteHorses != 2 && whiteHorses < 3) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_horse);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_horse_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_horse_count);
            countView.setText(String.valueOf(2 - whiteHorses));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_horse);
            pieceView.setAlpha(0.1F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_horse_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_horse_count);
            countView.setText("");
        }

        // Same rule again for runners; the badge reads 2 - whiteRunners only when that is 1 or 2.
        if(whiteRunners != 2 && whiteRunners < 3) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_runner);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_runner_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_runner_count);
            countView.setText(String.valueOf(2 - whiteRunners));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_runner);
            pieceView.setAlpha(0.1F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_runner_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_runner_count);
            countView.setText("");
        }

        // Unlike the other kinds, the queen image is fetched once before the test. No white queen
        // on the board shows a badge of 1, and one or more queens dims the image.
        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_queen);
        if(whiteQueens == 0) {
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_queen_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_queen_count);
            // The badge is the constant 1, not a value derived from whiteQueens.
            countView.setText(String.valueOf(1));
        } else {
            pieceView.setAlpha(0.1F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_queen_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_white_queen_count);
            countView.setText("");
        }

        // Black pieces follow the same rules as white, but their dimmed state uses alpha 0.2
        // rather than 0.1.
        if(blackPawns != 8) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_pawn);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_pawn_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_pawn_count);
            countView.setText(String.valueOf(8 - blackPawns));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_pawn);
            pieceView.setAlpha(0.2F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_pawn_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_pawn_count);
            countView.setText("");
        }

        // Example: with both black towers captured, blackTowers is 0, so the image is at alpha 1
        // and the badge reads 2.
        if(blackTowers != 2 && blackTowers < 3) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_tower);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_tower_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_tower_count);
            countView.setText(String.valueOf(2 - blackTowers));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_tower);
            pieceView.setAlpha(0.2F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_tower_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_tower_count);
            countView.setText("");
        }

        // As with towers, there is a badge for 0 or 1 black horses and a dimmed image for 2 or
        // more.
        if(blackHorses != 2 && blackHorses < 3) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_horse);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_horse_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_horse_count);
            countView.setText(String.valueOf(2 - blackHorses));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_horse);
            pieceView.setAlpha(0.2F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_horse_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_horse_count);
            countView.setText("");
        }

        // One black runner left shows 1, and none shows 2.
        if(blackRunners != 2 && blackRunners < 3) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_runner);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_runner_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_runner_count);
            countView.setText(String.valueOf(2 - blackRunners));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_runner);
            pieceView.setAlpha(0.2F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_runner_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_runner_count);
            countView.setText("");
        }

        // The badge reads 1 whenever no black queen is on the board and is hidden whenever at
        // least one is.
        if(blackQueens == 0) {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_queen);
            pieceView.setAlpha(1.0F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_queen_count);
            ViewHelpersKt.applyRoundedBackground$default(countView, 0, 0, 40, R.color.orange, 3, null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_queen_count);
            countView.setText(String.valueOf(1));
        } else {
            pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_queen);
            pieceView.setAlpha(0.2F);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_queen_count);
            countView.setBackground(null);
            countView = (TextView)this._$_findCachedViewById(ViewIds.capture_black_queen_count);
            countView.setText("");
        }

    }

    /**
     * Looks a view up by id once and serves later calls from the map. A null from findViewById is
     * stored, but since get returns null for it, the search repeats next time. The casts in this
     * class assume each id names a view of the cast type, or they throw ClassCastException.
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
     * Switches all ten piece images between two drawable sets. styleId must not be null, since
     * equals is called on it. A styleId equal to the empty string selects the drawables without a
     * suffix, and any other value selects the _retro2 ones, e.g. ic_white_pawn_retro2.
     */
    public final void setSkinType(String styleId) {
        int drawableRes;
        ImageView pieceView;
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_white_pawn;
        } else {
            drawableRes = R.drawable.ic_white_pawn_retro2;
        }

        // Each kind re-tests styleId and reuses drawableRes, so a pick is assigned before each
        // setImageResource that follows.
        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_pawn);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_black_pawn;
        } else {
            drawableRes = R.drawable.ic_black_pawn_retro2;
        }

        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_pawn);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_white_tower;
        } else {
            drawableRes = R.drawable.ic_white_tower_retro2;
        }

        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_tower);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_black_tower;
        } else {
            drawableRes = R.drawable.ic_black_tower_retro2;
        }

        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_tower);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_white_horse;
        } else {
            drawableRes = R.drawable.ic_white_horse_retro2;
        }

        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_horse);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_black_horse;
        } else {
            drawableRes = R.drawable.ic_black_horse_retro2;
        }

        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_horse);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_white_runner;
        } else {
            drawableRes = R.drawable.ic_white_runner_retro2;
        }

        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_runner);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_black_runner;
        } else {
            drawableRes = R.drawable.ic_black_runner_retro2;
        }

        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_runner);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_white_queen;
        } else {
            drawableRes = R.drawable.ic_white_queen_retro2;
        }

        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_white_queen);
        pieceView.setImageResource(drawableRes);
        if(styleId.equals("")) {
            drawableRes = R.drawable.ic_black_queen;
        } else {
            drawableRes = R.drawable.ic_black_queen_retro2;
        }

        // This method leaves alpha and badges untouched, so the dimmed or full state set by the
        // last updateCaptures carries over to the new images.
        pieceView = (ImageView)this._$_findCachedViewById(ViewIds.capture_black_queen);
        pieceView.setImageResource(drawableRes);
    }
}
