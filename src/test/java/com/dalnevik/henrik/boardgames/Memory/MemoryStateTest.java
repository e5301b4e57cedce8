package com.dalnevik.henrik.boardgames.Memory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;

import org.junit.Test;

/** The unshuffled layout holds pair v at cards 2v and 2v+1, row by row (5 cards a row). */
public class MemoryStateTest {

    @Test
    public void pairKeepsTheTurnAndMissPassesIt() {
        MemoryState state = new MemoryState();
        assertFalse(state.playCard(1, 0, 0));
        assertTrue(state.playCard(1, 0, 1));
        assertEquals(1, state.getScore1());
        assertTrue(state.isPlayer1Turn());
        state.setFirstSelected(null);
        state.setSecondSelected(null);
        state.playCard(1, 0, 2);
        assertFalse(state.playCard(1, 0, 4));
        assertEquals(2, state.getCurrentPlayer());
        state.clearSelection();
        assertTrue(state.canSelect(0, 2) && state.canSelect(0, 4));
    }

    @Test
    public void canSelectRefusesMatchedFaceUpAndOffBoardCards() {
        MemoryState state = new MemoryState();
        state.playCard(1, 0, 0);
        assertFalse(state.canSelect(0, 0));
        state.playCard(1, 0, 1);
        assertFalse(state.canSelect(0, 1));
        assertFalse(state.canSelect(6, 0));
        assertFalse(state.canSelect(0, 5));
        assertFalse(state.canSelect(-1, 0));
        assertTrue(state.canSelect(5, 4));
    }

    @Test
    public void allPairsFoundHigherScoreWins() {
        MemoryState state = new MemoryState();
        for (int pair = 0; pair < 15; pair++) {
            assertNull(state.getWinner());
            int player = pair < 7 ? 1 : 2;
            state.playCard(player, 2 * pair / 5, 2 * pair % 5);
            state.playCard(player, (2 * pair + 1) / 5, (2 * pair + 1) % 5);
            state.setFirstSelected(null);
            state.setSecondSelected(null);
        }
        assertEquals(PlayerSide.PLAYER2, state.getWinner());
    }

    @Test
    public void restoreStateReadsWhatPlayer1Publishes() {
        MemoryState mine = new MemoryState();
        mine.shuffleCards();
        MemoryState theirs = new MemoryState();
        theirs.restoreState(mine.getBoardString());
        assertArrayEquals(mine.getBoard(), theirs.getBoard());
    }
}
