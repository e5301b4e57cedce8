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

    public final boolean isFinished() {
        return this.finished;
    }

    public final ActivePlayer getMe() {
        return this.me;
    }

    public final ActivePlayer getOpponent() {
        return this.opponent;
    }

    public final List<MoveRecord> getTurns() {
        return this.turns;
    }
}
