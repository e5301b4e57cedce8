package com.dalnevik.henrik.boardgames;

/**
 * One game of the catalogue. Its id ("Connect4", "Chess", ...) is also its name: the menu builds the
 * screens' class names from it, and preference keys, rankings nodes and saved games use it.
 */
public final class Game {
    private final String id;
    private final int imageRes;
    private final int discImage;

    public Game(String id, int imageRes, int discImage) {
        this.id = id;
        this.imageRes = imageRes;
        this.discImage = discImage;
    }

    public String getId() {
        return id;
    }

    public String getGameId() {
        return id;
    }

    public String getGameName() {
        return id;
    }

    public String getName() {
        return id;
    }

    public String getState() {
        return id;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getHeaderImageRes() {
        return imageRes;
    }

    public int getDiscImage() {
        return discImage;
    }
}
