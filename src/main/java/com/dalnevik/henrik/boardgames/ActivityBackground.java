/*
 * The main menu screen of the board game app. In onCreate it settles an online game that was left
 * unfinished, builds four menu tabs that swap fragments through showMenuItem, wires the header
 * game switcher, avatar picker and bottom bar, then starts the remote config fetch and the ad
 * consent check and registers for process lifecycle events. Tab state lives in three parallel
 * lists indexed by item number minus one, and findCachedViewById keeps each view lookup. onResume
 * refreshes ads, pending admin messages, the registration banner and the current game header.
 * onDestroy unregisters the observer and releases the shared sound manager.
 */
package com.dalnevik.henrik.boardgames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dalnevik.henrik.boardgames.Helpclasses.CenterZoomLayoutManager;
import com.dalnevik.henrik.boardgames.Helpclasses.GameEntry;
import com.dalnevik.henrik.boardgames.Helpclasses.GameListAdapter;
import com.dalnevik.henrik.boardgames.Helpclasses.SkinsAdapter;
import com.dalnevik.henrik.boardgames.signup.ActivityCompleteRegistration;
import com.dalnevik.henrik.boardgames.j.SoundManager;
import com.dalnevik.henrik.fourinarow.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implementing LifecycleObserver lets the annotated onAppBackgrounded and onAppForegrounded
 * methods receive the app-wide start and stop events once observeAppLifecycle registers this
 * instance.
 */
public final class ActivityBackground
        extends ActivityBaseNew
        implements LifecycleObserver {
    /**
     * Replaced by each showGamesDialog call and dismissed through this field by switchGame.
     */
    public Dialog gamesDialog;
    /**
     * Built and loaded in loadConsentForm; the load callback reads it back through getConsentForm
     * to show it.
     */
    public ConsentForm consentForm;
    /**
     * The two backgrounds and two text colours are read once in onCreate; the pressed background
     * and active colour mark the selected tab, the others restore the rest.
     */
    private Drawable normalMenuBackground;
    private Drawable pressedMenuBackground;
    private int textPrimaryActive;
    private int textPrimary;
    /**
     * Parallel lists filled in onCreate in tab order 1 to 4, so tab n's container, label and
     * divider all sit at index n - 1.
     */
    private ArrayList<ViewGroup> menuList = new ArrayList<>();
    private ArrayList<TextView> menuTextList = new ArrayList<>();
    private ArrayList<View> menuDividerList = new ArrayList<>();
    /**
     * Maps a view id (boxed as Integer) to its view; created on the first lookup.
     */
    private HashMap viewCache;

    /**
     * Same header refresh that switchGame does; onResume calls it only in the main app so the
     * header matches the game chosen elsewhere.
     */
    private final void updateCurrentGameView() {
        ((TextView) this.findCachedViewById(ViewIds.txt_currentgame)).setText((CharSequence) this.getCurrentGame().getName());
        ((ImageView) this.findCachedViewById(ViewIds.img_play)).setImageResource(this.getCurrentGame().getImageRes());
    }

    /**
     * Signs out if not logged in. Otherwise the registration banner is visible only while
     * isAnonymousUser() is true. Its text changes once more than 3 games have been played.
     */
    private final void updateRegistrationBanner() {
        if (!this.isLoggedIn()) {
            this.signOut();
        } else {
            TextView txt = (TextView) this.findCachedViewById(ViewIds.txt_complete_registration);
            ViewHelpersKt.setVisibleOrGone(txt, this.isAnonymousUser());
            if (this.isAnonymousUser()) {
                if (this.getTotalGamesPlayed() > 3) {
                    TextView txtRegistration = (TextView) this.findCachedViewById(ViewIds.txt_complete_registration);
                    txtRegistration.setText((CharSequence) "Complete registration\nYour stats are not saved");
                }
            }
        }
    }

    /**
     * Puts every tab back to its idle look so that only the tab chosen next is highlighted;
     * without it the previously selected tab would stay marked.
     */
    private final void resetMenuStyles() {
        Iterator iterator = this.menuList.iterator();


        while (iterator.hasNext()) {
            ViewGroup linearLayout = (ViewGroup) iterator.next();
            linearLayout.setBackground(this.normalMenuBackground);
        }

        iterator = this.menuDividerList.iterator();

        while (iterator.hasNext()) {
            View divider = (View) iterator.next();
            divider.setVisibility(View.VISIBLE);
        }

        iterator = this.menuTextList.iterator();

        while (iterator.hasNext()) {
            TextView textMenu = (TextView) iterator.next();
            textMenu.setTextColor(this.textPrimary);
        }

    }

    /**
     * applyRemoteConfig runs from the completion callback only when the fetch succeeded. Otherwise
     * nothing is stored and no update prompt appears.
     */
    private final void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Fetches within 9600 seconds of the last successful one are not sent to the server.
        configSettings.setMinimumFetchIntervalInSeconds(9600L);
        FirebaseRemoteConfigSettings build = configSettings.build();
        remoteConfig.setConfigSettingsAsync(build);
        // The listener is bound to this activity, so Play Services removes it when the activity
        // stops.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public final void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            ActivityBackground.this.applyRemoteConfig(remoteConfig);
                        }

                    }
                });
    }

    private final void observeAppLifecycle() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        owner.getLifecycle().addObserver(this);
    }

    /**
     * Stores per-game ranking thresholds, then offers an update when the remote version is newer.
     * In the main app every game in getGameInfoList is handled; otherwise only the current game.
     * For a game id g, key rankings_g with value 1500 is saved as int pref gthreshold = 1500.
     */
    private final void applyRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        int threshold;
        if (this.isMainApp()) {
            Iterator gameIterator = this.getGameInfoList().iterator();

            while (gameIterator.hasNext()) {
                GameEntry entry = (GameEntry) gameIterator.next();
                // getLong yields 0 for a key missing from the config, so 0 keeps whatever
                // threshold was stored before. The long is cast to int.
                threshold = (int) remoteConfig.getLong("rankings_" + entry.getGameId());
                if (threshold != 0) {
                    this.putIntPref(entry.getGameId() + "threshold", threshold);
                }
            }
        } else {
            threshold = (int) remoteConfig.getLong("rankings_" + this.getCurrentGame().getGameId());
            if (threshold != 0) {
                this.putIntPref(this.getCurrentGame().getGameId() + "threshold", threshold);
            }
        }

        // With no version code known the update check is skipped. Example: installed 41,
        // app_version_latest 42 shows the snackbar; 41 or lower shows nothing.
        Number versionCode = this.getVersionCode();
        if (versionCode != null) {
            int currentVersion = versionCode.intValue();
            int latestVersion = (int) remoteConfig.getLong("app_version_latest");
            if (latestVersion > currentVersion) {
                View rootView = this.findCachedViewById(ViewIds.rl_root);
                // Snackbar.make accepts a duration in milliseconds, so the prompt stays for 7000
                // ms unless dismissed.
                Snackbar snackbar = Snackbar.make((RelativeLayout) rootView, (CharSequence) "New update available!", 7000);
                snackbar.setAction((CharSequence) "UPDATE", (OnClickListener) (new OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ActivityBackground.this.openStorePage();
                    }
                }));
                snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.green));
                snackbar.show();
            }
        }

    }

    /**
     * item is 1 based and must be 1 to 4, since it indexes the lists at item - 1; item 1 uses
     * index 0. It also saves the item under currentMenuItem.
     */
    private final void highlightMenuItem(int item) {
        this.resetMenuStyles();
        this.putIntPref("currentMenuItem", item);
        ViewGroup llMenu = (ViewGroup) this.menuList.get(item - 1);
        llMenu.setBackground(this.pressedMenuBackground);
        // The divider of the selected tab is hidden; resetMenuStyles makes all dividers visible
        // again.
        View menuDivider = (View) this.menuDividerList.get(item - 1);
        menuDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * Reports Offline when the whole app process goes to the background, not just this screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private final void onAppBackgrounded() {
        this.setOnlineStatus("Offline");
    }

    /**
     * Reports Online when any activity of the app comes back to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private final void onAppForegrounded() {
        this.setOnlineStatus("Online");
    }

    /**
     * gamesDialog must already have been created by showGamesDialog, since it is dismissed without a
     * null check.
     */
    public final void switchGame(String gameId) {
        // The preference is written first, then the header name and image are refreshed from
        // getCurrentGame.
        this.putStringPref("currentGame", gameId);
        View currentGameView = this.findCachedViewById(ViewIds.txt_currentgame);
        ((TextView) currentGameView).setText((CharSequence) this.getCurrentGame().getName());
        ((ImageView) this.findCachedViewById(ViewIds.img_play)).setImageResource(this.getCurrentGame().getImageRes());
        this.gamesDialog.dismiss();
        // Re-showing the current tab rebuilds its fragment for the game just selected.
        this.showMenuItem(this.getCurrentMenuItem());
    }

    /**
     * Builds the consent form with both the personalized and non personalized options and starts
     * loading it; the listener shows it once loaded and records the choice when it closes.
     */
    public final void loadConsentForm() {

        try {
            ConsentForm.Builder builder = new ConsentForm.Builder((Context) this, new URL("http://consent.example/"))
                    .withListener((ConsentFormListener) (new ConsentFormListener() {
                        public void onConsentFormLoaded() {
                            // The form is shown only while this activity is not finishing, so it
                            // does not appear over a screen that is closing.
                            if (!ActivityBackground.this.isFinishing()) {
                                ActivityBackground.this.getConsentForm().show();
                            }

                        }

                        public void onConsentFormOpened() {
                        }

                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Any status other than NON_PERSONALIZED, including UNKNOWN, is saved
                            // as pa.
                            ActivityBackground.this.putStringPref("ad_consent", consentStatus == ConsentStatus.NON_PERSONALIZED ? "npa" : "pa");
                        }

                        public void onConsentFormError(String errorDescription) {
                        }
                    })).withPersonalizedAdsOption().withNonPersonalizedAdsOption();
            consentForm = builder.build();
            consentForm.load();
        } catch (Throwable throwable) {
            // rethrow's type parameter is inferred as an unchecked type here, so a checked
            // exception from building the URL leaves this method without a throws clause.
            throw rethrow(throwable);
        }

    }

    /**
     * Returns the form built by loadConsentForm, or null before it has run.
     */
    public final ConsentForm getConsentForm() {
        return this.consentForm;
    }

    /**
     * Shows a stored admin message once; onResume runs this each time the screen returns.
     */
    public final void showPendingAdminMessage() {
        String adminMessage = this.getStringPref("newMessage");
        if (!"".equals(adminMessage)) {
            this.showAdminMessage(adminMessage);
            // Clearing the key means the same message is not shown again on the next resume.
            this.putStringPref("newMessage", "");
        }
    }

    /**
     * Runs only while ad_consent holds the empty string, so once a choice is saved the consent
     * service is not queried again.
     */
    public final void requestAdConsent() {
        String adConsent = this.getStringPref("ad_consent");
        if ("".equals(adConsent)) {
            final ConsentInformation consentInformation = ConsentInformation.getInstance((Context) this);
            String[] publisherIds = new String[]{"YOUR_PUBLISHER_ID"};
            consentInformation.requestConsentInfoUpdate(publisherIds, (ConsentInfoUpdateListener) (new ConsentInfoUpdateListener() {
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // The form is needed only when the status is unknown and the request is
                    // located in the EEA or its location is unknown; everything else is stored
                    // directly.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            ActivityBackground.this.loadConsentForm();
                            return;
                        }
                    }

                    // Example: PERSONALIZED stores pa, NON_PERSONALIZED stores npa, UNKNOWN
                    // outside the EEA stores pa.
                    ActivityBackground.this.putStringPref("ad_consent", consentStatus == ConsentStatus.NON_PERSONALIZED ? "npa" : "pa");
                }

                // Nothing is stored on failure, so ad_consent stays empty and the next
                // requestAdConsent call asks again.
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            }));
        }
    }

    /**
     * A new dialog is created on every call and kept in gamesDialog so switchGame can dismiss it.
     */
    public final void showGamesDialog() {
        // Created before the try so the field is set and show below works even if inflating the
        // content throws.
        gamesDialog = new Dialog(this, R.style.DialogStyleAnimated);
        try {
            View view = this.getLayoutInflater().inflate(R.layout.dialog_other_games, (ViewGroup) null);
            Dialog dialog = this.gamesDialog;
            dialog.setContentView(view);
            dialog = this.gamesDialog;
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            RecyclerView rvApps = (RecyclerView) view.findViewById(R.id.rv_apps);
            // Without the list view the dialog still opens, just with no games listed.
            if (rvApps != null) {
                rvApps.setAdapter(new GameListAdapter(this.getGameInfoList()));
            }
        } catch (Exception e) {
            // The dialog is still shown if its content could not be set up.
        }

        this.gamesDialog.show();
    }

    /**
     * The avatar picker: a carousel of every avatar; the one chosen is stored and shown on img_shop.
     */
    public final void showSkinsDialog() {
        Dialog dialog = new Dialog((Context) this, R.style.DialogStyleAnimated);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_skins, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // A horizontal centre-zoom layout with a snap helper; the adapter gets the skin list, a
        // callback for the chosen name, and the dialog.
        RecyclerView rvSkins = (RecyclerView) view.findViewById(R.id.rv_skins);
        rvSkins.setLayoutManager(new CenterZoomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new SnapPositionHelper().attachToRecyclerView(rvSkins);
        rvSkins.setAdapter(new SkinsAdapter(this.getSkinList(), new Function1<String, Unit>() {
            @Override
            public Unit invoke(String name) {
                ActivityBackground.this.putStringPref("myAvatar", name);
                ActivityBackground.this.updateShopIcon();
                return Unit.INSTANCE;
            }
        }, dialog));
        dialog.show();
    }

    /**
     * Builds a fresh dialog on every call; the close image dismisses it through
     * DismissClickListener.
     */
    public final void showHowToPlayDialog() {
        Dialog dialog = new Dialog((Context) this, R.style.DialogStyleAnimated);
        try {
            View view = this.getLayoutInflater().inflate(R.layout.dialog_howtoplay, (ViewGroup) null);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            TextView txtHowtoplay = (TextView) view.findViewById(R.id.txt_howtoplay);
            ((ImageView) view.findViewById(R.id.img_howtoplay_close)).setOnClickListener((OnClickListener) (new DismissClickListener(dialog)));
            // The text resource comes from getHowToPlayRes, so it follows the game this context
            // reports.
            txtHowtoplay.setText(this.getString(GameConstantsKt.getHowToPlayRes(this)));
        } catch (Exception e) {
            // The dialog is still shown if its content could not be set up.
        }

        dialog.show();
    }

    /**
     * Every bottom bar child dims while pressed. The rate button appears only after more than 10
     * games and only for a registered, not anonymous, user.
     */
    public final void setupBottomBar() {
        // Each child of the bottom bar, however many there are, shares the one TouchAlphaListener.
        LinearLayout bottomBar = (LinearLayout) this.findCachedViewById(ViewIds.bottom_bar);
        int bottomBarLength = bottomBar.getChildCount();
        for (int i = 0; i < bottomBarLength; ++i) {
            ((LinearLayout) this.findCachedViewById(ViewIds.bottom_bar)).getChildAt(i)
                    .setOnTouchListener((OnTouchListener) TouchAlphaListener.instance);
        }

        ImageView imageView = (ImageView) this.findCachedViewById(ViewIds.img_share);
        if (imageView != null) {
            imageView.setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActivityBackground.this.createShareAction().share();
                }
            }));
        }

        // Example: 11 games played by a registered user shows the rate button; exactly 10 games,
        // or an anonymous user, leaves it as the layout set it.
        if (this.getTotalGamesPlayed() > 10 && !this.isAnonymousUser()) {
            imageView = (ImageView) this.findCachedViewById(ViewIds.img_rate_app);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            imageView = (ImageView) this.findCachedViewById(ViewIds.img_rate_app);
            if (imageView != null) {
                imageView.setOnClickListener((OnClickListener) (new OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ActivityBackground.this.openStorePage();
                    }
                }));
            }
        }

        imageView = (ImageView) this.findCachedViewById(ViewIds.img_help);
        if (imageView != null) {
            imageView.setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActivityBackground.this.showHowToPlayDialog();
                }
            }));
        }

    }

    /**
     * Shows the avatar from getAvatarResId on img_shop; called at start and after an avatar is
     * picked.
     */
    public final void updateShopIcon() {
        ImageView imgShop = (ImageView) this.findCachedViewById(ViewIds.img_shop);
        if (imgShop != null) {
            imgShop.setImageResource(this.getAvatarResId());
        }
    }

    /**
     * Formats the mission_points string with the int pref missionPoints into the topic text; used
     * for the rankings tab.
     */
    public final void showMissionPoints() {
        View txtTopic = this.findCachedViewById(ViewIds.txtTopic);
        ((TextView) txtTopic)
                .setText((CharSequence) this.getString(R.string.mission_points,
                        (Object) this.getIntPref("missionPoints")));
    }

    /**
     * Puts the player's name from getMyName into the topic text.
     */
    public final void showTopicTitle() {
        View txtTopic = this.findCachedViewById(ViewIds.txtTopic);
        ((TextView) txtTopic).setText((CharSequence) this.getMyName());
    }

    /**
     * Animates the stars on the topic text and adds exp as experience. The toast is shown only
     * for a non-null message.
     */
    public final void awardExp(int exp, String message) {
        View txtTopic = this.findCachedViewById(ViewIds.txtTopic);
        this.animateStars((TextView) txtTopic);
        this.addExp(exp);
        if (message != null) {
            this.showToast(message);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1313 returning RESULT_OK closes this screen; any other result leaves
        // it open.
        if (requestCode == 1313 && resultCode == Activity.RESULT_OK) {
            this.finish();
        }

    }

    /**
     * Looks up a view once and keeps it in viewCache. A null result is cached too, but since a
     * cached null reads the same as a miss, that id is looked up again on every call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Selects tab item (1 to 4) and shows its fragment. 1 shows OnlineMenuFragment with the topic
     * Choose game mode, 2 Top25Fragment with Top 25, 3 RankingsFragment with the mission points, 4
     * StatsFragment leaving the topic unchanged.
     */
    private final void showMenuItem(final int item) {

        highlightMenuItem(item);


        // The active colour is set after highlightMenuItem, whose reset turned every label back to
        // the idle colour.
        TextView menuText = (TextView) this.menuTextList.get(item - 1);
        menuText.setTextColor(this.textPrimaryActive);


        if (item != 2) {
            if (item == 3) {
                this.showFragment(new RankingsFragment());
                this.showMissionPoints();
                return;
            }

            if (item == 4) {
                this.showFragment(new StatsFragment());
                return;
            }


            // Item 1 reaches this branch; other values never do because highlightMenuItem already
            // indexed the lists with them.
            this.showFragment(new OnlineMenuFragment());
            TextView txtTopic = (TextView) this.findCachedViewById(ViewIds.txtTopic);
            txtTopic.setText((CharSequence) "Choose game mode");

        } else {
            this.showFragment(new Top25Fragment());
            TextView txtTopic = (TextView) this.findCachedViewById(ViewIds.txtTopic);
            txtTopic.setText((CharSequence) "Top 25");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_background);
        // Settles an online game that was left before it ended: the current game's points drop by
        // getPointsLostOnQuit, e.g. 1200 - 15 = 1185, the game is marked finished, one game is
        // counted, the streak resets to 0 and stats are saved.
        if (this.isGameNotFinished()) {
            this.putIntPref(this.getCurrentGame().getGameId() + "myOnlinePoints",
                    this.getOnlinePoints() - this.getPointsLostOnQuit());
            this.putStringPref("gameFinished", "yes");
            this.incrementIntPref(this.getCurrentGame().getGameId() + "myOnlineGames", 1);
            this.putIntPref("gameStreak", 0);
            saveGameStats();
        }

        this.textPrimary = ContextCompat.getColor(this, R.color.darkBlackOpacity);
        this.textPrimaryActive = ContextCompat.getColor(this, R.color.darkBlack);
        this.pressedMenuBackground = ContextCompat.getDrawable(this, R.drawable.background_menu_pressed);
        this.normalMenuBackground = ContextCompat.getDrawable(this, R.drawable.background_menu_notpressed);
        // The adding order defines the tab numbers. The fourth tab is a ConstraintLayout, which is
        // why the list holds ViewGroup.
        this.menuList.add((LinearLayout) this.findCachedViewById(ViewIds.llMenu1));
        this.menuList.add((LinearLayout) this.findCachedViewById(ViewIds.llMenu2));
        this.menuList.add((LinearLayout) this.findCachedViewById(ViewIds.llMenu3));
        this.menuList.add((ConstraintLayout) this.findCachedViewById(ViewIds.llMenu4));
        this.menuTextList.add((TextView) this.findCachedViewById(ViewIds.txtMenu1));
        this.menuTextList.add((TextView) this.findCachedViewById(ViewIds.txtMenu2));
        this.menuTextList.add((TextView) this.findCachedViewById(ViewIds.txtMenu3));
        this.menuTextList.add((TextView) this.findCachedViewById(ViewIds.txtMenu4));
        this.menuDividerList.add(this.findCachedViewById(ViewIds.menuDivider1));
        this.menuDividerList.add(this.findCachedViewById(ViewIds.menuDivider2));
        this.menuDividerList.add(this.findCachedViewById(ViewIds.menuDivider3));
        this.menuDividerList.add(this.findCachedViewById(ViewIds.menuDivider4));
        TextView currentGameText = (TextView) this.findCachedViewById(ViewIds.txt_currentgame);
        if (currentGameText != null) {
            currentGameText.setText((CharSequence) this.getCurrentGame().getName());
        }

        // Only the main app shows the switch game label and icon and makes the header open the
        // games dialog.
        if (this.isMainApp()) {
            TextView switchGameText = (TextView) this.findCachedViewById(ViewIds.txt_switch_game);
            switchGameText.setVisibility(View.VISIBLE);
            ImageView switchGameIcon = (ImageView) this.findCachedViewById(ViewIds.imageView);
            switchGameIcon.setVisibility(View.VISIBLE);
            ((ConstraintLayout) this.findCachedViewById(ViewIds.header_view)).setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActivityBackground.this.showGamesDialog();
                }
            }));
        }

        Iterator<ViewGroup> menuIterator = this.menuList.iterator();
        int nextIndex = 0;

        while (menuIterator.hasNext()) {
            ViewGroup menuItem = menuIterator.next();
            // Each listener captures its own index, so the third container in menuList opens tab
            // 3.
            final int index = nextIndex++;
            menuItem.setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActivityBackground.this.showMenuItem(index + 1);
                }
            }));
        }

        ImageView imageView = (ImageView) this.findCachedViewById(ViewIds.img_play);
        if (imageView != null) {
            imageView.setImageResource(this.getCurrentGame().getImageRes());
        }

        imageView = (ImageView) this.findCachedViewById(ViewIds.img_shop);
        if (imageView != null) {
            imageView.setImageResource(this.getAvatarResId());
            imageView.setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActivityBackground.this.showSkinsDialog();
                }
            }));
        }

        // These calls run after the menu lists are filled, because showMenuItem indexes them.
        this.fetchRemoteConfig();
        // The menuItem intent extra picks the opening tab, 1 when absent; it must be 1 to 4.
        this.showMenuItem(this.getIntent().getIntExtra("menuItem", 1));
        this.setupBottomBar();
        this.requestAdConsent();
        // Registered here and removed in onDestroy.
        this.observeAppLifecycle();
        TextView completeRegistration = (TextView) this.findCachedViewById(ViewIds.txt_complete_registration);
        completeRegistration.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity activity = ActivityBackground.this;
                activity.startActivity(new Intent((Context) activity, ActivityCompleteRegistration.class));
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes observeAppLifecycle, so the process lifecycle does not keep this instance.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // The sound manager is shared through ActivityBaseNew and is released whenever this
        // activity is destroyed; the holder is cleared with it, so the next screen loads it again.
        SoundManager soundManager = ActivityBaseNew.Companion.getSoundManager();
        if (soundManager != null) {
            soundManager.release();
            ActivityBaseNew.soundManager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; ads are muted whenever sound is disabled in the app.
        MobileAds.initialize((Context) this, AdsInitListener.instance);
        MobileAds.setAppMuted(this.isSoundDisabled());
        this.showPendingAdminMessage();
        // May sign the user out when no longer logged in.
        this.updateRegistrationBanner();
        if (this.isMainApp()) {
            this.updateCurrentGameView();
        }
    }

    // Rethrows any throwable unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as an unchecked type at the call site, so the
        // compiler asks for no throws clause while the original throwable is thrown as is.
        throw (T) thrown;
    }
}
