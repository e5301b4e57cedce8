package com.dalnevik.henrik.boardgames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalnevik.henrik.boardgames.Helpclasses.Achievement;
import com.dalnevik.henrik.boardgames.Helpclasses.ActivePlayer;
import com.dalnevik.henrik.boardgames.Helpclasses.GameEntry;
import com.dalnevik.henrik.boardgames.Helpclasses.Match;
import com.dalnevik.henrik.boardgames.Helpclasses.ProgressDialogView;
import com.dalnevik.henrik.boardgames.Helpclasses.Skin;
import com.dalnevik.henrik.boardgames.Memory.MemoryState;
import com.dalnevik.henrik.boardgames.Sudoku.GameState;
import com.dalnevik.henrik.boardgames.Sudoku.SudokuMode;
import com.dalnevik.henrik.boardgames.Sudoku.e.SudokuGenerator;
import com.dalnevik.henrik.boardgames.account.DalnevikAccountNew;
import com.dalnevik.henrik.boardgames.account.GameStats;
import com.dalnevik.henrik.boardgames.account.UsernameNode;
import com.dalnevik.henrik.boardgames.j.AdManager;
import com.dalnevik.henrik.boardgames.j.SoundManager;
import com.dalnevik.henrik.boardgames.missions.MissionsData;
import com.dalnevik.henrik.fourinarow.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.plattysoft.leonids.ParticleSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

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
    public boolean isAnonymousUser() {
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

    public void runInBackground(Function0<kotlin.Unit> action) {
        new BackgroundRunThread(action).start();
    }

    public int getFlagResId(String countryIso) {
        return R.drawable.ic_flag;
    }

    // ---- accounts ----

    /** Null when the name may be used, else the reason it may not. */
    public String validateUsername(String name) {
        if (name.length() < 3) {
            return getString(R.string.minimum_3_letters);
        }
        if (!isValidUsernameChars(name)) {
            return "Name cannot contain / . # [ ] $";
        }
        return ViewHelpersKt.containsProfanity(name) ? "Username not allowed" : null;
    }

    /** Database keys cannot hold / . # [ ] $. */
    public boolean isValidUsernameChars(String name) {
        return !name.matches(".*[/.#\\[\\]$].*");
    }

    /** Copies an account record into the local preferences. */
    public void restoreAccount(DalnevikAccountNew account) {
        putStringPref("myName", account.getUsername());
        putStringPref("myCountry", account.getCountryISO());
        if (account.getGames() != null) {
            for (GameStats stats : account.getGames().values()) {
                putIntPref(stats.getGameId() + "myOnlinePoints", Integer.parseInt(stats.getGamePoints()));
                putIntPref(stats.getGameId() + "myOnlineGames", Integer.parseInt(stats.getGamesPlayed()));
                putIntPref(stats.getGameId() + "myOnlineWins", Integer.parseInt(stats.getGamesWon()));
                putIntPref(stats.getGameId() + "myOnlineLosses", Integer.parseInt(stats.getGamesLost()));
            }
        }
    }

    /** The account record built from the local preferences. */
    public DalnevikAccountNew createAccount() {
        HashMap<String, GameStats> games = new HashMap<>();
        for (Game game : GAMES) {
            String id = game.getGameId();
            games.put(id, new GameStats(id, String.valueOf(getOnlinePointsPref(id + "myOnlinePoints")),
                    String.valueOf(getIntPref(id + "myOnlineGames")), String.valueOf(getIntPref(id + "myOnlineWins")), String.valueOf(getIntPref(id + "myOnlineLosses"))));
        }
        return new DalnevikAccountNew(getMyName(), getCountry(), games, null, null, getPackageName());
    }

    /** Writes usersNew/uid and claims usernames/lowercased name. */
    public void saveAccount(String uid, DalnevikAccountNew account) {
        getRootRef().child("usersNew").child(uid).setValue(account);
        getRootRef().child("usernames").child(account.getUsername().toLowerCase(Locale.ROOT))
                .setValue(new UsernameNode(uid, account.getUsername()));
    }

    /** Signs out and goes back to the entry screen (MainActivity, the launcher activity). */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    // ---- menu ----

    /** Puts a tab of the main menu into the container of activity_background. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** The missions, each counting one of the counters the games keep. */
    public ArrayList<Achievement> getMissionList() {
        ArrayList<Achievement> missions = new ArrayList<>();
        missions.add(new Achievement("mission_games", "Board gamer", "Play 10 games", getTotalGamesPlayed(), 10, 1, 10, 100));
        missions.add(new Achievement("mission_daily", "Daily player", "Play on 7 different days", getIntPref("dailyGameBonus"), 7, 1, 10, 100));
        missions.add(new Achievement("mission_online", "Online player", "Play 10 online games", getIntPref("totalOnlineGames"), 10, 1, 20, 150));
        missions.add(new Achievement("mission_wins", "Winner", "Win 10 online games", getIntPref("myOnlineWins"), 10, 1, 30, 200));
        missions.add(new Achievement("mission_streak", "On fire", "Win 3 online games in a row", getIntPref("gameStreak"), 3, 1, 30, 200));
        missions.add(new Achievement("mission_friends", "Friendly", "Play 3 games with friends", getIntPref("myFriendGames"), 3, 1, 20, 150));
        return missions;
    }

    /** The claimed state stored under a mission's key. */
    public String getMissionStatus(String key) {
        return getStringPref(key);
    }

    /** Uploads the mission counters and the claimed missions to usersNew/<uid>/missions. */
    public void saveMissions() {
        HashMap<String, String> completed = new HashMap<>();
        for (Achievement mission : getMissionList()) {
            if (!getMissionStatus(mission.getKey()).isEmpty()) {
                completed.put(mission.getKey(), getMissionStatus(mission.getKey()));
            }
        }
        getRootRef().child("usersNew").child(getMyUid()).child("missions").setValue(new MissionsData(
                getIntPref("dailyGameBonus"), getIntPref("myExp"), getIntPref("myFriendGames"), getIntPref("gameStreak"), getIntPref("myOnlineWins"),
                getIntPref("totalOnlineGames"), null, null, null, completed, null));
    }

    /** A burst of stars from the given text. */
    public void animateStars(TextView view) {
        new ParticleSystem(this, 30, R.drawable.ic_star_small, 1500L).setSpeedRange(0.1F, 0.3F).oneShot(view, 20);
    }

    public ShareAction createShareAction() {
        return new ShareAction();
    }

    /** Shares the app's store link, or mails it to a friend, through the system chooser. */
    public class ShareAction {
        public void share() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.menu_share_text) + " " + getStoreUrl());
            startActivity(Intent.createChooser(intent, getString(R.string.menu_share_title)));
        }

        public void send() {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.menu_invite_subject));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.menu_invite_text, getMyName()) + " " + getStoreUrl());
            startActivity(Intent.createChooser(intent, getString(R.string.menu_invite_title)));
        }
    }

    public String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public void openStorePage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl())));
    }

    public void showAdminMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public boolean isHighSkill() {
        return "yes".equals(getStringPref("highskill"));
    }

    /** An online game started ("no" at its start) and never settled. */
    public boolean isGameNotFinished() {
        return "no".equals(getStringPref("gameFinished"));
    }

    /** Stored by the online game when it starts. */
    public int getPointsLostOnQuit() {
        return getIntPref("pointsLostOnQuit");
    }

    public int getCurrentMenuItem() {
        return getIntPref("currentMenuItem");
    }

    public int getTotalGamesPlayed() {
        return getIntPref("totalGamesPlayed");
    }

    /** Null when the package cannot be read. */
    public Integer getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Presence: my entry in every friend's friend-node, shown there as my status. */
    public void setOnlineStatus(String status) {
        for (String friend : getFriendList()) {
            getRootRef().child("usernames").child(friend.toLowerCase(Locale.ROOT)).child("friend-node")
                    .child("friends").child(getMyName()).setValue(status);
        }
    }

    private static final Skin[] SKINS = {
            new Skin("default", R.drawable.ic_profile, 1),
            new Skin("avatar", R.drawable.ic_avatar_avatar, 2),
            new Skin("redhead", R.drawable.ic_avatar_redhead, 4),
            new Skin("india", R.drawable.ic_avatar_india, 5),
            new Skin("clown", R.drawable.ic_avatar_clown, 6),
            new Skin("old", R.drawable.ic_avatar_old, 7),
            new Skin("santa", R.drawable.ic_avatar_santa, 8),
            new Skin("pirate", R.drawable.ic_avatar_pirate, 10),
            new Skin("pumpkin", R.drawable.ic_avatar_pumpkin, 12),
            new Skin("alien", R.drawable.ic_avatar_alien, 14),
            new Skin("ninja", R.drawable.ic_avatar_ninja, 16),
            new Skin("robot", R.drawable.ic_avatar_robot, 20)};

    /** Every avatar with the level that unlocks it (the levels the game result dialog announces). */
    public ArrayList<Skin> getSkinList() {
        return new ArrayList<>(Arrays.asList(SKINS));
    }

    /** The drawable of an avatar by its stored name; unknown names show the default one. */
    public int getAvatarResource(String name) {
        for (Skin skin : SKINS) {
            if (skin.getName().equals(name)) {
                return skin.getImageRes();
            }
        }
        return R.drawable.ic_profile;
    }

    /** My avatar, chosen in the avatar picker (pref myAvatar). */
    public int getAvatarResId() {
        return getAvatarResource(getStringPref("myAvatar"));
    }

    /** Every screen starts the shared sounds once, and the ads once the ad consent is known. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (soundManager == null) {
            soundManager = new SoundManager();
            soundManager.loadSounds(getApplicationContext());
        }
        String consent = getStringPref("ad_consent");
        if (adManager == null && !consent.isEmpty()) {
            adManager = new AdManager();
            adManager.init(getApplicationContext(), getString(R.string.ad_interstitial_id), getString(R.string.ad_rewarded_id), !"npa".equals(consent));
        }
    }

    /** A banner into the given container. */
    public void loadAdBanner(LinearLayout container) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.ad_banner_id));
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    // ---- board ----
    // Settings, the local player and the online plumbing of the game screens (ActivityGame).

    /** The ads and sounds every screen shares; the menu creates them at start. */
    public static AdManager adManager;
    public static SoundManager soundManager;
    /** Java callers reach the sound manager as ActivityBaseNew.Companion.getSoundManager(). */
    public static final SoundHolder Companion = new SoundHolder();

    public static final class SoundHolder {
        public SoundManager getSoundManager() {
            return soundManager;
        }
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void incrementPref(String key, int by) {
        incrementIntPref(key, by);
    }

    public void addToStringList(String key, String value) {
        putInNameList(key, value, true);
    }

    public boolean isSoundDisabled() {
        return "yes".equals(getStringPref("soundDisabled"));
    }

    public boolean isChatEnabled() {
        return getStringPref("chatEnabled").isEmpty();
    }

    public SudokuMode getSudokuMode() {
        return "classic_help".equals(getStringPref("sudokuMode")) ? SudokuMode.CLASSIC_HELP
                : SudokuMode.CLASSIC;
    }

    public boolean isBanned() {
        return "yes".equals(getStringPref("banned"));
    }

    /** Online game: whether this device joined it (player 2) and whether the opponent is a friend. */
    private boolean player2, friendsGame;

    public boolean isPlayer2() {
        return player2;
    }

    public void setPlayer2(boolean player2) {
        this.player2 = player2;
    }

    public boolean isFriendsGame() {
        return friendsGame;
    }

    public void setFriendsGame(boolean friendsGame) {
        this.friendsGame = friendsGame;
    }

    /** The local player as the opponent sees it; in Sudoku and Memory it carries player 1's board. */
    public ActivePlayer getLocalPlayer() {
        String game = getCurrentGame().getGameId();
        String board = game.equals("Sudoku") ? getSudokuBoardString() : game.equals("Memory") ? getMemoryBoardString() : null;
        return new ActivePlayer(getMyName(), getOnlinePoints(), getStringPref("myAvatar"), getCountry(), board);
    }

    public void setInGame(boolean inGame) {
        putStringPref("inGame", inGame ? "yes" : "");
    }

    public void setLastPlayer(String name) {
        putStringPref("lastPlayer", name);
    }

    /** Settles the finished online game, so no quit penalty is charged for it at the next start. */
    public void markGameFinished() {
        putStringPref("gameFinished", "yes");
    }

    /** Uploads the current game's statistics to usersNew/<uid>/games/<gameId>. */
    public void saveGameStats() {
        String id = getCurrentGame().getGameId();
        getRootRef().child("usersNew").child(getMyUid()).child("games").child(id).setValue(new GameStats(id,
                String.valueOf(getOnlinePoints()), String.valueOf(getIntPref(id + "myOnlineGames")), String.valueOf(getIntPref(id + "myOnlineWins")),
                String.valueOf(getIntPref(id + "myOnlineLosses"))));
    }

    /** Asks once to rate the app. */
    public void showRateDialog() {
        if (getStringPref("rateAsked").isEmpty()) {
            putStringPref("rateAsked", "yes");
            new AlertDialog.Builder(this).setMessage(R.string.rate_question)
                    .setPositiveButton(R.string.rate, (dialog, which) -> openStorePage()).setNegativeButton(R.string.later, null).show();
        }
    }

    /**
     * Running games: <gameId>/games/<currentGameId>, a Match {p1id, p2id, accepted} keyed by the host's name. Each
     * player writes its Update to its own node (p1id or p2id) and listens on the other's.
     */
    public static String currentGameId = "";
    public static String challengedFriend, friendGamePlayer, friendGameOpponent;
    public static boolean friendGameStarted;
    /**
     * launched / friendGameStarted: a game screen was opened from the menu / the friends screen (each resets its
     * flag when it comes back); shouldFinish: the screen that opens the game (a rematch) closes then.
     */
    private static boolean shouldFinish, launched;
    private DatabaseReference searchNode;
    private ValueEventListener searchListener;
    private ProgressDialogView searchDialog;

    public static void setCurrentGameId(String id) {
        currentGameId = id;
    }

    public static void setShouldFinish(boolean finish) {
        shouldFinish = finish;
    }

    public static void setLaunched(boolean started) {
        launched = started;
    }

    public DatabaseReference getCurrentGameNode() {
        return getRootRef().child(getCurrentGame().getGameId()).child("games");
    }

    public String getPlayerNode(boolean forPlayer1) {
        return forPlayer1 ? "p1id" : "p2id";
    }

    /** False while a game screen opened from here is under way, so one tap opens one game. */
    public boolean canOpenGame() {
        return !launched && !friendGameStarted;
    }

    public String getRematchKey() {
        return friendGameOpponent == null ? "" : friendGameOpponent;
    }

    public void setRematch(boolean rematch) {
        shouldFinish = rematch;
    }

    public void requestRematch(String friend) {
        if (friend.isEmpty()) {
            setCurrentGameId(getMyName());
            searchOnlineGame();
        } else {
            openFriendGame(friend);
        }
    }

    /** Matchmaking: joins an open game of the current game, or opens one and waits for an opponent. */
    public void searchOnlineGame() {
        findGame(null);
    }

    /** A game with a friend: joins the one the friend opened for me, or opens one for the friend. */
    public void openFriendGame(String opponent) {
        findGame(opponent);
    }

    private void findGame(String friend) {
        getCurrentGameNode().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot games) {
                for (DataSnapshot game : games.getChildren()) {
                    Match match = game.getValue(Match.class);
                    boolean open = friend == null ? "0".equals(match.getAccepted()) : game.getKey().equals(friend) && getMyName().equals(match.getAccepted());
                    if (open && match.getP2id() == null && !game.getKey().equals(getMyName())) {
                        currentGameId = game.getKey();
                        HashMap<String, Object> join = new HashMap<>();
                        join.put("accepted", "1");
                        join.put("p2id", getLocalPlayer());
                        game.getRef().updateChildren(join);
                        startOnlineGame(match.getP1id(), true, friend != null);
                        return;
                    }
                }
                hostGame(friend);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private void hostGame(String friend) {
        cancelSearch();
        currentGameId = getMyName();
        Match match = new Match(getLocalPlayer());
        match.setAccepted(friend == null ? "0" : friend);
        searchNode = getCurrentGameNode().child(currentGameId);
        searchNode.setValue(match);
        searchListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot node) {
                Match joined = node.getValue(Match.class);
                if (joined != null && joined.getP2id() != null) {
                    searchNode.removeEventListener(this);
                    searchNode = null;
                    cancelSearch();
                    startOnlineGame(joined.getP2id(), false, friend != null);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        searchNode.addValueEventListener(searchListener);
        searchDialog = new ProgressDialogView(this);
        searchDialog.setupDialog(getString(R.string.searching_opponent), getString(R.string.cancel), () -> {
            cancelSearch();
            return kotlin.Unit.INSTANCE;
        });
        searchDialog.show();
    }

    /** Stops waiting for an opponent and takes down the game opened for one. */
    public void cancelSearch() {
        if (searchNode != null) {
            searchNode.removeEventListener(searchListener);
            searchNode.removeValue();
            searchNode = null;
        }
        if (searchDialog != null) {
            searchDialog.hide();
        }
    }

    /** Opens <name>.<name>Online with the opponent in the extras that ActivityGame.loadOpponentFromIntent reads. */
    private void startOnlineGame(ActivePlayer opponent, boolean isPlayer2, boolean friends) {
        launched = !friends;
        friendGameStarted = friends;
        String name = getCurrentGame().getGameId();
        startActivity(new Intent().setClassName(this, "com.dalnevik.henrik.boardgames." + name + "." + name + "Online")
                .putExtra("isFriendsGame", friends).putExtra("isPlayer2", isPlayer2).putExtra("opponentId", opponent.getUserId())
                .putExtra("opponentPoints", opponent.getPoints()).putExtra("opponentFlag", opponent.getCountry())
                .putExtra("opponentAvatar", opponent.getAvatar()).putExtra("opponentExtraData", opponent.getExtraData()));
        if (shouldFinish) {
            finish();
        }
    }

    // ---- friends ----
    // Friends, own pending requests and the names that removed me: display names, kept as one
    // "/"-separated pref each ("/" never occurs in a username).

    private ArrayList<String> getNameList(String key) {
        ArrayList<String> names = new ArrayList<>();
        for (String name : getStringPref(key).split("/")) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    private void putInNameList(String key, String name, boolean present) {
        ArrayList<String> names = getNameList(key);
        names.remove(name);
        if (present) {
            names.add(name);
        }
        putStringPref(key, TextUtils.join("/", names));
    }

    public ArrayList<String> getFriendList() {
        return getNameList("friendList");
    }

    public ArrayList<String> getFriendRequests() {
        return getNameList("friendRequests");
    }

    public ArrayList<String> getFriendRemoves() {
        return getNameList("friendRemoves");
    }

    public void addFriendLocal(String name) {
        putInNameList("friendList", name, true);
    }

    public void removeFriendLocal(String name) {
        putInNameList("friendList", name, false);
    }

    public void addFriendRequest(String name) {
        putInNameList("friendRequests", name, true);
    }

    public void removeFriendRequest(String name) {
        putInNameList("friendRequests", name, false);
    }

    public void addFriendRemoval(String name) {
        putInNameList("friendRemoves", name, true);
    }

    public void removeFriendRemoval(String name) {
        putInNameList("friendRemoves", name, false);
    }

    /** The account record's friend list (usersNew/<uid>/friendsNew), which restores the friends on a new device. */
    public void addFriendOnline(String name) {
        getRootRef().child("usersNew").child(getMyUid()).child("friendsNew").child(name).setValue(name);
    }

    public void removeFriendOnline(String name) {
        getRootRef().child("usersNew").child(getMyUid()).child("friendsNew").child(name).removeValue();
    }

    /** Hooks for mission bookkeeping; no mission counts friends (MissionsData has no such counter). */
    public void onFriendAdded(String name) {
    }

    public void onFriendRemoved(String name) {
    }

    // ---- sudoku ----
    /**
     * Player 1's next online puzzle, kept in pref "sudokuBoard" as the row, column, value triples of
     * its given cells that GameState.loadFromString reads; player 1 publishes this string as its
     * extraData, so player 2 plays the same board.
     */
    public String getSudokuBoardString() {
        if (getStringPref("sudokuBoard").isEmpty()) {
            generateSudokuBoard();
        }
        return getStringPref("sudokuBoard");
    }

    public Integer[][] getSudokuBoard() {
        GameState state = new GameState();
        state.loadFromString(getSudokuBoardString());
        return state.getBoard();
    }

    /** Makes and stores the next puzzle (run in the background once player 1 has taken the current one). */
    public void generateSudokuBoard() {
        Integer[][] board = SudokuGenerator.generateSudokuMatrix(getIntPref("difficulty"));
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                if (board[row][col] != 0) {
                    text.append(row).append(col).append(board[row][col]);
                }
            }
        }
        putStringPref("sudokuBoard", text.toString());
    }

    // ---- memory ----
    /**
     * Player 1's next online Memory layout, kept in pref "memoryBoard" as the string that
     * MemoryState.restoreState reads; player 1 publishes this string as its extraData, so player 2
     * plays the same cards.
     */
    public String getMemoryBoardString() {
        if (getStringPref("memoryBoard").isEmpty()) {
            generateMemoryBoard();
        }
        return getStringPref("memoryBoard");
    }

    public int[][] getMemoryBoard() {
        MemoryState state = new MemoryState();
        state.restoreState(getMemoryBoardString());
        return state.getBoard();
    }

    /** Shuffles and stores the next layout (run in the background once player 1 has taken the current one). */
    public void generateMemoryBoard() {
        MemoryState state = new MemoryState();
        state.shuffleCards();
        putStringPref("memoryBoard", state.getBoardString());
    }
}
