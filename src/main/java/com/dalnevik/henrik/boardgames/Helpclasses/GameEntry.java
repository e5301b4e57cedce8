/*
 * Holds one game's display name, id, score and icon resource id, fixed at construction. The
 * getters come in alias groups over the same fields: getId, getGameId and gameId return the id,
 * getName and name return the name, and getIconRes and icon return the icon.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

public final class GameEntry {
    private int iconRes;
    private String id;
    private String name;
    private int score;

    public GameEntry(String name, String id, int score, String iconURL, int index, int iconRes) {
        this.name = name;
        this.id = id;
        this.score = score;
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getScore() {
        return this.score;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getGameId() {
        return this.id;
    }

    public final String name() {
        return this.name;
    }

    public final String gameId() {
        return this.id;
    }

    public final int icon() {
        return this.iconRes;
    }
}
