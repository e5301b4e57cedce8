/*
 * Tests the saved-games list. Records are stored under "saved_games_key2" in prefs before the
 * activity is created, with Chess as the current game, so only Chess records are listed. A tapped
 * row passes its position in the full stored list to the detail screen, and deleting there removes
 * that entry from prefs.
 */
package com.dalnevik.henrik.boardgames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.GameResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySavedGamesTest {

    private ActivitySavedGames open(List<GameRecord> saved) throws Exception {
        // Prefs are written through the activity before setup, so its creation already sees the
        // list and the current game.
        ActivityController<ActivitySavedGames> controller = Robolectric.buildActivity(ActivitySavedGames.class);
        ActivitySavedGames activity = controller.get();
        activity.putStringPref("currentGame", "Chess");
        activity.saveObjectList(activity, "saved_games_key2", saved);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsOnlyTheCurrentGamesRecords() throws Exception {
        // Ann's Reversi record is filtered out, leaving one row for Bob's Chess draw.
        ActivitySavedGames activity = open(Arrays.asList(ActivityStatsTest.record("Reversi", "Ann", GameResult.WIN),
                ActivityStatsTest.record("Chess", "Bob", GameResult.DRAW)));
        RecyclerView rv = activity.findViewById(ViewIds.rv_saved_games);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(ViewIds.txt_saved_game_opponent)).getText().toString());
        assertEquals("DRAW", ((TextView) row.findViewById(ViewIds.txt_saved_game_result)).getText().toString());
        assertEquals("2024-01-01", ((TextView) row.findViewById(ViewIds.txt_saved_game_date)).getText().toString());
    }

    @Test
    public void showsNoGamesWhenNoneOfTheCurrentGame() throws Exception {
        ActivitySavedGames activity = open(Arrays.asList(ActivityStatsTest.record("Reversi", "Ann", GameResult.WIN)));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.txt_no_games).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.rv_saved_games).getVisibility());
    }

    @Test
    public void deleteRemovesTheTappedRecordFromTheStoredList() throws Exception {
        ActivitySavedGames activity = open(Arrays.asList(ActivityStatsTest.record("Reversi", "Ann", GameResult.WIN),
                ActivityStatsTest.record("Chess", "Bob", GameResult.LOSE),
                ActivityStatsTest.record("Reversi", "Cid", GameResult.WIN),
                ActivityStatsTest.record("Chess", "Dan", GameResult.WIN)));
        RecyclerView rv = activity.findViewById(ViewIds.rv_saved_games);
        // The shown rows are Bob (stored index 1) and Dan (stored index 3), so tapping the second
        // row passes 3 and not 1.
        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, intent.getSerializableExtra("gamePosition"));

        ActivitySavedGameDetails details = Robolectric.buildActivity(ActivitySavedGameDetails.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(ViewIds.btn_delete_game).performClick();
        // Deleting Dan at stored index 3 leaves Ann, Bob and Cid in their stored order, read back
        // from prefs.
        List<GameRecord> left = details.getObjectList("saved_games_key2");
        assertEquals(3, left.size());
        assertEquals("Ann", left.get(0).getPlayer1().getUserId());
        assertEquals("Bob", left.get(1).getPlayer1().getUserId());
        assertEquals("Cid", left.get(2).getPlayer1().getUserId());
    }
}
