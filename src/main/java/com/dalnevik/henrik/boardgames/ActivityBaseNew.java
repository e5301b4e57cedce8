package com.dalnevik.henrik.boardgames;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnevik.henrik.boardgames.Helpclasses.GameEntry;
import com.dalnevik.henrik.fourinarow.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of every screen: the preference store, identity, the database root, the game catalogue,
 * points and levels, and the small helpers the screens share.
 */
public class ActivityBaseNew extends AppCompatActivity {
    private static final Game[] GAMES = {
            new Game("Connect4", R.drawable.ic_game_connect4, R.drawable.ic_player1_connect4),
            new Game("Chess", R.drawable.ic_game_chess, R.drawable.ic_white_pawn),
            new Game("Checkers", R.drawable.ic_game_checkers, R.drawable.ic_disc_default),
            new Game("Reversi", R.drawable.ic_game_reversi, R.drawable.ic_player1_reversi),
            new Game("Tictactoe", R.drawable.ic_game_tictactoe, R.drawable.ic_player1_tictactoe),
            new Game("Sudoku", R.drawable.ic_game_sudoku, R.drawable.ic_game_sudoku),
            new Game("Memory", R.drawable.ic_game_memory, R.drawable.ic_game_memory)};

    private HashMap<Integer, View> viewCache;
    private DatabaseReference rootRef;

    // ---- preferences ----

    private SharedPreferences prefs() {
        return getSharedPreferences("boardgames", Context.MODE_PRIVATE);
    }

    public String getStringPref(String key) {
        return prefs().getString(key, "");
    }

    public void putStringPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void setStringPref(String key, String value) {
        putStringPref(key, value);
    }

    public int getIntPref(String key) {
        return prefs().getInt(key, 0);
    }

    public void putIntPref(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void setIntPref(String key, int value) {
        putIntPref(key, value);
    }

    public void incrementIntPref(String key, int by) {
        putIntPref(key, getIntPref(key) + by);
    }

    public boolean getBoolPref(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBooleanPref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Lists of Serializable records (saved and latest games), stored as one Base64 string. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getObjectList(String key) {
        String stored = getStringPref(key);
        if (stored.isEmpty()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)))) {
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return new ArrayList<>();
        }
    }

    public void saveObjectList(Context context, String key, List<?> list) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(list));
        }
        putStringPref(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
    }

    // ---- identity ----

    public String getMyName() {
        return getStringPref("myName");
    }

    public boolean hasUsername() {
        return !getMyName().isEmpty();
    }

    public boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /** True while the signed-in user is anonymous, i.e. has not registered an e-mail yet. */
    public boolean isLoggedInVerified() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null && user.isAnonymous();
    }

    public String getMyUid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? "" : user.getUid();
    }

    public String getCountry() {
        return getStringPref("myCountry");
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        return isOnline();
    }

    // ---- database root ----

    public void initRootRef() {
        rootRef = FirebaseDatabase.getInstance().getReference();
    }

    public DatabaseReference getRootRef() {
        if (rootRef == null) {
            initRootRef();
        }
        return rootRef;
    }

    public DatabaseReference getRootReference() {
        return getRootRef();
    }

    public static DatabaseReference getDatabaseReference() {
        return FirebaseDatabase.getInstance().getReference();
    }

    // ---- game catalogue ----

    /** The all-games app lists every game; a single-game build keeps to its own. */
    public boolean isMainApp() {
        return getResources().getBoolean(R.bool.main_app);
    }

    public Game getGame(String id) {
        for (Game game : GAMES) {
            if (game.getId().equals(id)) {
                return game;
            }
        }
        return getGame(getString(R.string.app_start_id));
    }

    public Game getCurrentGame() {
        return getGame(getStringPref("currentGame"));
    }

    public List<GameEntry> getGameInfoList() {
        List<GameEntry> list = new ArrayList<>();
        for (int i = 0; i < GAMES.length; i++) {
            list.add(new GameEntry(GAMES[i].getName(), GAMES[i].getId(), 0, "", i, GAMES[i].getImageRes()));
        }
        return list;
    }

    // ---- points, EXP and levels ----

    /** Online rating of the current game; a new player starts at 1000. */
    public int getOnlinePoints() {
        return getOnlinePointsPref(getCurrentGame().getGameId() + "myOnlinePoints");
    }

    public void setOnlinePoints(int points) {
        putIntPref(getCurrentGame().getGameId() + "myOnlinePoints", points);
    }

    public int getOnlinePointsPref(String key) {
        return prefs().getInt(key, 1000);
    }

    /** Level L is reached at 50 * (L - 1) * L EXP: 100 for level 2, 300 for level 3, ... */
    public int getLevelForExp(int exp) {
        int level = 1;
        while (exp >= 50 * level * (level + 1)) {
            level++;
        }
        return level;
    }

    public int getLevel() {
        return getLevelForExp(getIntPref("myExp"));
    }

    public int getExpLevel() {
        return getLevel();
    }

    /** Progress inside the current level on a 0..1000 scale. */
    public int getExpProgress() {
        int level = getLevel();
        int start = 50 * (level - 1) * level;
        int end = 50 * level * (level + 1);
        return (getIntPref("myExp") - start) * 1000 / (end - start);
    }

    public void addExp(int exp) {
        incrementIntPref("myExp", exp);
    }

    // ---- screens ----

    /** Screens build their views only on a fresh start; a restored copy closes. */
    public boolean isFreshStart(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return true;
        }
        finish();
        return false;
    }

    public View nullIfZero(int id) {
        return findCachedViewById(id);
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void runInBackground(kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        new BackgroundRunThread(action).start();
    }

    public int getFlagResId(String countryIso) {
        return R.drawable.ic_flag;
    }
}
