/*
 * The three outcomes a game record can hold: win, lose or draw.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

public enum GameResult {
    WIN,
    LOSE,
    DRAW
}
