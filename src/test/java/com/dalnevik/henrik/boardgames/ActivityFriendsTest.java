/*
 * Tests the friends screen with two users, Anna and Bert, who share one Firebase database but take
 * turns on one device. openAs switches users: it destroys the open screen, keeps the leaving
 * user's prefs, restores the arriving user's string prefs, sets myName, signs in anonymously and
 * builds a fresh ActivityFriends. Requests, accepts, friendships, removals and challenges pass
 * between the two through usernames/<lowercase name>/friend-node. Each test checks both those
 * nodes and the rows of the screen's RecyclerViews. Screens still open at the end are destroyed in
 * tearDown.
 */
package com.dalnevik.henrik.boardgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.fourinarow.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Two users, Anna and Bert, on one database stand-in; each keeps own prefs while signed in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFriendsTest {
    /**
     * Each user's prefs, keyed by display name, as they stood when that user last left the screen.
     */
    private final Map<String, Map<String, ?>> savedPrefs = new HashMap<>();
    /**
     * Display name of the user now on the device; null before the first openAs.
     */
    private String user;
    /**
     * Controller of the friends screen now open. It is null when no screen is open or when the
     * screen has been handed to waiting.
     */
    private ActivityController<ActivityFriends> screen;
    /**
     * Screens kept alive on purpose so they go on listening, such as Anna waiting for a challenge
     * answer. They are destroyed only in tearDown.
     */
    private final List<ActivityController<ActivityFriends>> waiting = new ArrayList<>();

    @Before
    public void setUp() {
        // Wiping the root and seeding only the two username entries gives every test the same
        // start. setLaunched(false) resets a static flag of ActivityBaseNew that would otherwise
        // carry over from an earlier test.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseDatabase.getInstance().getReference("usernames/anna/username").setValue("Anna");
        FirebaseDatabase.getInstance().getReference("usernames/bert/username").setValue("Bert");
        ActivityBaseNew.setLaunched(false);
        idle();
    }

    /** Screens left open would go on listening on their user's node in the next test. */
    @After
    public void tearDown() {
        if (screen != null) waiting.add(screen);
        for (ActivityController<ActivityFriends> open : waiting) open.pause().stop().destroy();
        idle();
    }

    /**
     * Runs everything queued on the main looper, including database callbacks, without moving the
     * clock further.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("boardgames", Context.MODE_PRIVATE);
    }

    /** Leaves the open screen, signs in as name with that user's own prefs, and opens the friends screen. */
    private ActivityFriends openAs(String name) {
        // The old screen is destroyed before the user changes, so its listeners stop reacting for
        // the wrong user.
        if (screen != null) {
            screen.pause().stop().destroy();
            idle();
        }
        if (user != null) {
            // The copy is taken before clear() below wipes the shared file.
            savedPrefs.put(user, new HashMap<>(prefs().getAll()));
        }
        SharedPreferences.Editor editor = prefs().edit().clear();
        // A user seen for the first time starts with empty prefs. Only String values are restored,
        // so a saved int or boolean does not survive a change of user.
        Map<String, ?> own = savedPrefs.containsKey(name) ? savedPrefs.get(name) : new HashMap<String, Object>();
        for (Map.Entry<String, ?> e : own.entrySet()) {
            if (e.getValue() instanceof String) editor.putString(e.getKey(), (String) e.getValue());
        }
        // myName is written last, so it wins over any stored value. commit writes at once, before
        // the new activity reads it.
        editor.putString("myName", name).commit();
        user = name;
        FirebaseAuth.getInstance().signInAnonymously();
        screen = Robolectric.buildActivity(ActivityFriends.class).setup();
        idle();
        return screen.get();
    }

    private static Object db(String path) {
        return MainActivityTest.read(path).getValue();
    }

    /**
     * Measures and lays out the list at a fixed 1000 by 2000 pixels so the RecyclerView creates
     * its row views. Without a layout pass, findViewByPosition has no child to return.
     */
    private static View row(ActivityFriends activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Tests pass lowercase names here, matching the lowercase keys under usernames.
     */
    private static void addFriend(ActivityFriends activity, String name) {
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText(name);
        activity.findViewById(R.id.btnAddFriend).performClick();
        idle();
    }

    /**
     * Anna asks Bert, Bert accepts the first request row, and Anna reopens so the accept reaches
     * her side. The method ends with Anna's screen in screen.
     */
    private void becomeFriends() {
        addFriend(openAs("Anna"), "bert");
        row(openAs("Bert"), R.id.rvFriendRequests, 0).findViewById(ViewIds.img_request_accept).performClick();
        idle();
        openAs("Anna");
    }

    @Test
    public void requestIsAcceptedOnBothSides() {
        ActivityFriends anna = openAs("Anna");
        addFriend(anna, "bert");
        // The request sits in Bert's node, keyed and valued by Anna's display name.
        assertEquals("Anna", db("usernames/bert/friend-node/requests/Anna"));
        View pending = row(anna, R.id.rvFriends, 0);
        assertEquals("Pending request", text(pending, ViewIds.txt_status));

        ActivityFriends bert = openAs("Bert");
        assertEquals("Anna", text(row(bert, R.id.rvFriendRequests, 0), ViewIds.txt_request_name));
        row(bert, R.id.rvFriendRequests, 0).findViewById(ViewIds.img_request_accept).performClick();
        idle();
        // Accepting clears Bert's whole requests node and hides the requests section.
        assertNull(db("usernames/bert/friend-node/requests"));
        assertEquals(View.GONE, bert.findViewById(R.id.rlFriendRequests).getVisibility());
        assertTrue(bert.getFriendList().contains("Anna"));

        anna = openAs("Anna");
        assertTrue(anna.getFriendList().contains("Bert"));
        // When Anna reopens, her accepts entry is used up and Bert's side records her as "Online".
        assertNull(db("usernames/anna/friend-node/accepts"));
        assertEquals("Online", db("usernames/bert/friend-node/friends/Anna"));
        assertEquals("Online", text(row(anna, R.id.rvFriends, 0), ViewIds.txt_status));
    }

    @Test
    public void declinedRequestIsDropped() {
        addFriend(openAs("Anna"), "bert");
        ActivityFriends bert = openAs("Bert");
        row(bert, R.id.rvFriendRequests, 0).findViewById(ViewIds.img_request_decline).performClick();
        idle();
        assertNull(db("usernames/bert/friend-node/requests"));
        assertTrue(bert.getFriendList().isEmpty());
    }

    @Test
    public void removedFriendIsGoneOnBothSidesAndCanBeCleared() {
        becomeFriends();
        ActivityFriends anna = screen.get();
        anna.findViewById(R.id.imgSettings).performClick();
        row(anna, R.id.rvFriends, 0).findViewById(ViewIds.imgRemove).performClick();
        idle();
        // One removal deletes the friendship from both nodes.
        assertNull(db("usernames/anna/friend-node/friends"));
        assertNull(db("usernames/bert/friend-node/friends"));
        assertTrue(anna.getFriendList().isEmpty());

        ActivityFriends bert = openAs("Bert");
        assertTrue(bert.getFriendList().isEmpty());
        // Bert's friend list is empty, yet one row still shows the removal notice. Tapping remove
        // on that row clears getFriendRemoves.
        View removed = row(bert, R.id.rvFriends, 0);
        assertEquals("Removed you from friends", text(removed, ViewIds.txt_status));
        bert.findViewById(R.id.imgSettings).performClick();
        row(bert, R.id.rvFriends, 0).findViewById(ViewIds.imgRemove).performClick();
        assertTrue(bert.getFriendRemoves().isEmpty());
    }

    @Test
    public void acceptedChallengeSwitchesGameAndOpensFriendGame() {
        becomeFriends();
        ActivityFriends anna = screen.get();
        // Anna's current game decides what the challenge asks for. Tapping the friend row's
        // ranking-points view sends the challenge.
        anna.putStringPref("currentGame", "Chess");
        row(anna, R.id.rvFriends, 0).findViewById(ViewIds.txtRankingPoints).performClick();
        idle();
        assertEquals("Chess", db("usernames/bert/friend-node/challenges/Anna"));

        // Moving the controller into waiting keeps Anna's screen out of the destroy step in
        // openAs.
        waiting.add(screen); // Anna waits on her screen for Bert's answer
        screen = null;
        ActivityFriends bert = openAs("Bert");
        View challenge = row(bert, R.id.rvFriends, 0);
        assertEquals("Wants to play Chess now!", text(challenge, ViewIds.txt_status));
        // Bert is on Reversi. Accepting switches him to the challenger's Chess, records Anna in
        // friendGameOpponent and starts ChessOnline.
        bert.putStringPref("currentGame", "Reversi");
        challenge.findViewById(ViewIds.txtRankingPoints).performClick();
        idle();
        assertNull(db("usernames/bert/friend-node/challenges"));
        assertEquals("Chess", bert.getCurrentGame().getId());
        assertEquals("Anna", ActivityBaseNew.friendGameOpponent);
        assertEquals("com.dalnevik.henrik.boardgames.Chess.ChessOnline", shadowOf(bert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteByMailAndAppVersion() {
        ActivityFriends anna = openAs("Anna");
        assertTrue(((TextView) anna.findViewById(R.id.txt_app_version)).getText().toString().startsWith("App version: "));
        anna.findViewById(R.id.btnMail).performClick();
        Intent chooser = shadowOf(anna).getNextStartedActivity();
        // The mail button starts a chooser, and the intent wrapped in EXTRA_INTENT is the
        // ACTION_SENDTO one.
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void addFriendChecks() {
        // Each refusal shows a toast and writes nothing to Bert's node. "ANNA" is her own name,
        // and it only clears the field.
        ActivityFriends anna = openAs("Anna");
        addFriend(anna, "ab");
        assertEquals(anna.getString(R.string.minimum_3_letters), ShadowToast.getTextOfLatestToast());
        addFriend(anna, "be.rt");
        assertEquals("Name cannot contain / . # [ ] $", ShadowToast.getTextOfLatestToast());
        addFriend(anna, "carl");
        assertEquals(anna.getString(R.string.username_does_not_exist), ShadowToast.getTextOfLatestToast());
        addFriend(anna, "ANNA");
        assertEquals("", ((EditText) anna.findViewById(R.id.search_edit_text)).getText().toString());
        // With ten pending requests added, the request cap is what refuses bert.
        for (int i = 0; i < 10; i++) anna.addFriendRequest("p" + i);
        addFriend(anna, "bert");
        assertEquals("You can't have more than 10 pending friend requests", ShadowToast.getTextOfLatestToast());
        // The requests are still there, yet the friend-cap message shows, so the friend limit is
        // checked first.
        for (int i = 0; i < 20; i++) anna.addFriendLocal("f" + i);
        addFriend(anna, "bert");
        assertEquals("You can add maximum 20 friends", ShadowToast.getTextOfLatestToast());
        assertNull(db("usernames/bert/friend-node"));
    }
}
