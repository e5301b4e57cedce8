/*
 * Shows the player's statistics for the current game: a streak count, per-game online points and
 * match, win and loss counts read from preferences, the saved games for that game, and a checkbox
 * for saving latest games. onCreate sets the layout and calls bindViews only when isFreshStart
 * accepts the saved state. bindViews must run after setContentView because every lookup goes
 * through findCachedViewById, which caches whatever findViewById returns.
 */
package com.dalnevik.henrik.boardgames;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.SavedGamesAdapter;
import com.dalnevik.henrik.fourinarow.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityStats extends ActivityBaseNew {
    /**
     * Created on first use by findCachedViewById and maps a view id to its View; entries are never
     * removed.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isFreshStart returns false, this call sets no layout and binds no views.
        if (isFreshStart(savedInstanceState)) {
            setContentView(R.layout.activity_stats);
            bindViews();
        }
    }

    public final void bindViews() {
        ImageButton imageButton = (ImageButton) findCachedViewById(ViewIds.btn_back);
        if (imageButton != null) {
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActivityStats.this.onBackPressed();
                }
            });
        }
        TextView textView = (TextView) findCachedViewById(ViewIds.txt_streak);
        if (textView != null) {
            // The streak key has no game-id prefix, so every game shows the same value.
            textView.setText(String.valueOf(getIntPref("gameStreak")));
        }
        TextView textView2 = (TextView) findCachedViewById(ViewIds.txt_points);
        if (textView2 != null) {
            // Per-game keys are the game id followed by a fixed suffix, so id "Chess" gives
            // "ChessmyOnlinePoints". Points are read through getOnlinePointsPref, while the three
            // counters below use getIntPref.
            StringBuilder sb = new StringBuilder();
            Game g = getCurrentGame();
            sb.append(g.getGameId());
            sb.append("myOnlinePoints");
            textView2.setText(String.valueOf(getOnlinePointsPref(sb.toString())));
        }
        TextView textView3 = (TextView) findCachedViewById(ViewIds.txt_matches);
        if (textView3 != null) {
            StringBuilder sb2 = new StringBuilder();
            Game g2 = getCurrentGame();
            sb2.append(g2.getGameId());
            sb2.append("myOnlineGames");
            textView3.setText(String.valueOf(getIntPref(sb2.toString())));
        }
        TextView textView4 = (TextView) findCachedViewById(ViewIds.txt_matches_won);
        if (textView4 != null) {
            StringBuilder sb3 = new StringBuilder();
            Game g3 = getCurrentGame();
            sb3.append(g3.getGameId());
            sb3.append("myOnlineWins");
            textView4.setText(String.valueOf(getIntPref(sb3.toString())));
        }
        TextView textView5 = (TextView) findCachedViewById(ViewIds.txt_matches_lost);
        if (textView5 != null) {
            StringBuilder sb4 = new StringBuilder();
            Game g4 = getCurrentGame();
            sb4.append(g4.getGameId());
            sb4.append("myOnlineLosses");
            textView5.setText(String.valueOf(getIntPref(sb4.toString())));
        }
        // Each element is cast to GameRecord in the loop, so any other type in this list throws
        // ClassCastException.
        Iterable savedGames = getObjectList("latest_games_key2");

        ArrayList currentGamesOnly = new ArrayList();

        // keep only the saved games that belong to the current game
        for (Object element : savedGames) {
            if (Intrinsics.areEqual(((GameRecord) element).getGameId(), getCurrentGame().getGameId()))
                currentGamesOnly.add(element);
        }

        // With no records for this game, the RecyclerView gets no adapter and the latest-games
        // label is set to GONE, which also frees its layout space.
        if (!currentGamesOnly.isEmpty()) {
            RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.rv_stats);
            if (recyclerView != null) {
                recyclerView.setAdapter(new SavedGamesAdapter(currentGamesOnly, "stats"));
            }
        } else {
            TextView textView6 = (TextView) findCachedViewById(ViewIds.txt_latest_games);
            if (textView6 != null) {
                textView6.setVisibility(View.GONE);
            }
        }
        CheckBox checkBox = (CheckBox) findCachedViewById(ViewIds.cb_save_latest_games);
        if (checkBox != null) {
            // The box starts checked only when the stored string equals the value that checking
            // writes below, so the saved state and the box agree; unchecking stores "no".
            checkBox.setChecked(Intrinsics.areEqual(getStringPref("save_latest_game"), ""));
        }
        // The listener is attached after setChecked, so setting the initial state writes nothing.
        CheckBox checkBox2 = (CheckBox) findCachedViewById(ViewIds.cb_save_latest_games);
        if (checkBox2 != null) {
            checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        putStringPref("save_latest_game", "");
                    } else {
                        putStringPref("save_latest_game", "no");
                    }
                }
            });
        }
    }

    /**
     * Returns the stored View or looks it up and stores it. A null lookup is stored too, but get
     * then returns null again, so later calls retry findViewById.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
