package com.dalnevik.henrik.boardgames.Helpclasses;

/**
 * One avatar of the picker: its stored name, its drawable and the EXP level that unlocks it.
 */
public final class Skin {
    private final String name;
    private final int imageRes;
    private final int level;

    public Skin(String name, int imageRes, int level) {
        this.name = name;
        this.imageRes = imageRes;
        this.level = level;
    }

    public final String getName() {
        return this.name;
    }

    public final int getImageRes() {
        return this.imageRes;
    }

    public final int getLevel() {
        return this.level;
    }
}
