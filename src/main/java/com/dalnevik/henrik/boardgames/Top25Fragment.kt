/*
 * Reads the current game's rankings once from the Firebase database and shows the best 25 in the
 * fragment's list. onViewCreated starts the read only after the layout is inflated, because the
 * callback looks the RecyclerView up in the fragment's view. The callback runs later on its own;
 * if the view is gone by then, the lookup gives null and nothing is bound. Nothing is cached, so
 * each new view reads again.
 */
package com.dalnevik.henrik.boardgames

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.Helpclasses.RankedPlayer
import com.dalnevik.henrik.boardgames.Helpclasses.RankingsAdapter
import com.dalnevik.henrik.fourinarow.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class Top25Fragment : Fragment() {

  private fun bindRankingsAdapter() {
    // Does nothing once detached; the host activity must be ActivityBackground.
    activity?.let { act ->
      val bg = act as ActivityBackground
      // Players are stored under <gameId>/rankings-aug20/<uid>; the 25 with most points are listed.
      bg.rootRef.child(bg.currentGame.gameId).child("rankings-aug20")
        .addListenerForSingleValueEvent(object : ValueEventListener {
          override fun onDataChange(snapshot: DataSnapshot) {
            val players = ArrayList<RankedPlayer>()
            for (child in snapshot.children) {
              // A child that cannot be read as a RankedPlayer gives null and is skipped.
              child.getValue(RankedPlayer::class.java)?.let { players.add(it) }
            }
            // Sorting comes before the cut: with 30 players at 1000 to 1290 points, take(25) keeps
            // 1290 down to 1050.
            players.sortByDescending { it.points }
            val view = this@Top25Fragment.view?.findViewById<RecyclerView>(ViewIds.recyclerView)
            view?.adapter = RankingsAdapter(ArrayList(players.take(25)))
          }

          // A cancelled read binds no adapter, so the list stays empty.
          override fun onCancelled(error: DatabaseError) {}
        })
    }
  }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
                           ): View? {
    return inflater.inflate(R.layout.fragment_rankings, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindRankingsAdapter()
  }

}
