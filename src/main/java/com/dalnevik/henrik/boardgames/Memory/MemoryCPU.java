package com.dalnevik.henrik.boardgames.Memory;

import android.os.Bundle;

import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.TopField;
import com.dalnevik.henrik.boardgames.ViewIds;

/**
 * Memory alone ("Solo mode"): every turn is the player's own, two cards at a time, until all pairs
 * are found; the game then ends through the CPU result path.
 */
public final class MemoryCPU extends MemoryMultiplayer {

    @Override
    protected void refreshState() {
        getCurrentState().setPlayer1Turn(true);
        if (getCurrentState().getWinner() != null) {
            gameEndedCpu(PlayerSide.PLAYER1, null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TopField) findCachedViewById(ViewIds.topfield)).hidePlayer2Content();
    }
}
