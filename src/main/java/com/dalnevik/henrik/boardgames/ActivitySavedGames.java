/*
 * Lists the saved games of the current game. onCreate sets the layout and back button only when
 * isFreshStart returns true. Each onResume reloads the stored list under saved_games_key2, keeps
 * the records whose game id matches the current game's, and either hands them to a
 * SavedGamesAdapter or, when none match, shows the no games text and hides the list.
 */
package com.dalnevik.henrik.boardgames;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord;
import com.dalnevik.henrik.boardgames.Helpclasses.SavedGamesAdapter;
import com.dalnevik.henrik.fourinarow.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivitySavedGames
        extends ActivityBaseNew {
    private HashMap viewCache;

    /**
     * Caches view lookups by id; a cached null reads as a miss, so that id is searched again on
     * each call.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isFreshStart(savedInstanceState)) {
            this.setContentView(R.layout.activity_saved_games);
            ((ImageButton) this.findCachedViewById(ViewIds.btn_back)).setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActivitySavedGames.this.onBackPressed();
                }
            }));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Iterable savedGames = (Iterable) this.getObjectList("saved_games_key2");
        ArrayList currentGameRecords = new ArrayList();
        for (Object element : savedGames) {
            GameRecord record = (GameRecord) element;
            // TextUtils.equals compares the ids null safely, so two null ids count as a match.
            if (TextUtils.equals(record.getGameId(), this.getCurrentGame().getGameId())) {
                currentGameRecords.add(element);
            }
        }

        // Example: three saved records, one for the current game, fill the list with that single
        // record.
        if (!currentGameRecords.isEmpty()) {
            RecyclerView rvSavedGames = (RecyclerView) this.findCachedViewById(ViewIds.rv_saved_games);
            rvSavedGames.setAdapter(new SavedGamesAdapter(currentGameRecords, "savedgames"));
        } else {
            TextView txtNoGames = (TextView) this.findCachedViewById(ViewIds.txt_no_games);
            txtNoGames.setVisibility(View.VISIBLE);
            RecyclerView rvSavedGames = (RecyclerView) this.findCachedViewById(ViewIds.rv_saved_games);
            rvSavedGames.setVisibility(View.GONE);
        }

    }


}
