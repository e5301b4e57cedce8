/*
 * The outcomes GameBoard records as its winner: either player, or a draw.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

public enum PlayerSide {
    PLAYER1,
    PLAYER2,
    DRAW
}
