/*
 * Builds the game menu inside an activity that must be an ActivityBackground, and every button and
 * lifecycle step works by casting hostActivity to that type. Button views are looked up once
 * through findCachedView and kept until onDestroyView clears the cache, so a recreated view is
 * never served stale entries. onResume resets the shared ActivityBaseNew flags and the high skill
 * preference each time the menu returns, and onStop cancels any online search. The settings dialog
 * writes its checkbox choices straight into the activity's string preferences.
 */
package com.dalnevik.henrik.boardgames

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalnevik.henrik.fourinarow.R

import java.util.HashMap

class OnlineMenuFragment : Fragment() {

    /**
     * Assigned in onCreateView before any listener or lifecycle callback here reads it; the later
     * casts to ActivityBackground depend on that assignment.
     */
    lateinit var hostActivity: Activity

    /**
     * Maps view ids to views found in the current layout; it is created lazily by findCachedView
     * and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun setupClickListeners() {
        // Each button is optional: when its view is not found, the let block is skipped and that
        // button simply gets no listener.
        findCachedView(ViewIds.ll_play_online)?.let { btn ->
            btn.setOnClickListener {
                // A search starts only while no game screen opened from the menu is under way.
                if ((hostActivity as ActivityBackground).canOpenGame()) {
                    // The game id is set to the player's own name before the search starts.
                    ActivityBaseNew.setCurrentGameId((hostActivity as ActivityBackground).myName)
                    (hostActivity as ActivityBackground).searchOnlineGame()
                }
            }
        }
        findCachedView(ViewIds.ll_play_friends)?.let { btn ->
            btn.setOnClickListener {
                hostActivity.startActivity(Intent(hostActivity, ActivityFriends::class.java))
            }
        }
        findCachedView(ViewIds.ll_computer)?.let { btn ->
            btn.setOnClickListener {
                // The activity class comes from the game name, e.g. "Chess" gives
                // com.dalnevik.henrik.boardgames.Chess.ChessCPU.
                val cn = ComponentName(
                    hostActivity,
                    "com.dalnevik.henrik.boardgames.${(hostActivity as ActivityBackground).currentGame.name}.${(hostActivity as ActivityBackground).currentGame.name}CPU"
                )
                hostActivity.startActivity(Intent().setComponent(cn))
            }
        }
        findCachedView(ViewIds.ll_multiplayer)?.let { btn ->
            btn.setOnClickListener {
                // Same naming rule with a Multiplayer suffix, e.g. "Chess" gives
                // com.dalnevik.henrik.boardgames.Chess.ChessMultiplayer; startActivity throws
                // ActivityNotFoundException if no such activity is declared.
                val cn = ComponentName(
                    hostActivity,
                    "com.dalnevik.henrik.boardgames.${(hostActivity as ActivityBackground).currentGame.name}.${(hostActivity as ActivityBackground).currentGame.name}Multiplayer"
                )
                hostActivity.startActivity(Intent().setComponent(cn))
            }
        }
        findCachedView(ViewIds.ll_online_settings)?.let { btn ->
            btn.setOnClickListener {
                showOnlineSettingsDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance can outlive its view, so clearing here keeps a later view from
        // being matched with views of the destroyed layout.
        clearViewCache()
    }

    override fun onStop() {
        (hostActivity as ActivityBackground).cancelSearch()
        super.onStop()
    }

    override fun onResume() {
        (hostActivity as ActivityBackground).initRootRef()
        // These shared flags are reset every time the menu comes back to the foreground.
        ActivityBaseNew.setShouldFinish(false)
        ActivityBaseNew.setLaunched(false)
        ActivityBaseNew.setCurrentGameId((hostActivity as ActivityBackground).myName)
        // The high skill preference is forced to "no" below 1250 points, e.g. 1249 gives "no",
        // while 1250 leaves it unchanged; the dialog uses the same threshold.
        if ((hostActivity as ActivityBackground).onlinePoints < 1250) {
            (hostActivity as ActivityBackground).putStringPref("highskill", "no")
        }
        // Only Sudoku and Memory replace the subtitle text; other games keep the text from the
        // layout.
        if ((hostActivity as ActivityBackground).currentGame.name == "Sudoku") {
            (findCachedView(ViewIds.txt_cpu_subtitle) as TextView).setText("Classic Sudoku")
        } else if ((hostActivity as ActivityBackground).currentGame.name == "Memory") {
            (findCachedView(ViewIds.txt_cpu_subtitle) as TextView).setText("Solo mode")
        }
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        hostActivity = activity as ActivityBackground
        return inflater.inflate(R.layout.fragment_online_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun showOnlineSettingsDialog() {
        // If anything in the try block throws, the exception is dropped and the dialog is still
        // shown at the end with whatever was set up.
        val dialog = Dialog(hostActivity, R.style.DialogStyle)
        try {
            val view = layoutInflater.inflate(R.layout.dialog_online_settings, null)
            dialog.setContentView(view)
            
            // Ensure dialog container is transparent
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            
            // Setup checkboxes
            val cbHighSkill = view.findViewById<CheckBox>(R.id.cb_high_skill)
            val cbEnableChat = view.findViewById<CheckBox>(R.id.cb_enable_chat)
            val cbChessHelper = view.findViewById<CheckBox>(R.id.cb_chess_helper)
            val llHelperCredit = view.findViewById<LinearLayout>(R.id.ll_helper_credit)
            
            // The chess helper and its credit are hidden for every game
            cbChessHelper.setVisible((hostActivity as ActivityBackground).currentGame.name == "Chess" && false)
            llHelperCredit.setVisible((hostActivity as ActivityBackground).currentGame.name == "Chess" && false)

            // Set initial states
            cbHighSkill.isChecked = (hostActivity as ActivityBackground).isHighSkill
            // Both initial states are set before the listeners are attached, so filling in the
            // checkboxes writes no preferences.
            cbEnableChat.isChecked = (hostActivity as ActivityBackground).isChatEnabled

            // Setup Listeners
            cbEnableChat.setOnCheckedChangeListener { _, isChecked ->
                (hostActivity as ActivityBackground).putStringPref("chatEnabled", if (isChecked) "" else "no")
            }

            // High skill checkbox (only if user has enough points)
            if ((hostActivity as ActivityBackground).onlinePoints >= 1250) {
                // Below 1250 points no listener is attached and the box is not clickable, so the
                // stored preference keeps the "no" set in onResume.
                cbHighSkill.setOnCheckedChangeListener { _, isChecked ->
                    (hostActivity as ActivityBackground).putStringPref("highskill", if (isChecked) "yes" else "no")
                }
            } else {
                cbHighSkill.text = "High skill opponents\n(You need 1250 points)"
                cbHighSkill.alpha = 0.5f
                cbHighSkill.isFocusable = false
                cbHighSkill.isClickable = false
            }
        } catch (_: Exception) {
            // Ignore
        }
        dialog.show()
    }

    fun findCachedView(viewId: Int): View? {
        viewCache ?: run {
            viewCache = HashMap()
        }
        // A cached view is returned first; otherwise the view is searched in the current layout
        // and cached only when found, so null comes back when the fragment has no view.
        return viewCache?.get(viewId) ?: view?.findViewById<View>(viewId)?.also {
            viewCache?.set(viewId, it)
        }
    }
}
