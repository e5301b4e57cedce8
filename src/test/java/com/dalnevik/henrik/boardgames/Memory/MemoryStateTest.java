package com.dalnevik.henrik.boardgames.Memory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The unshuffled layout holds pair v at cards 2v and 2v+1, row by row (5 cards a row). */
public class MemoryStateTest {

    @Test
    public void canSelectRefusesMatchedAndFaceUpCards() {
        MemoryState state = new MemoryState();
        state.playCard(1, 0, 0);
        assertFalse(state.canSelect(0, 0));
        state.playCard(1, 0, 1);
        assertFalse(state.canSelect(0, 1));
        assertTrue(state.canSelect(5, 4));
    }
}
