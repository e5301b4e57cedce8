/*
 * Unit tests of CheckersState rules on hand-built boards, with no activity involved. Boards are
 * 8x8 arrays where 1 and 2 are the two players' men and 11 and 22 their crowned pieces. Player 1
 * moves toward row 0 and player 2 toward row 7. Moves are given as from-row, from-col, to-row,
 * to-col, with getToY and getToX reading back row and column. After cells are set directly,
 * updateMoves is called wherever jump lists or the pickers are used.
 */
package com.dalnevik.henrik.boardgames.Checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalnevik.henrik.boardgames.Helpclasses.Move;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;

import org.junit.Test;

/** Rules of CheckersState: forced capture, multi-jump and win, crowning, draw. */
public class CheckersStateTest {

    private static Integer[][] board() {
        // A new Integer array holds null in every cell, so each row is filled with 0 before pieces
        // are placed.
        Integer[][] b = new Integer[8][8];
        for (Integer[] row : b) java.util.Arrays.fill(row, 0);
        return b;
    }

    @Test
    public void forcedCaptureSettingDecidesSteps() {
        CheckersState free = new CheckersState(false);
        free.getBoard()[5][2] = 1;
        free.getBoard()[4][3] = 2;
        assertEquals(2, free.getMovesFrom(5, 2, false).size()); // jump to (3,4) and step to (4,1)
        CheckersState forced = new CheckersState(true);
        forced.getBoard()[5][2] = 1;
        forced.getBoard()[4][3] = 2;
        // With forced capture on only the jump is left, and its target column is 4.
        assertEquals(1, forced.getMovesFrom(5, 2, false).size());
        assertEquals(4, forced.getMovesFrom(5, 2, false).get(0).getToX());
    }

    @Test
    public void multiJumpTakesBothPiecesAndWins() {
        Integer[][] b = board();
        b[6][1] = 1;
        b[5][2] = 2;
        b[3][4] = 2;
        CheckersState state = new CheckersState(1, 2, 0, 0, b);
        state.updateMoves();
        // The only jump sequence starts at (6,1): over (5,2) to (4,3), then over (3,4) to (2,5),
        // so it holds two moves.
        assertEquals(1, state.getPlayer1Jumps().size());
        MoveSequence seq = state.getPlayer1Jumps().get(0);
        assertEquals(2, seq.getMoveList().size());
        // Applying the sequence removes both player 2 men and leaves player 1 on (2,5); with no
        // player 2 pieces left the result is player 1.
        state.applySequence(state, seq, false);
        assertEquals(1, (int) b[2][5]);
        assertEquals(0, (int) b[5][2] + b[3][4]);
        assertEquals(PlayerSide.PLAYER1, state.getResult());
    }

    @Test
    public void manIsCrownedOnTheLastRowAndThenMovesBack() {
        Integer[][] b = board();
        b[1][2] = 1;
        b[6][5] = 2;
        CheckersState state = new CheckersState(1, 1, 0, 0, b);
        // Each man reaches its far row in one step: player 1 on row 0 becomes 11, player 2 on row
        // 7 becomes 22.
        state.applyMove(new Move(1, 2, 0, 1, true), false);
        state.applyMove(new Move(6, 5, 7, 4, true), false);
        assertEquals(11, (int) b[0][1]);
        assertEquals(22, (int) b[7][4]);
        assertEquals(2, state.getMovesFrom(0, 1, false).size()); // the king steps down to (1,0) and (1,2)
    }

    @Test
    public void fifteenMovesWithOneKingEachIsADraw() {
        Integer[][] b = board();
        b[7][0] = 11;
        b[0][7] = 22;
        CheckersState state = new CheckersState(1, 1, 1, 1, b);
        for (int i = 0; i < 15; i++) {
            assertNull(state.getResult());
            // For i = 0 and 1 the kings step out to (6,1) and (1,6), for i = 2 and 3 they step
            // back, and so on; the result is null before each of the 15 moves and a draw only
            // after the fifteenth.
            int back = (i / 2) % 2; // each king steps out and back
            if (i % 2 == 0) state.applyMove(back == 0 ? new Move(7, 0, 6, 1, true) : new Move(6, 1, 7, 0, true), false);
            else state.applyMove(back == 0 ? new Move(0, 7, 1, 6, true) : new Move(1, 6, 0, 7, true), false);
        }
        assertEquals(PlayerSide.DRAW, state.getResult());
    }

    @Test
    public void movePickersReadTheStateTheyAreGiven() {
        Integer[][] b = board();
        b[5][2] = 1;
        b[3][4] = 1;
        b[2][5] = 2;
        CheckersState given = new CheckersState(2, 1, 0, 0, b);
        given.updateMoves();
        // other has no pieces of its own, so whatever the pickers return can only come from the
        // given state.
        CheckersState other = new CheckersState(true); // lists nothing itself
        assertEquals(1, other.selectPlayer1Move(given).getMoveList().get(0).getToY()); // (3,4) jumps to (1,6)
        assertEquals(4, other.nextCpuSequence(given).getMoveList().get(0).getToY()); // (2,5) jumps to (4,3)
        // Removing the man on (3,4) leaves only the one on (5,2), so the picked move must start
        // from row 5.
        b[3][4] = 0;
        given.updateMoves();
        assertEquals(5, other.selectPlayer1Move(given).getMoveList().get(0).getFromY());
    }
}
