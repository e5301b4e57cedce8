package com.dalnevik.henrik.boardgames.Helpclasses;

/**
 * All values are fixed at construction. Nothing here checks that progress stays within goal, or
 * that level or points lie in any range.
 */
public final class Achievement {
    private String description;
    private int goal;
    private int level;
    private int points;
    private int progress;
    private String title;

    public Achievement(String title, String description, int progress, int goal, int level, int points) {
        this.title = title;
        this.description = description;
        this.progress = progress;
        this.goal = goal;
        this.level = level;
        this.points = points;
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
