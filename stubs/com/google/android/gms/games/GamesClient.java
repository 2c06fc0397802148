/*
 * Stand-in for Google Play games' GamesClient: it keeps, in memory, the achievements unlocked,
 * the steps added to each incremental achievement and the best (lowest) score of each
 * leaderboard. Nothing is sent anywhere.
 */
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private final Set<String> unlocked = new HashSet<String>();
    private final Map<String, Integer> steps = new HashMap<String, Integer>();
    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    public synchronized void unlockAchievement(String id) {
        unlocked.add(id);
    }

    public synchronized void incrementAchievement(String id, int numSteps) {
        Integer done = steps.get(id);
        steps.put(id, (done == null ? 0 : done) + numSteps);
    }

    public synchronized void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score < best) {
            bestScores.put(leaderboardId, score);
        }
    }

    public synchronized boolean isUnlocked(String id) {
        return unlocked.contains(id);
    }

    public synchronized int getSteps(String id) {
        Integer done = steps.get(id);
        return done == null ? 0 : done;
    }

    /** The best score of a leaderboard, or null when none was submitted. */
    public synchronized Long getBestScore(String leaderboardId) {
        return bestScores.get(leaderboardId);
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
