package com.dalnevik.henrik.boardgames.Memory;

import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.fourinarow.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import kotlin.Pair;

/**
 * Memory: 6 x 5 cards holding 15 pairs (card values 0..14), which cards lie face up (the two turned
 * this turn and every matched one), the two cards of the current turn, the scores and the player
 * to move.
 */
public final class MemoryState implements Serializable {
    public static final int ROWS = 6;
    public static final int COLS = 5;
    /** One face per pair value. */
    private static final int[] FACES = {R.drawable.ic_memory_1, R.drawable.ic_memory_2, R.drawable.ic_memory_3,
            R.drawable.ic_memory_4, R.drawable.ic_memory_5, R.drawable.ic_memory_6, R.drawable.ic_memory_7,
            R.drawable.ic_memory_8, R.drawable.ic_memory_9, R.drawable.ic_memory_10, R.drawable.ic_memory_11,
            R.drawable.ic_memory_12, R.drawable.ic_memory_13, R.drawable.ic_memory_14, R.drawable.ic_memory_15};

    private int[][] board = new int[ROWS][COLS];
    private final boolean[][] faceUp = new boolean[ROWS][COLS];
    private Pair<Integer, Integer> firstSelected;
    private Pair<Integer, Integer> secondSelected;
    private boolean player1Turn = true;
    private int score1;
    private int score2;

    /** All cards face down in pair order, player 1 to move. */
    public MemoryState() {
        for (int i = 0; i < ROWS * COLS; i++) {
            board[i / COLS][i % COLS] = i / 2;
        }
    }

    public void shuffleCards() {
        ArrayList<Integer> cards = new ArrayList<>();
        for (int i = 0; i < ROWS * COLS; i++) {
            cards.add(i / 2);
        }
        Collections.shuffle(cards);
        for (int i = 0; i < ROWS * COLS; i++) {
            board[i / COLS][i % COLS] = cards.get(i);
        }
    }

    public int[][] getBoard() {
        return board;
    }

    public void setBoard(int[][] board) {
        this.board = board;
    }

    /** The layout as player 1 publishes it: one letter per card ('a' + value), row by row. */
    public String getBoardString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ROWS * COLS; i++) {
            text.append((char) ('a' + board[i / COLS][i % COLS]));
        }
        return text.toString();
    }

    /** Reads the layout that getBoardString wrote. */
    public void restoreState(String text) {
        for (int i = 0; i < ROWS * COLS; i++) {
            board[i / COLS][i % COLS] = text.charAt(i) - 'a';
        }
    }

    /** Null while pairs remain; then the player with more pairs. */
    public PlayerSide getWinner() {
        if (score1 + score2 < ROWS * COLS / 2) {
            return null;
        }
        return score1 > score2 ? PlayerSide.PLAYER1 : score2 > score1 ? PlayerSide.PLAYER2 : PlayerSide.DRAW;
    }

    public boolean isPlayer1Turn() {
        return player1Turn;
    }

    public void setPlayer1Turn(boolean player1Turn) {
        this.player1Turn = player1Turn;
    }

    public int getCurrentPlayer() {
        return player1Turn ? 1 : 2;
    }

    public int getScore1() {
        return score1;
    }

    public int getScore2() {
        return score2;
    }

    /** A card that lies face down. */
    public boolean canSelect(int row, int col) {
        return !faceUp[row][col];
    }

    /**
     * Turns a card face up. The first card of a turn is kept and gives false. The second one scores
     * for player and keeps the turn when it matches the first (true); otherwise the turn passes
     * (false) and both stay face up until clearSelection.
     */
    public boolean playCard(int player, int row, int col) {
        faceUp[row][col] = true;
        if (firstSelected == null) {
            firstSelected = new Pair<>(row, col);
            return false;
        }
        secondSelected = new Pair<>(row, col);
        if (board[firstSelected.getFirst()][firstSelected.getSecond()] == board[row][col]) {
            if (player == 1) {
                score1++;
            } else {
                score2++;
            }
            return true;
        }
        player1Turn = !player1Turn;
        return false;
    }

    public Pair<Integer, Integer> getFirstSelected() {
        return firstSelected;
    }

    public void setFirstSelected(Pair<Integer, Integer> firstSelected) {
        this.firstSelected = firstSelected;
    }

    public Pair<Integer, Integer> getSecondSelected() {
        return secondSelected;
    }

    public void setSecondSelected(Pair<Integer, Integer> secondSelected) {
        this.secondSelected = secondSelected;
    }

    /** Turns both cards of a missed pair face down again. */
    public void clearSelection() {
        faceUp[firstSelected.getFirst()][firstSelected.getSecond()] = false;
        faceUp[secondSelected.getFirst()][secondSelected.getSecond()] = false;
        firstSelected = null;
        secondSelected = null;
    }

    public boolean isFaceUp(int row, int col) {
        return faceUp[row][col];
    }

    /** What the card shows once turned: its face while it lies face down, the question mark while face up. */
    public int cardImage(int row, int col) {
        return faceUp[row][col] ? R.drawable.ic_question_mark : FACES[board[row][col]];
    }
}
