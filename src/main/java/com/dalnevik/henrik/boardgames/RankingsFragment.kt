/*
 * Shows the host activity's missions in a list and handles claiming one. onViewCreated binds a
 * MissionsAdapter over ActivityBackground's mission list. Its callback records the claim, grants
 * experience and points, saves the missions and rebinds the list.
 */
package com.dalnevik.henrik.boardgames

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.Helpclasses.Achievement
import com.dalnevik.henrik.boardgames.Helpclasses.MissionsAdapter
import com.dalnevik.henrik.fourinarow.R

class RankingsFragment : Fragment() {

  /**
   * Does nothing when detached from an activity or when the view is missing. The host must be an
   * ActivityBackground, or the cast throws.
   */
  private fun bindMissionAdapter(onComplete: (Achievement) -> Unit) {
    activity?.let { act ->
      val view = this.view?.findViewById<RecyclerView>(ViewIds.recyclerView)
      view?.adapter = MissionsAdapter((act as ActivityBackground).getMissionList(), onComplete)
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
    bindMissionAdapter { achievement ->
      val bg = context as ActivityBackground
      // Stores the claimed text under the achievement's own key, before the missions are saved.
      bg.putStringPref(achievement.key, getString(R.string.missions_claimed))
      bg.addExp(achievement.exp)
      bg.incrementIntPref("missionPoints", achievement.points)
      bg.showMissionPoints()
      // awardExp gets zero here, and the mission's experience goes through addExp above.
      bg.awardExp(0, "Mission completed!")
      bg.saveMissions()
      val recycler = this.view?.findViewById<RecyclerView>(ViewIds.recyclerView)
      // Rebinds all rows once the claim has been stored.
      recycler?.adapter?.notifyDataSetChanged()
    }
  }

}
