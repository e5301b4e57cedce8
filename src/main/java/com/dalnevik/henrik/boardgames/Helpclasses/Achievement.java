/*
 * Carries one mission's text, progress and reward numbers for display through getters only, and
 * several getters are aliases over a single field, so changing what a field means changes every
 * getter that returns it.
 */
package com.dalnevik.henrik.boardgames.Helpclasses;

/**
 * All values are fixed at construction. Nothing here checks that progress stays within goal, or
 * that level or points lie in any range. key names the mission's claimed-state preference.
 */
public final class Achievement {
    private String key;
    private String description;
    private int goal;
    private int level;
    private int points;
    private int progress;
    private String title;
    private int exp;

    /**
     * Positional order is key, title, description, progress, goal, level, points, exp, which
     * differs from the field order above; swapping two of the int arguments still compiles.
     */
    public Achievement(String key, String title, String description, int progress, int goal, int level, int points, int exp) {
        this.key = key;
        this.title = title;
        this.description = description;
        this.progress = progress;
        this.goal = goal;
        this.level = level;
        this.points = points;
        this.exp = exp;
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * Same field as getGoal.
     */
    public final int getTarget() {
        return this.goal;
    }

    public final int getRewardPoints() {
        return this.points;
    }

    public final int getExp() {
        return this.exp;
    }

    /**
     * Same value as getExp, just as getRewardPoints and getPoints share points.
     */
    public final int getRewardExp() {
        return this.exp;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final int getGoal() {
        return this.goal;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getPoints() {
        return this.points;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getTitle() {
        return this.title;
    }
}
