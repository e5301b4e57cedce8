/*
 * Shows a recorded board game as a list with one row per stored board state, each row holding a
 * small board made of views. onBindViewHolder clears the row's bg and fg layouts, picks a branch
 * by the game type string and calls a fill method. That method adds horizontal rows of cell views,
 * asks a Function2 of (row, column) for each cell's background drawable and maps each integer of
 * the state's board array to a piece drawable. Chess and Connect4 fill both layouts: bg with
 * pieces, and fg with backgrounds only, which are a frame image for Connect4 and move or check
 * highlights for chess.
 */
package com.dalnevik.henrik.boardgames.Chess;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord;
import com.dalnevik.henrik.boardgames.Reversi.CellBackgroundProvider;
import com.dalnevik.henrik.boardgames.Sudoku.SudokuCellView;
import com.dalnevik.henrik.boardgames.ViewHelpersKt;
import com.dalnevik.henrik.boardgames.ViewIds;
import com.dalnevik.henrik.fourinarow.R;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

/**
 * Adapter for summary recycler view. Shows one move per row.
 * Shows a summary of the current position.
 * Summary depends on the type of board game (e.g. Chessboard for chess boardgame).
 */
public final class ChessSummaryAdapter extends RecyclerView.Adapter<ChessSummaryAdapter.SummaryViewHolder> {

    /**
     * Row holder that keeps the inflated view's Context, so the chess and checkers branches can
     * load the wood drawable from it.
     */
    public static final class SummaryViewHolder extends RecyclerView.ViewHolder {
        private Context context;

        public SummaryViewHolder(View v) {
            super(v);
            this.context = v.getContext();
        }

        public final Context getContext() {
            return this.context;
        }
    }

    /**
     * Data set that has all information to be displayed in the recycler view.
     * Consists of moves and a sequence of board states after each move.
     */
    private final GameRecord game;

    /**
     * Number of moves to be shown.
     *
     * @return number of moves to display.
     */
    @Override
    public int getItemCount() {
        // One row per entry of the states list, and position n in onBindViewHolder indexes that
        // same list; an empty list shows no rows.
        return this.game.getStates().size();
    }

    /**
     * Every row uses the same item_summary layout, so the view type n is ignored; attachToRoot is
     * false because RecyclerView adds the row to the parent itself.
     */
    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup v, int n) {
        View inflatedView = LayoutInflater.from(v.getContext())
                .inflate(R.layout.item_summary, v, false);
        return new SummaryViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int n) {
        TextView txt_summary_turn = holder.itemView.findViewById(ViewIds.txt_summary_turn);
        // Positions are zero-based, so row 0 reads "Move #1".
        txt_summary_turn.setText("Move #" + (n + 1));
        ((LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg)).removeAllViews();
        ((LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_fg)).removeAllViews();
        // A recycled row still holds the cells of its previous binding, which the two
        // removeAllViews calls above drop; without them each bind would append another board. The
        // type string must match exactly, and any other value leaves both layouts empty under the
        // title.
        switch (this.game.getGameType()) {
            case "Tictactoe":
                 {
                    LinearLayout ll_summary_bg = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    // Clears any wood drawable left from an earlier chess or checkers binding of
                    // this recycled row; every branch without wood does the same.
                    ll_summary_bg.setBackground(null);
                    LinearLayout ll_summary_bg2 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    // Each state is cast to MoveRecord, so a state of another type fails here with
                    // ClassCastException.
                    fillTictactoeBoard(ll_summary_bg2, tictactoeBg(), (MoveRecord) game.getStates().get(n));
                }
                break;
            case "Sudoku":
                 {
                    LinearLayout ll_summary_bg3 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    ll_summary_bg3.setBackground(null);
                    LinearLayout ll_summary_bg4 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    // Sudoku uses a 9 by 9 grid; fillSudokuBoard then paints this layout black,
                    // and the black shows through the cell margins as grid lines.
                    fillSudokuBoard(ll_summary_bg4, sudokuBg(), (MoveRecord) game.getStates().get(n));
                }
                break;
            case "Reversi":
                 {
                    LinearLayout ll_summary_bg5 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    ll_summary_bg5.setBackground(null);
                    LinearLayout ll_summary_bg6 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    // Reversi backgrounds come from the shared CellBackgroundProvider rather than
                    // from a function in this package.
                    fillReversiBoard(ll_summary_bg6, reversiBg(), (MoveRecord) game.getStates().get(n));
                }
                break;
            case "Connect4":
                 {
                    LinearLayout ll_summary_bg7 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    ll_summary_bg7.setBackground(null);
                    LinearLayout ll_summary_bg8 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    // The Connect4 board is 6 rows by 7 columns, drawn here with its pieces.
                    fillGrid(ll_summary_bg8, 6, 7, connect4Bg(), (MoveRecord) game.getStates().get(n));
                    LinearLayout ll_summary_fg = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_fg);
                    // Mask 8 sets bit 0x8, which nulls the record, while bit 0x4 is clear so
                    // connect4Fg is kept: the fg layout gets the same 6 by 7 cells holding only
                    // the foreground image and no pieces.
                    fillGrid(this, ll_summary_fg, 6, 7, connect4Fg(), null, 8, null);
                }
                break;
            case "Chess":
                 {
                    LinearLayout ll_summary_bg9 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    // The wood shows through the dark squares, which checkersBg makes transparent.
                    ll_summary_bg9.setBackground(ContextCompat.getDrawable(holder.getContext(), R.drawable.ic_wood));
                    LinearLayout ll_summary_bg10 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    // Chess reuses the checkers square pattern; the same upsideDown flag goes to
                    // both layers so the highlights line up with the pieces.
                    fillChessBoard(ll_summary_bg10, checkersBg(), game.isUpsideDown(), (MoveRecord) game.getStates().get(n));
                    LinearLayout ll_summary_fg2 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_fg);
                    // Mask 4 sets only bit 0x4, nulling the record while keeping the highlight
                    // function and upsideDown, so the fg layer draws highlight squares and no
                    // pieces.
                    fillChessBoard(this, ll_summary_fg2, lastMoveHighlight((MoveRecord) game.getStates().get(n)), game.isUpsideDown(), null, 4, null);
                }
                break;
            case "Checkers":
                 {
                    LinearLayout ll_summary_bg11 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    ll_summary_bg11.setBackground(ContextCompat.getDrawable(holder.getContext(), R.drawable.ic_wood));
                    LinearLayout ll_summary_bg12 = (LinearLayout) holder.itemView.findViewById(ViewIds.ll_summary_bg);
                    // Checkers draws a single layer; its fg layout stays empty after the clearing
                    // above.
                    fillCheckersBoard(ll_summary_bg12, checkersBg(), game.isUpsideDown(), (MoveRecord) game.getStates().get(n));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both Connect4 functions return shared singletons that give the same drawable for every cell.
     */
    public final Function2<Integer, Integer, Integer> connect4Bg() {
        return Connect4BackgroundFn.INSTANCE;
    }

    public final Function2<Integer, Integer, Integer> connect4Fg() {
        return Connect4ForegroundFn.INSTANCE;
    }

    /**
     * Builds a new function on each call. Dark squares get the transparent cell so the row's
     * background shows through, and the others get the white cell: (0,0) is white and (0,1) is
     * transparent.
     */
    public final Function2<Integer, Integer, Integer> checkersBg() {
        return new Function2<Integer, Integer, Integer>() {
            public final int colorAt(int i, int n) {
                return (isDarkSquare(i, n)) ? R.drawable.background_cell_checkers_transparent : R.drawable.background_cell_checkers_white;
            }

            @Override
            public Integer invoke(Integer i, Integer n) {
                return colorAt(i, n);
            }
        };
    }

    public final Function2<Integer, Integer, Integer> reversiBg() {
        return CellBackgroundProvider.INSTANCE;
    }

    public final Function2<Integer, Integer, Integer> sudokuBg() {
        return SudokuBackgroundFn.INSTANCE;
    }

    public final Function2<Integer, Integer, Integer> tictactoeBg() {
        return TicTacToeBackgroundFn.INSTANCE;
    }

    /**
     * The record is held by reference; every bind and getItemCount read the game type, upsideDown
     * flag and states from it at that moment.
     */
    public ChessSummaryAdapter(GameRecord game) {
        super();
        this.game = game;
    }

    /**
     * Builds a rows by columns grid of ImageViews inside board: each row is a horizontal
     * LinearLayout whose weightSum equals columns, and each cell has weight 1, so the cells come
     * out equally wide. A null backgroundColor or moveRecord skips that part of every cell; the
     * record's board is read as [row][column] and must cover rows by columns, or indexing throws.
     */
    public final void fillGrid(LinearLayout board, int rows, int columns, Function2<? super Integer, ? super Integer, Integer> backgroundColor, MoveRecord moveRecord) {
        for (int i = 0; i < rows; ++i) {
            LinearLayout linearLayout = new LinearLayout(board.getContext());
            // 0 is LinearLayout.HORIZONTAL.
            linearLayout.setOrientation(0);
            linearLayout.setWeightSum((float) columns);
            for (int j = 0; j < columns; ++j) {
                ImageView imageView = new ImageView(board.getContext());
                // Width starts at the my_value dimension and height at MATCH_PARENT (-1); the
                // weight of 1 shares out the row's remaining width, and the height is overwritten
                // just below.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(board.getResources().getDimensionPixelSize(R.dimen.my_value), -1, 1);
                Context context = board.getContext();
                // The height always divides 320 dp by 7, whatever rows and columns are passed: at
                // density 2.75 this gives 880 px / 7 = 125 px after integer division.
                lp.height = this.dpToPx(320, context) / 7;
                imageView.setLayoutParams(lp);
                if (backgroundColor != null) {
                    imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), backgroundColor.invoke(i, j)));
                }
                if (moveRecord != null) {
                    imageView.setImageResource(this.connect4Piece(moveRecord.getBoard()[i][j]));
                }
                linearLayout.addView((View) imageView);
            }
            board.addView((View) linearLayout);
        }
    }

    /* Applies the default arguments selected by the bit mask. */
    public static void fillGrid(ChessSummaryAdapter adapter, LinearLayout linearLayout, int n, int n2, Function2 backgroundColor, MoveRecord moveRecord, int mask, Object o) {
        // Bit 0x4 replaces the background function with null and bit 0x8 replaces the record;
        // other bits and o are ignored. A mask of 8 therefore keeps the function and drops the
        // pieces.
        if ((mask & 0x4) != 0) {
            backgroundColor = null;
        }
        if ((mask & 0x8) != 0) {
            moveRecord = null;
        }
        adapter.fillGrid(linearLayout, n, n2, backgroundColor, moveRecord);
    }

    /**
     * Builds a fixed 8 by 8 Reversi grid, otherwise in the same way as fillGrid; cell height is
     * 320 dp / 8, which is 110 px at density 2.75.
     */
    public final void fillReversiBoard(LinearLayout board, Function2<? super Integer, ? super Integer, Integer> backgroundColor, MoveRecord moveRecord) {
        for (int i = 0; i < 8; ++i) {
            LinearLayout linearLayout = new LinearLayout(board.getContext());
            linearLayout.setOrientation(0);
            linearLayout.setWeightSum(8f);
            for (int j = 0; j < 8; ++j) {
                ImageView imageView = new ImageView(board.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(board.getResources().getDimensionPixelSize(R.dimen.my_value), -1, 1);
                Context context = board.getContext();
                lp.height = this.dpToPx(320, context) / 8;
                // The 3 px padding insets the disc image inside its background on every side.
                imageView.setPadding(3, 3, 3, 3);
                imageView.setLayoutParams(lp);
                if (backgroundColor != null) {
                    imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), backgroundColor.invoke(i, j)));
                }
                if (moveRecord != null) {
                    imageView.setImageResource(this.reversiPiece(moveRecord.getBoard()[i][j]));
                }
                linearLayout.addView((View) imageView);
            }
            board.addView((View) linearLayout);
        }
    }

    /**
     * Uses the same 8 by 8 layout as fillReversiBoard with checkers piece codes, and can turn the
     * board for the opposite side.
     */
    public final void fillCheckersBoard(LinearLayout board, Function2<? super Integer, ? super Integer, Integer> backgroundColor, boolean upsideDown, MoveRecord moveRecord) {
        for (int i = 0; i < 8; ++i) {
            LinearLayout linearLayout = new LinearLayout(board.getContext());
            linearLayout.setOrientation(0);
            linearLayout.setWeightSum(8f);
            for (int j = 0; j < 8; ++j) {
                ImageView imageView = new ImageView(board.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(board.getResources().getDimensionPixelSize(R.dimen.my_value), -1, 1);
                Context context = board.getContext();
                lp.height = this.dpToPx(320, context) / 8;
                imageView.setPadding(3, 3, 3, 3);
                imageView.setLayoutParams(lp);
                if (backgroundColor != null) {
                    imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), backgroundColor.invoke(i, j)));
                }
                if (moveRecord != null) {
                    imageView.setImageResource(this.checkersPiece(moveRecord.getBoard()[i][j]));
                }
                // Each cell is turned 180 degrees here and the whole board is turned again below.
                // For the images the two turns cancel, so pieces stay upright while their
                // positions are mirrored; dropping either turn would leave the pieces upside down
                // or the board unflipped.
                if (upsideDown) {
                    imageView.setRotation(180.0f);
                }
                linearLayout.addView((View) imageView);
            }
            board.addView((View) linearLayout);
        }
        if (upsideDown) {
            board.setRotation(180.0f);
        }
    }

    /**
     * Built the same way as fillCheckersBoard, but codes are mapped through chessPiece. It is
     * called for both chess layers: once with squares and pieces, once with highlights only.
     */
    public final void fillChessBoard(LinearLayout board, Function2<? super Integer, ? super Integer, Integer> backgroundColor, boolean upsideDown, MoveRecord moveRecord) {
        for (int i = 0; i < 8; ++i) {
            LinearLayout linearLayout = new LinearLayout(board.getContext());
            linearLayout.setOrientation(0);
            linearLayout.setWeightSum(8f);
            for (int j = 0; j < 8; ++j) {
                ImageView imageView = new ImageView(board.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(board.getResources().getDimensionPixelSize(R.dimen.my_value), -1, 1);
                Context context = board.getContext();
                lp.height = this.dpToPx(320, context) / 8;
                imageView.setPadding(3, 3, 3, 3);
                imageView.setLayoutParams(lp);
                if (backgroundColor != null) {
                    imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), backgroundColor.invoke(i, j)));
                }
                if (moveRecord != null) {
                    imageView.setImageResource(this.chessPiece(moveRecord.getBoard()[i][j]));
                }
                if (upsideDown) {
                    imageView.setRotation(180.0f);
                }
                linearLayout.addView((View) imageView);
            }
            board.addView((View) linearLayout);
        }
        if (upsideDown) {
            board.setRotation(180.0f);
        }
    }

    /* Applies the default arguments selected by the bit mask. */
    public static void fillChessBoard(ChessSummaryAdapter adapter, LinearLayout linearLayout, Function2 backgroundColor, boolean bl, MoveRecord moveRecord, int n, Object o) {
        // Bit 0x1 nulls the background function, 0x2 forces upsideDown to false and 0x4 nulls the
        // record; other bits and o are ignored.
        if ((n & 0x1) != 0) {
            backgroundColor = null;
        }
        if ((n & 0x2) != 0) {
            bl = false;
        }
        if ((n & 0x4) != 0) {
            moveRecord = null;
        }
        adapter.fillChessBoard(linearLayout, backgroundColor, bl, moveRecord);
    }

    /**
     * Builds a 12 by 12 Tictactoe grid; cell height is 320 dp / 12, so 880 / 12 = 73 px at density
     * 2.75 after truncation.
     */
    public final void fillTictactoeBoard(LinearLayout board, Function2<? super Integer, ? super Integer, Integer> backgroundColor, MoveRecord moveRecord) {
        for (int i = 0; i < 12; ++i) {
            LinearLayout linearLayout = new LinearLayout(board.getContext());
            linearLayout.setOrientation(0);
            linearLayout.setWeightSum(12f);
            for (int j = 0; j < 12; ++j) {
                ImageView imageView = new ImageView(board.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(board.getResources().getDimensionPixelSize(R.dimen.my_value), -1, 1);
                Context context = board.getContext();
                lp.height = this.dpToPx(320, context) / 12;
                imageView.setPadding(3, 3, 3, 3);
                imageView.setLayoutParams(lp);
                if (backgroundColor != null) {
                    imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), backgroundColor.invoke(i, j)));
                }
                if (moveRecord != null) {
                    imageView.setImageResource(this.tictactoePiece(moveRecord.getBoard()[i][j]));
                }
                linearLayout.addView((View) imageView);
            }
            board.addView((View) linearLayout);
        }
    }

    /**
     * Builds a 9 by 9 grid of SudokuCellView cells on a black board. The 1 px margin around each
     * cell leaves the black showing as thin lines, and rightGap and bottomGap widen those lines
     * between the 3 by 3 blocks. Nonzero board values are drawn as digits, and the cell at the
     * move's from square gets a colored background.
     */
    public final void fillSudokuBoard(final LinearLayout board, Function2<? super Integer, ? super Integer, Integer> backgroundColor, final MoveRecord moveRecord) {
        board.setBackgroundColor(ContextCompat.getColor(board.getContext(), R.color.black));
        for (int i = 0; i < 9; ++i) {
            Context context = board.getContext();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(0);
            linearLayout.setWeightSum(9f);
            for (int j = 0; j < 9; ++j) {
                Context context2 = board.getContext();
                SudokuCellView sudokuCellView = new SudokuCellView(context2, null, 0, 6, null);

                final int cellWidth = board.getResources().getDimensionPixelSize(R.dimen.my_value);
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth, -1, 1);
                // Wider gaps separate the 3x3 blocks
                lp.setMargins(1, 1, 1 + this.rightGap(i, j), 1 + this.bottomGap(i, j));
                final Context context3 = board.getContext();
                // The 2 px taken off the height makes room for the 1 px top and bottom margins:
                // 880 / 9 = 97, minus 2 gives 95 px at density 2.75.
                lp.height = this.dpToPx(320, context3) / 9 - 2;
                sudokuCellView.setPadding(3, 3, 3, 3);
                sudokuCellView.setLayoutParams(lp);
                if (backgroundColor != null) {
                    sudokuCellView.setBackground(ContextCompat.getDrawable(sudokuCellView.getContext(), backgroundColor.invoke(i, j)));
                }
                if (moveRecord != null) {
                    final int digit = moveRecord.getBoard()[i][j];
                    // A value of 0 means an empty cell, so no digit is set.
                    if (digit != 0) {
                        SudokuCellView.setDigit$default(sudokuCellView, String.valueOf(digit), false, 2, null);
                    }
                    final Move move = moveRecord.getMove();
                    // The move square is matched as row fromY and column fromX. Its background is
                    // drawn in orange together with green when the move is valid and red when it
                    // is not; a null move highlights nothing.
                    if (move != null && i == move.getFromY() && j == moveRecord.getMove().getFromX()) {
                        ViewHelpersKt.applyRoundedBackground$default(sudokuCellView, 6, R.color.orange, 0, moveRecord.getMove().isValid() ? Integer.valueOf(R.color.green) : Integer.valueOf(R.color.red), 4, null);
                    }
                }
                linearLayout.addView((View) sudokuCellView);
            }
            board.addView((View) linearLayout);
        }
    }

    /**
     * The result is truncated, so 320 dp at density 2.75 gives 880 px.
     */
    public final int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Adds 4 px below rows 2 and 5, the last rows of the first two blocks; only the row index
     * matters, and row 8 gets nothing.
     */
    public final int bottomGap(int n, int n2) {
        return (n == 2 || n == 5) ? 4 : 0;
    }

    /**
     * Applies the same rule to columns 2 and 5, as extra right margin; only the column index
     * matters.
     */
    public final int rightGap(int n, int n2) {
        return (n2 == 2 || n2 == 5) ? 4 : 0;
    }

    /**
     * Returns the function for the chess fg layer. When the state has a checked king, only that
     * square (first of the Pair as row, second as column) gets king_checked, and every other
     * square, the last move's included, is transparent. Otherwise the move's from and to squares
     * get background_last_move, so a move from (6,4) to (4,4) lights those two squares. With no
     * move, every square is transparent.
     */
    public final Function2<Integer, Integer, Integer> lastMoveHighlight(MoveRecord state) {
        return new Function2<Integer, Integer, Integer>() {
            public final int colorAt(int y, int x) {
                Pair<Integer, Integer> checkedKing = state.getCheckedKing();
                if (checkedKing != null) {
                    int backgroundColor = (((int) checkedKing.getFirst() == y) && ((int) checkedKing.getSecond() == x)) ? R.drawable.king_checked : R.drawable.background_cell_checkers_transparent;
                    return backgroundColor;
                }
                int backgroundColor2 = 0;
                final Move move = state.getMove();
                if ((move != null && move.getFromY() == y && state.getMove().getFromX() == x) || (state.getMove() != null && state.getMove().getToY() == y && state.getMove().getToX() == x)) {
                    backgroundColor2 = R.drawable.background_last_move;
                } else {
                    backgroundColor2 = R.drawable.background_cell_checkers_transparent;
                }
                return backgroundColor2;
            }

            @Override
            public Integer invoke(Integer y, Integer x) {
                return colorAt(y, x);
            }
        };
    }

    /**
     * Codes 1 and 2 are plain discs and 11 and 22 are their kings; any other value, including 0
     * for an empty square, gives the transparent color, so the cell shows no piece.
     */
    public final int checkersPiece(int n) {
        switch (n) {
            case 1:
                return R.drawable.ic_disc_default;
            case 11:
                return R.drawable.ic_disc_default_king;
            case 2:
                return R.drawable.ic_disc_black;
            case 22:
                return R.drawable.ic_disc_black_king;
            default:
                return R.color.transparent;
        }
    }

    /**
     * White pieces use 10 to 14 and black pieces 20 to 24, in the order tower, horse, runner,
     * queen, king, with pawns as 1 for white and 2 for black. So 13 maps to ic_white_queen and 23
     * to ic_black_queen, and unknown codes give transparent. Code 22 here is a runner, unlike 22
     * in checkersPiece.
     */
    public final int chessPiece(int n) {
        switch (n) {
            case 20:
                return R.drawable.ic_black_tower;
            case 21:
                return R.drawable.ic_black_horse;
            case 22:
                return R.drawable.ic_black_runner;
            case 23:
                return R.drawable.ic_black_queen;
            case 24:
                return R.drawable.ic_black_king;
            default:
                int drawableId = R.color.transparent;
                switch (n) {
                    case 1:
                        return R.drawable.ic_white_pawn;
                    case 2:
                        return R.drawable.ic_black_pawn;
                    case 10:
                        return R.drawable.ic_white_tower;
                    case 11:
                        return R.drawable.ic_white_horse;
                    case 12:
                        return R.drawable.ic_white_runner;
                    case 13:
                        return R.drawable.ic_white_queen;
                    case 14:
                        return R.drawable.ic_white_king;
                    default:
                        return drawableId;
                }
        }
    }

    /**
     * 1 and 2 pick each player's disc, and anything else gives the transparent color.
     */
    public final int connect4Piece(int n) {
        switch (n) {
            case 1:
                return R.drawable.ic_player1_connect4;
            case 2:
                return R.drawable.ic_player2_connect4;
            default:
                return R.color.transparent;
        }
    }

    /**
     * Uses the same mapping as connect4Piece, with Reversi discs.
     */
    public final int reversiPiece(int n) {
        switch (n) {
            case 1:
                return R.drawable.ic_player1_reversi;
            case 2:
                return R.drawable.ic_player2_reversi;
            default:
                return R.color.transparent;
        }
    }

    /**
     * Uses the same mapping as connect4Piece, with Tictactoe marks.
     */
    private final int tictactoePiece(int n) {
        switch (n) {
            case 1:
                return R.drawable.ic_player1_tictactoe;
            case 2:
                return R.drawable.ic_player2_tictactoe;
            default:
                return R.color.transparent;
        }
    }

    /**
     * Returns true when row and column have different parity: (0,1) and (1,0) are dark, and (0,0)
     * and (1,1) are light.
     */
    public final boolean isDarkSquare(int row, int column) {
        final int n = column % 2;
        boolean dark = true;
        final int rDarkFrom = row % 2;
        return (n == 0) ? (rDarkFrom != 0) : (rDarkFrom == 0 && dark);
    }
}
