/*
 * Inflates the stats tab and, once its view exists, fills it from the host activity: the header
 * title, the level line and the EXP bar, then three rows that each start their own screen. The
 * host must be an ActivityBackground, since the cast in onViewCreated throws for any other
 * activity. The fragment keeps no state of its own; every value is read from the host each time
 * the view is created.
 */
package com.dalnevik.henrik.boardgames

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalnevik.henrik.boardgames.account.ActivityAccount
import com.dalnevik.henrik.fourinarow.R

class StatsFragment : Fragment() {

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
                           ): View? {
    return inflater.inflate(R.layout.fragment_stats, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The header shows the player's name; the level and EXP bar sit above the three ways on.
    val bg = activity as ActivityBackground
    bg.showTopicTitle()
    // The level comes from the host and the EXP straight from the "myExp" pref, so with 150 EXP
    // the menu test expects "Level 2 · 150 EXP".
    view.findViewById<TextView>(ViewIds.txt_level).text = getString(R.string.stats_level_exp, bg.expLevel, bg.getIntPref("myExp"))
    view.findViewById<ProgressBar>(ViewIds.pb_level).progress = bg.expProgress
    view.findViewById<View>(ViewIds.ll_stats).setOnClickListener {
      startActivity(Intent(bg, ActivityStats::class.java))
    }
    view.findViewById<View>(ViewIds.ll_saved_games).setOnClickListener {
      startActivity(Intent(bg, ActivitySavedGames::class.java))
    }
    view.findViewById<View>(ViewIds.ll_account).setOnClickListener {
      startActivity(Intent(bg, ActivityAccount::class.java))
    }
  }

}
