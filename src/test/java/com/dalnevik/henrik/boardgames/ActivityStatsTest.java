/*
 * Checks the statistics screen for the game named in the "currentGame" preference. Counters are
 * stored under that game name joined to the counter name, for example "Chess" + "myOnlinePoints".
 * A list of recent game records is saved under "latest_games_key2". All of these are written
 * through the activity before setup runs its lifecycle, so the screen finds them as it starts; the
 * test then reads the counter texts and the recycler list and clicks the save checkbox.
 */
package com.dalnevik.henrik.boardgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.boardgames.Helpclasses.ActivePlayer;
import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.GameResult;
import com.dalnevik.henrik.boardgames.Helpclasses.MoveRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityStatsTest {

    /**
     * Builds a record in which only the game id, the opponent's name and the result vary; the
     * opponent always has 1100 points, the local player "Me" 1000, the date is fixed and the move
     * list is empty.
     */
    static GameRecord record(String gameId, String opponent, GameResult result) {
        return new GameRecord(new ActivePlayer(opponent, 1100, "default", "SE", null),
                new ActivePlayer("Me", 1000, "default", "NO", null), "2024-01-01", false, result, gameId,
                new ArrayList<MoveRecord>());
    }

    @Test
    public void showsCountersAndLatestGamesOfTheCurrentGame() throws Exception {
        // buildActivity only constructs the activity, which is enough to write preferences through
        // it; setup later drives the lifecycle.
        ActivityController<ActivityStats> controller = Robolectric.buildActivity(ActivityStats.class);
        ActivityStats activity = controller.get();
        activity.putStringPref("currentGame", "Chess");
        activity.putIntPref("gameStreak", 4);
        activity.putIntPref("ChessmyOnlinePoints", 1234);
        activity.putIntPref("ChessmyOnlineGames", 5);
        activity.putIntPref("ChessmyOnlineWins", 3);
        activity.putIntPref("ChessmyOnlineLosses", 2);
        // One record is for Reversi and one for Chess, so the list below has to leave out the
        // Reversi one to match the current game.
        activity.saveObjectList(activity, "latest_games_key2", Arrays.asList(
                record("Reversi", "Ann", GameResult.WIN), record("Chess", "Bob", GameResult.LOSE)));
        controller.setup();
        // Idling the main looper runs posted work such as adapter binding and layout, without
        // which the recycler would have no child view to read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4", ((TextView) activity.findViewById(ViewIds.txt_streak)).getText().toString());
        assertEquals("1234", ((TextView) activity.findViewById(ViewIds.txt_points)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(ViewIds.txt_matches)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(ViewIds.txt_matches_won)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(ViewIds.txt_matches_lost)).getText().toString());
        RecyclerView rv = activity.findViewById(ViewIds.rv_stats);
        // Only the Chess record is listed, so the count is 1 and its row names its opponent.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) rv.getChildAt(0).findViewById(ViewIds.txt_saved_game_opponent)).getText().toString());

        // "" (unset) means save; unticking stores "no", ticking again stores "".
        CheckBox box = activity.findViewById(ViewIds.cb_save_latest_games);
        // The preference was never set here, so it holds the empty value that counts as saving and
        // the box starts ticked.
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals("no", activity.getStringPref("save_latest_game"));
        box.performClick();
        assertEquals("", activity.getStringPref("save_latest_game"));
    }
}
