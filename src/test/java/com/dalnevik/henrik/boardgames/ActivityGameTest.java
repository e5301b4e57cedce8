/*
 * Tests the board screen's shared behavior through the three Checkers screens: against the CPU,
 * two players on one device, and online. Choreographer frames are paused and idle moves the clock
 * 100 ms at a time, so the online 50 s turn timer moves only when a test lets it. Bob has no
 * device of his own. His joins, updates and quits are plain writes under Checkers/games/<gameId>,
 * which the screen under test picks up through its listeners. Results are read from the
 * "boardgames" prefs, the database, the dialogs and the started intents.
 */
package com.dalnevik.henrik.boardgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.boardgames.Checkers.CheckersCPU;
import com.dalnevik.henrik.boardgames.Checkers.CheckersMultiplayer;
import com.dalnevik.henrik.boardgames.Checkers.CheckersOnline;
import com.dalnevik.henrik.boardgames.Helpclasses.ActivePlayer;
import com.dalnevik.henrik.boardgames.Helpclasses.Match;
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide;
import com.dalnevik.henrik.boardgames.Helpclasses.Update;
import com.dalnevik.henrik.fourinarow.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The board screen's jobs, run through the Checkers screens; Bob's device is played by writes into the database. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGameTest {
    /**
     * The app's "boardgames" prefs. setUp resets them to player Alice on Checkers, and tests read
     * the counters and points back from them.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Animation frames must not move the clock on their own: the online screens run a 50 s turn timer.
        ShadowChoreographer.setPaused(true);
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signInAnonymously();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE);
        // clear() drops values left by earlier tests. commit writes at once, before any screen is
        // built.
        prefs.edit().clear().putString("myName", "Alice").putString("currentGame", "Checkers").commit();
        idle();
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        // These are statics of ActivityBaseNew that outlive one activity, so they must be reset
        // between tests.
        ActivityBaseNew.setLaunched(false);
        ActivityBaseNew.friendGameStarted = false;
    }

    /** Runs what is due, and the frames of the next 100 ms (the clock does not move by itself, see setUp). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Registers a one-time listener and idles so its callback runs before returning. The value
     * stays null when nothing is stored at the path or the read is cancelled, since onCancelled
     * does nothing. The one-element array lets the anonymous class write the result.
     */
    private static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Alice hosts an online game against Bob (1200 points) with 4000 points of her own; the start dialog is up. */
    private CheckersOnline hostOnlineGame() {
        // setCurrentGameId("Alice") names the game node Checkers/games/Alice, and isPlayer2 false
        // makes Alice player 1. The 1600 ms idle lets the start dialog come up while staying far
        // below the 50 s turn timer.
        prefs.edit().putInt("CheckersmyOnlinePoints", 4000).commit();
        ActivityBaseNew.setCurrentGameId("Alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckersOnline.class).putExtra("isPlayer2", false)
                .putExtra("opponentId", "Bob").putExtra("opponentPoints", 1200).putExtra("opponentFlag", "SE");
        CheckersOnline game = Robolectric.buildActivity(CheckersOnline.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return game;
    }

    @Test
    public void boardIsSetUpFromTheGamesColumnCount() {
        CheckersCPU game = Robolectric.buildActivity(CheckersCPU.class).setup().get();
        // Cell size is the screen width divided by eight columns. The same count is stored as
        // boardSize and gives eight rows in ll_background.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels / 8, game.getCellSize());
        assertEquals(8, prefs.getInt("boardSize", 0));
        assertEquals(8, ((LinearLayout) game.findViewById(R.id.ll_background)).getChildCount());
        assertEquals(game.getCellSize(), game.findViewById(R.id.img_animation).getLayoutParams().width);
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_settings).getVisibility());
    }

    @Test
    public void changingTheDifficultyRestartsTheGame() {
        CheckersCPU game = Robolectric.buildActivity(CheckersCPU.class).setup().get();
        game.findViewById(R.id.btn_settings).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_settings);
        // A measure spec of 0 is UNSPECIFIED, so the list lays out every settings row. Rows are
        // then matched by their name text rather than by position.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("Difficulty".contentEquals(((TextView) row.findViewById(R.id.txt_settings_name)).getText())) {
                row.findViewById(R.id.img_settings_next).performClick();
            }
        }
        // One step from difficulty 0 gives 1. Dismissing the dialog afterwards finishes the screen
        // and starts a new CheckersCPU.
        assertEquals(1, prefs.getInt("difficulty", 0));
        dialog.dismiss();
        idle();
        assertTrue(game.isFinishing());
        assertEquals(CheckersCPU.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quittingAnOfflineGameCountsItAndCloses() {
        CheckersCPU game = Robolectric.buildActivity(CheckersCPU.class).setup().get();
        game.findViewById(R.id.btn_back).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.btnPositive);
        // A quit CPU game still counts, both in the total and in the Checkers CPU count.
        assertEquals(1, prefs.getInt("totalGamesPlayed", 0));
        assertEquals(1, prefs.getInt("CheckersmyAIGames", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void cpuWinGivesExpCountsAndAsksForARating() {
        CheckersCPU game = Robolectric.buildActivity(CheckersCPU.class).setup().get();
        // PLAYER1 is the local player, so this is a win against the CPU.
        game.gameEndedCpu(PlayerSide.PLAYER1, null);
        idle();
        // Easy win: 20 EXP, plus the first game of the day's bonus (30 on level 1).
        assertEquals(50, prefs.getInt("myExp", 0));
        assertEquals(1, prefs.getInt("EasyWin", 0));
        assertEquals(1, prefs.getInt("myAIGames", 0));
        // dailyGameBonus and lastGame record that today's bonus has been used, keyed by
        // getTodayKey.
        assertEquals(1, prefs.getInt("dailyGameBonus", 0));
        assertEquals(game.getTodayKey(), prefs.getString("lastGame", ""));
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_new).getVisibility());
        // The end dialog's positive button leads to an androidx AlertDialog.
        click(ShadowDialog.getLatestDialog(), R.id.btnPositive);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void twoPlayerGameNamesTheWinnerAndOffersARestart() {
        CheckersMultiplayer game = Robolectric.buildActivity(CheckersMultiplayer.class).setup().get();
        // PLAYER2 is announced as Black in the end dialog.
        game.endGameWithWinner(PlayerSide.PLAYER2);
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage);
        assertEquals("Black won!", message.getText().toString());
        assertEquals(1, prefs.getInt("totalGamesPlayed", 0));
        game.findViewById(R.id.btn_new).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void matchmakingHostsAGameAndStartsItWhenAnOpponentJoins() {
        // The CPU screen is used only for its inherited searchOnlineGame. With the database empty,
        // Alice hosts a game with her p1id and accepted "0".
        ActivityBaseNew menu = Robolectric.buildActivity(CheckersCPU.class).setup().get();
        ActivityBaseNew.setCurrentGameId("Alice");
        menu.searchOnlineGame();
        idle();
        assertEquals("Alice", read("Checkers/games/Alice/p1id/userId"));
        assertEquals("0", read("Checkers/games/Alice/accepted"));
        // Bob's join is one update that sets accepted "1" and his p2id together. The host then
        // starts CheckersOnline as player 1 with Bob's id and points.
        Map<String, Object> join = new HashMap<>();
        join.put("accepted", "1");
        join.put("p2id", new ActivePlayer("Bob", 1200, "robot", "SE", null));
        FirebaseDatabase.getInstance().getReference("Checkers/games/Alice").updateChildren(join);
        idle();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(CheckersOnline.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("isPlayer2", true));
        assertEquals("Bob", started.getStringExtra("opponentId"));
        assertEquals(1200, started.getIntExtra("opponentPoints", 0));
    }

    @Test
    public void matchmakingJoinsAnOpenGameAsPlayer2() {
        // An open game hosted by Bob already exists. Search joins it as player 2 instead of
        // hosting, writes Alice's p2id and switches currentGameId to Bob.
        FirebaseDatabase.getInstance().getReference("Checkers/games/Bob").setValue(new Match(new ActivePlayer("Bob", 1300, "ninja", "SE", null)));
        ActivityBaseNew menu = Robolectric.buildActivity(CheckersCPU.class).setup().get();
        ActivityBaseNew.setCurrentGameId("Alice");
        menu.searchOnlineGame();
        idle();
        assertEquals("Alice", read("Checkers/games/Bob/p2id/userId"));
        assertEquals("Bob", ActivityBaseNew.currentGameId);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("isPlayer2", false));
        assertEquals(1300, started.getIntExtra("opponentPoints", 0));
    }

    @Test
    public void onlineWinAddsTheWinPointsOnceAndEntersTheRanking() {
        CheckersOnline game = hostOnlineGame();
        game.gameEnded(PlayerSide.PLAYER1, null);
        idle();
        // 4000 against 1200: one point at stake for a win.
        assertEquals(4001, prefs.getInt("CheckersmyOnlinePoints", 0));
        // The ranking entry is keyed by the auth uid. Numbers read back from the database arrive
        // as Long.
        assertEquals(4001L, read("Checkers/rankings-aug20/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/points"));
        assertEquals(1, prefs.getInt("myOnlineWins", 0));
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_rematch).getVisibility());
    }

    @Test
    public void quittingOnlineCostsThePointsAtStakeAndTellsTheOpponent() {
        CheckersOnline game = hostOnlineGame();
        game.findViewById(R.id.btn_back).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.btnPositive);
        // Quitting at 4000 against 1200 leaves 3991, nine points lost. The quit update is written
        // under Alice's own p1id node for Bob to see.
        assertEquals(3991, prefs.getInt("CheckersmyOnlinePoints", 0));
        assertEquals("quit", read("Checkers/games/Alice/p1id/update/updateType"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void opponentQuittingIsAWin() {
        CheckersOnline game = hostOnlineGame();
        // Bob quitting is a "quit" update in his p2id node. Alice ends the game with the same +1
        // as an ordinary win and sees Bob named in the message.
        FirebaseDatabase.getInstance().getReference("Checkers/games/Alice/p2id/update").setValue(new Update("Bob", "Alice", "quit", null));
        idle();
        assertTrue(game.isGameOver());
        assertEquals(4001, prefs.getInt("CheckersmyOnlinePoints", 0));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtSubMessage);
        assertEquals("Bob left the game.", message.getText().toString());
    }
}
