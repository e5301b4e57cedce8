/*
 * Robolectric tests of the main menu activity: its tabs, header actions, startup dialogs, remote
 * config, ads, sounds, presence and the quit penalty. Each test builds the menu through start,
 * which seeds prefs before setup and then drains the main looper, so posted work and Firebase
 * callbacks have run before anything is asserted. Database values are checked through the read
 * helper, and tearDown clears remote config defaults so no test inherits another's.
 */
package com.dalnevik.henrik.boardgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.boardgames.Helpclasses.RankedPlayer;
import com.dalnevik.henrik.fourinarow.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityBackgroundTest {
    /**
     * Holds the last menu start built, so a test can drive it through pause, stop and destroy.
     */
    private ActivityController<ActivityBackground> controller;

    /** As the app starts the menu: signed in, a name stored, the tab in the "menuItem" extra. */
    private ActivityBackground start(int menuItem, String... prefs) {
        FirebaseAuth.getInstance().signInAnonymously();
        controller = Robolectric.buildActivity(ActivityBackground.class,
                new Intent(Intent.ACTION_MAIN).putExtra("menuItem", menuItem));
        // get returns the activity before onCreate runs, so prefs written here are already in
        // place when setup creates it.
        ActivityBackground menu = controller.get();
        menu.putStringPref("myName", "Anna");
        // A stored consent is kept, which lets the consent test keep the "npa" its first menu
        // recorded.
        if (menu.getStringPref("ad_consent").isEmpty()) {
            menu.putStringPref("ad_consent", "pa");
        }
        // prefs come as key/value pairs: a value of digits with an optional minus is stored as an
        // int pref, anything else as a string, so "12" becomes 12 and "Sudoku" stays text. An odd
        // count throws on the last key.
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1].matches("-?\\d+")) {
                menu.putIntPref(prefs[i], Integer.parseInt(prefs[i + 1]));
            } else {
                menu.putStringPref(prefs[i], prefs[i + 1]);
            }
        }
        // setup runs create, start, resume and makes the activity visible; idle then runs what
        // those posted.
        controller.setup();
        idle();
        return menu;
    }

    private static void idle() {
        // Runs every task queued on the main looper so far, so clicks and callbacks finish before
        // the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(ActivityBackground menu, int id) {
        menu.findViewById(id).performClick();
        idle();
    }

    private static Fragment tab(ActivityBackground menu) {
        return menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(ActivityBackground menu, int id) {
        return text(menu.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Object read(String path) {
        return MainActivityTest.read(path).getValue();
    }

    @After
    public void tearDown() {
        // Resets remote config defaults so values one test sets cannot leak into the next.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
    }

    @Test
    public void bottomMenuShowsTheTabOfTheExtraAndSwitchesOnClick() {
        // Extra 3 opens the rankings tab and colours its label darkBlack; the clicks then switch
        // tabs and the current menu item.
        ActivityBackground menu = start(3);
        assertTrue(tab(menu) instanceof RankingsFragment);
        assertEquals(menu.getColor(R.color.darkBlack), ((TextView) menu.findViewById(ViewIds.txtMenu3)).getCurrentTextColor());
        click(menu, ViewIds.llMenu2);
        assertTrue(tab(menu) instanceof Top25Fragment);
        assertEquals("Top 25", text(menu, ViewIds.txtTopic));
        assertEquals(2, menu.getCurrentMenuItem());
        // The divider beside the selected Top 25 tab is hidden but keeps its space.
        assertEquals(View.INVISIBLE, menu.findViewById(ViewIds.menuDivider2).getVisibility());
        click(menu, ViewIds.llMenu1);
        assertTrue(tab(menu) instanceof OnlineMenuFragment);
    }

    @Test
    public void onlineMenuStartsTheGameScreensAndStoresItsSettings() {
        // Choosing Sudoku through the pref changes both the subtitle and which multiplayer screen
        // the row starts.
        ActivityBackground menu = start(1, "currentGame", "Sudoku");
        assertEquals("Classic Sudoku", text(menu, ViewIds.txt_cpu_subtitle));
        click(menu, ViewIds.ll_multiplayer);
        assertEquals("com.dalnevik.henrik.boardgames.Sudoku.SudokuMultiplayer",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, ViewIds.ll_online_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox highSkill = dialog.findViewById(R.id.cb_high_skill);
        // The high skill box cannot be toggled; clicking the chat box turns chat off and stores
        // "no".
        assertTrue(!highSkill.isClickable());
        ((CheckBox) dialog.findViewById(R.id.cb_enable_chat)).performClick();
        assertEquals("no", menu.getStringPref("chatEnabled"));
    }

    @Test
    public void top25ListsTheBestTwentyFiveByPoints() {
        // Thirty players with 1000 + i * 10 points are written and settled by idle before the menu
        // starts, so the tab's single read sees them.
        for (int i = 0; i < 30; i++) {
            FirebaseDatabase.getInstance().getReference().child("Checkers/rankings-aug20/uid" + i)
                    .setValue(new RankedPlayer("P" + i, 1000 + i * 10, "NO"));
        }
        idle();
        ActivityBackground menu = start(2, "currentGame", "Checkers");
        RecyclerView list = menu.findViewById(ViewIds.recyclerView);
        // Only 25 rows are bound and the first is the highest: P29 with 1000 + 29 * 10 = 1290
        // points.
        assertEquals(25, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("#1", text(first, ViewIds.txtPlacement));
        assertEquals("P29", text(first, ViewIds.txt_request_name));
        assertEquals("1290 p", text(first, ViewIds.txtRankingPoints));
    }

    @Test
    public void aCompletedMissionIsClaimedOnceUnderItsKey() {
        // With 12 games played the first mission is complete; claiming it adds 100 EXP and 10
        // mission points.
        ActivityBackground menu = start(3, "totalGamesPlayed", "12");
        RecyclerView list = menu.findViewById(ViewIds.recyclerView);
        list.getChildAt(0).findViewById(ViewIds.txt_ach_reward).performClick();
        idle();
        assertEquals(menu.getString(R.string.missions_claimed), menu.getMissionStatus("mission_games"));
        assertEquals(100, menu.getIntPref("myExp"));
        assertEquals("Mission points: 10", text(menu, ViewIds.txtTopic));
        View row = list.getChildAt(0);
        // A claimed mission shows no reward text, and clicking it again changes neither EXP nor
        // mission points.
        assertEquals("", text(row, ViewIds.txt_ach_reward));
        row.findViewById(ViewIds.txt_ach_reward).performClick();
        idle();
        assertEquals(100, menu.getIntPref("myExp"));
        assertEquals(10, menu.getIntPref("missionPoints"));
    }

    @Test
    public void statsTabShowsNameAndLevelAndOpensTheStatsScreens() {
        ActivityBackground menu = start(4, "myExp", "150");
        assertEquals("Anna", text(menu, ViewIds.txtTopic));
        assertEquals("Level 2 · 150 EXP", text(menu, ViewIds.txt_level));
        click(menu, ViewIds.ll_stats);
        assertEquals("com.dalnevik.henrik.boardgames.ActivityStats", shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, ViewIds.ll_account);
        assertEquals("com.dalnevik.henrik.boardgames.account.ActivityAccount",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerSwitchesGameAndShowsItsRules() {
        ActivityBackground menu = start(1);
        // Row 1 of the game picker is Chess; picking it stores currentGame and updates the header,
        // and help then shows the Chess rules.
        click(menu, ViewIds.header_view);
        RecyclerView games = ShadowDialog.getLatestDialog().findViewById(R.id.rv_apps);
        games.getChildAt(1).performClick();
        idle();
        assertEquals("Chess", menu.getStringPref("currentGame"));
        assertEquals("Chess", text(menu, ViewIds.txt_currentgame));
        click(menu, ViewIds.img_help);
        assertEquals(menu.getString(R.string.how_to_play_chess), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_howtoplay));
    }

    @Test
    public void headerSharesTheAppAndPicksAnUnlockedAvatar() {
        ActivityBackground menu = start(1, "myExp", "150");
        click(menu, ViewIds.img_share);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // Share opens a chooser wrapping a SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(menu, ViewIds.img_shop);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView skins = picker.findViewById(R.id.rv_skins);
        // Laying the list out gives it a size so it creates its rows; getChildAt needs them.
        skins.layout(0, 0, 1000, 300);
        // At 150 EXP the third avatar is still locked; picking the second stores it, shows it on
        // the shop icon and closes the picker.
        assertTrue(!skins.getChildAt(2).isEnabled());
        skins.getChildAt(1).performClick();
        idle();
        assertEquals("avatar", menu.getStringPref("myAvatar"));
        assertEquals(R.drawable.ic_avatar_avatar, shadowOf(((ImageView) menu.findViewById(ViewIds.img_shop)).getDrawable()).getCreatedFromResId());
        assertTrue(!picker.isShowing());
    }

    @Test
    public void adminMessageShowsOnceAndTheBannerAsksAnonymousUsersToRegister() {
        // A stored admin message is shown once and cleared; with 11 games played the anonymous
        // user gets the register banner and no rate button.
        ActivityBackground menu = start(1, "newMessage", "Welcome back", "totalGamesPlayed", "11");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome back", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", menu.getStringPref("newMessage"));
        assertEquals(View.VISIBLE, menu.findViewById(ViewIds.txt_complete_registration).getVisibility());
        assertEquals(View.GONE, menu.findViewById(ViewIds.img_rate_app).getVisibility());
    }

    @Test
    public void remoteConfigStoresThresholdsAndOffersTheUpdate() {
        // Defaults are read as config values: rankings_Reversi becomes the Reversithreshold pref,
        // a game with no key stays 0, and a latest version of 999 shows the update notice.
        Map<String, Object> values = new HashMap<>();
        values.put("rankings_Reversi", 1300L);
        values.put("app_version_latest", 999L);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        ActivityBackground menu = start(1);
        assertEquals(1300, menu.getIntPref("Reversithreshold"));
        assertEquals(0, menu.getIntPref("Chessthreshold"));
        assertTrue(findText(menu.getWindow().getDecorView(), "New update available!"));
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly this text.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void consentIsAskedAndTheNextScreenStartsTheAdsWithIt() {
        // Cleared first so the asserts show which menu creates the static ad manager: the first,
        // with no consent stored, records "npa" and creates none; the next, keeping that value,
        // starts it.
        ActivityBaseNew.adManager = null;
        FirebaseAuth.getInstance().signInAnonymously();
        ActivityController<ActivityBackground> first = Robolectric.buildActivity(ActivityBackground.class);
        first.get().putStringPref("myName", "Anna");
        first.setup();
        idle();
        assertEquals("npa", first.get().getStringPref("ad_consent"));
        assertNull(ActivityBaseNew.adManager);
        start(1);
        assertNotNull(ActivityBaseNew.adManager);
    }

    @Test
    public void soundsLoadOnceAndAreLoadedAgainAfterTheMenuReleasedThem() {
        start(1);
        // The sound manager is static and shared; destroying the menu sets it to null, and the
        // next start loads a new instance.
        Object sounds = ActivityBaseNew.soundManager;
        assertNotNull(sounds);
        controller.pause().stop().destroy();
        assertNull(ActivityBaseNew.soundManager);
        start(1);
        assertNotNull(ActivityBaseNew.soundManager);
        assertNotSame(sounds, ActivityBaseNew.soundManager);
    }

    @Test
    public void presenceFollowsTheAppToForegroundAndBackground() {
        // The process lifecycle starts from the provider the manifest declares; Robolectric installs none.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The friend list pref makes the menu write its presence under the friend's node; after
        // stop, one second of looper time turns it to "Offline".
        start(1, "friendList", "Bob");
        assertEquals("Online", read("usernames/bob/friend-node/friends/Anna"));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Offline", read("usernames/bob/friend-node/friends/Anna"));
    }

    @Test
    public void aDestroyedMenuLeavesTheAppLifecycle() {
        // The menu adds one observer to the process lifecycle and removes it on destroy, so the
        // count returns to where it was.
        LifecycleRegistry app = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int before = app.getObserverCount();
        start(1);
        assertEquals(before + 1, app.getObserverCount());
        controller.pause().stop().destroy();
        assertEquals(before, app.getObserverCount());
    }

    @Test
    public void anUnfinishedOnlineGameIsChargedItsQuitPenaltyOnce() {
        // gameFinished "no" marks an online game left unfinished: start charges pointsLostOnQuit
        // once, 1100 - 7 = 1093, counts one game and sets gameFinished to "yes", so the second
        // start leaves 1093.
        ActivityBackground menu = start(1, "gameFinished", "no", "pointsLostOnQuit", "7", "Connect4myOnlinePoints", "1100");
        assertEquals(1093, menu.getOnlinePoints());
        assertEquals("yes", menu.getStringPref("gameFinished"));
        assertEquals(1, menu.getIntPref("Connect4myOnlineGames"));
        menu = start(1);
        assertEquals(1093, menu.getOnlinePoints());
    }
}
