package com.dalnevik.henrik.boardgames.Helpclasses;

import java.io.Serializable;
import java.util.List;

/**
 * The result and the turns belong to one game seen from the side of me against opponent. The turn
 * list is kept as passed, not copied.
 */
public final class GameRecord implements Serializable {
    private String date;
    private boolean finished;
    private String gameId;
    private GameResult result;
    private List<MoveRecord> turns;
    private ActivePlayer me;
    private ActivePlayer opponent;

    /**
     * opponent comes before me in this parameter list, though the fields are declared the other
     * way round. Keep call sites in this order.
     */
    public GameRecord(ActivePlayer opponent, ActivePlayer me, String date, boolean finished, GameResult gameResult, String gameId, List<MoveRecord> turnList) {
        this.opponent = opponent;
        this.me = me;
        this.date = date;
        this.finished = finished;
        this.result = gameResult;
        this.gameId = gameId;
        this.turns = turnList;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getGameId() {
        return this.gameId;
    }

    public final GameResult getResult() {
        return this.result;
    }

    /** The constructor's "finished" argument carries isPlayer2() of the local player. */
    public final boolean getLocalIsPlayer2() {
        return this.finished;
    }

    /** Games the local player played as player 2 are replayed turned round. */
    public final boolean isUpsideDown() {
        return this.finished;
    }

    public final ActivePlayer getPlayer2() {
        return this.me;
    }

    public final ActivePlayer getPlayer1() {
        return this.opponent;
    }

    public final List<MoveRecord> getStates() {
        return this.turns;
    }

    public final List<MoveRecord> getMoves() {
        return this.turns;
    }

    /** The game id ("Chess", "Reversi", ...) names the game type the replay draws. */
    public final String getGameType() {
        return this.gameId;
    }
}
