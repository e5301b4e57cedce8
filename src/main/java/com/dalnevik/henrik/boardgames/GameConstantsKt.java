/*
 * Maps a game id to per-game presentation and setup values such as player icons and colour names,
 * board colour and size, a type code, a starting number and a how-to-play text. Methods that take
 * a String switch on it directly. Methods that take an Activity cast it, read
 * getCurrentGame().getGameId() and switch on that. Every switch has a fallback, so an unrecognised
 * id gets a default value, while a null argument throws in the Kotlin parameter check.
 */
package com.dalnevik.henrik.boardgames;

import android.app.Activity;

import com.dalnevik.henrik.fourinarow.R;

import kotlin.jvm.internal.Intrinsics;

public final class GameConstantsKt {
    /**
     * Sudoku and Memory share one transparent cell background, and any id that is not listed gets
     * the connect4 drawable.
     */
    public static final int getPlayer1IconRes(String gameId) {
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        switch (gameId) {
            case "Chess":
                return R.drawable.ic_white_pawn;
            case "Tictactoe":
                return R.drawable.ic_player1_tictactoe;
            case "Reversi":
                return R.drawable.ic_player1_reversi;
            case "Checkers":
                return R.drawable.ic_disc_default;
            case "Sudoku":
            case "Memory":
                return R.drawable.background_cell_checkers_transparent;
            default:
                return R.drawable.ic_player1_connect4;
        }
    }

    /**
     * Sudoku and Memory get the same resource here as in getPlayer1IconRes, so their two players
     * share one icon.
     */
    public static final int getPlayer2IconRes(String gameId) {
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        switch (gameId) {
            case "Chess":
                return R.drawable.ic_black_pawn;
            case "Tictactoe":
                return R.drawable.ic_player2_tictactoe;
            case "Reversi":
                return R.drawable.ic_player2_reversi;
            case "Checkers":
                return R.drawable.ic_disc_black;
            case "Sudoku":
            case "Memory":
                return R.drawable.background_cell_checkers_transparent;
            default:
                return R.drawable.ic_player2_connect4;
        }
    }

    /**
     * Chess and Checkers share "White", and the fallback "Yellow" pairs with the fallback "Red" in
     * getPlayer2ColorName.
     */
    public static final String getPlayer1ColorName(String gameId) {
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        switch (gameId) {
            case "Chess":
            case "Checkers":
                return "White";
            case "Tictactoe":
                return "Ring";
            case "Reversi":
                return "Black";
            case "Memory":
                return "Orange";
            case "Sudoku":
                return "Player 1";
            default:
                return "Yellow";
        }
    }

    /**
     * Reversi is the reverse of Chess: its first player is "Black" and its second is "White".
     */
    public static final String getPlayer2ColorName(String gameId) {
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        switch (gameId) {
            case "Chess":
            case "Checkers":
                return "Black";
            case "Tictactoe":
                return "Cross";
            case "Reversi":
                return "White";
            case "Memory":
                return "Blue";
            case "Sudoku":
                return "Player 2";
            default:
                return "Red";
        }
    }

    /**
     * The cast throws ClassCastException unless screen is an ActivityBaseNew.
     */
    public static final int getGameTypeCode(Activity screen) {
        Intrinsics.checkParameterIsNotNull(screen, "receiver$0");
        ActivityBaseNew activity = (ActivityBaseNew) screen;
        Game g = activity.getCurrentGame();
        String headingKey = g.getGameId();
        // Each case label is a hash value confirmed with equals, so a different string that shares
        // the hash falls to the default result.
        switch (headingKey.hashCode()) {
            case -2108649502:
                // There is no return when the id is "Tictactoe". Control falls into the Chess
                // case, fails that equals check and returns 3, so Tictactoe gets 3 while Chess,
                // Checkers, Reversi, Memory and Sudoku get 2.
                if (!headingKey.equals("Tictactoe")) {
                    return 3;
                }

            case 65074912:
                if (headingKey.equals("Chess")) {
                    return 2;
                }
                return 3;
            case 1601538942:
                if (headingKey.equals("Checkers")) {
                    return 2;
                }
                return 3;
            case -1530467642:
                if (headingKey.equals("Reversi")) {
                    return 2;
                }
                return 3;
            case -1993889503:
                if (headingKey.equals("Memory")) {
                    return 2;
                }
                return 3;
            case -1807606601:
                if (headingKey.equals("Sudoku")) {
                    return 2;
                }
                return 3;
            default:
                return 3;
        }
    }

    public static final int getBoardColorRes(Activity screen) {
        Intrinsics.checkParameterIsNotNull(screen, "receiver$0");
        // This casts to ActivityGame rather than ActivityBaseNew, so a call from any other
        // activity throws ClassCastException.
        ActivityGame activity = (ActivityGame) screen;
        Game g = activity.getCurrentGame();
        String headingKey = g.getGameId();
        switch (headingKey.hashCode()) {
            case -2108649502:
                // Both branches return transparent, so this test does not change the result; only
                // Chess and Checkers get darkBlackOpacity.
                if (!headingKey.equals("Tictactoe") && !headingKey.equals("Reversi") && !headingKey.equals("Memory") && !headingKey.equals("Sudoku")) {
                    return R.color.transparent;
                }
                return R.color.transparent;
            case 65074912:
                if (!headingKey.equals("Chess")) {
                    return R.color.transparent;
                }
                return R.color.darkBlackOpacity;
            case 1601538942:
                if (!headingKey.equals("Checkers")) {
                    return R.color.transparent;
                }
                return R.color.darkBlackOpacity;
            default:
                return R.color.transparent;
        }
    }

    /**
     * A matching case returns its own number, for example "Reversi" gives 1647. An unlisted id, or
     * a hash match that fails equals, leaves the switch and gets 4000.
     */
    public static final int getStartingRating(Activity screen) {
        Intrinsics.checkParameterIsNotNull(screen, "receiver$0");
        ActivityBaseNew activity = (ActivityBaseNew) screen;
        Game g = activity.getCurrentGame();
        String headingKey = g.getGameId();
        switch (headingKey.hashCode()) {
            case -2108649502:
                if (headingKey.equals("Tictactoe")) {
                    return 1443;
                }
                break;
            case 65074912:
                if (headingKey.equals("Chess")) {
                    return 5680;
                }
                break;
            case 1601538942:
                if (headingKey.equals("Checkers")) {
                    return 3450;
                }
                break;
            case -1530467642:
                if (headingKey.equals("Reversi")) {
                    return 1647;
                }
                break;
            case -1993889503:
                if (headingKey.equals("Memory")) {
                    return 1219;
                }
                break;
            case -1807606601:
                if (headingKey.equals("Sudoku")) {
                    return 1270;
                }
                break;
        }
        return 4000;
    }

    /**
     * Returns a colour resource only for Memory and null otherwise, so callers must check for null
     * before resolving it; getHighlightColorForGame follows the same rule with light_orange.
     */
    public static final Integer getAccentColorForGame(String gameId) {
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        return Intrinsics.areEqual(gameId, "Memory") ? Integer.valueOf(R.color.lightBlue) : null;
    }

    public static final Integer getHighlightColorForGame(String gameId) {
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        return Intrinsics.areEqual(gameId, "Memory") ? Integer.valueOf(R.color.light_orange) : null;
    }

    /**
     * Needs an ActivityGame, as getBoardColorRes does. "Memory" gives 5 and "Sudoku" gives 9, and
     * any unlisted id gets 7.
     */
    public static final int getBoardSizeForGame(Activity screen) {
        Intrinsics.checkParameterIsNotNull(screen, "receiver$0");
        ActivityGame activity = (ActivityGame) screen;
        Game g = activity.getCurrentGame();
        String headingKey = g.getGameId();
        switch (headingKey.hashCode()) {
            case -2108649502:
                if (headingKey.equals("Tictactoe")) {
                    return 12;
                }
                break;
            case 65074912:
                if (headingKey.equals("Chess")) {
                    return 8;
                }
                break;
            case 1601538942:
                if (headingKey.equals("Checkers")) {
                    return 8;
                }
                break;
            case -1530467642:
                if (headingKey.equals("Reversi")) {
                    return 8;
                }
                break;
            case -1993889503:
                if (headingKey.equals("Memory")) {
                    return 5;
                }
                break;
            case -1807606601:
                if (headingKey.equals("Sudoku")) {
                    return 9;
                }
                break;
        }
        return 7;
    }

    /**
     * "Tictactoe" maps to the fiveinarow text, and every unlisted id gets the fourinarow text.
     */
    public static final int getHowToPlayRes(Activity screen) {
        Intrinsics.checkParameterIsNotNull(screen, "receiver$0");
        ActivityBaseNew activity = (ActivityBaseNew) screen;
        Game g = activity.getCurrentGame();
        String headingKey = g.getGameId();
        switch (headingKey.hashCode()) {
            case -2108649502:
                if (headingKey.equals("Tictactoe")) {
                    return R.string.how_to_play_fiveinarow;
                }
                break;
            case 65074912:
                if (headingKey.equals("Chess")) {
                    return R.string.how_to_play_chess;
                }
                break;
            case 1601538942:
                if (headingKey.equals("Checkers")) {
                    return R.string.how_to_play_checkers;
                }
                break;
            case -1530467642:
                if (headingKey.equals("Reversi")) {
                    return R.string.how_to_play_reversi;
                }
                break;
            case -1993889503:
                if (headingKey.equals("Memory")) {
                    return R.string.how_to_play_memory;
                }
                break;
            case -1807606601:
                if (headingKey.equals("Sudoku")) {
                    return R.string.how_to_play_sudoku;
                }
                break;
        }
        return R.string.how_to_play_fourinarow;
    }
}
