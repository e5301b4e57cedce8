/*
 * Shows one stored game record passed in through the launching intent: both players in a TopField,
 * the winning side, a title from the local player's result, and the moves in a
 * ChessSummaryAdapter. onCreate reads the record, its list index and an origin tag from the
 * intent, then calls showGameSummary and showResult. The delete button rewrites the list kept
 * under savedGamesKey without that index and closes the screen. When the origin is "stats", that
 * button is hidden.
 */
package com.dalnevik.henrik.boardgames

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.Chess.ChessSummaryAdapter
import com.dalnevik.henrik.boardgames.Helpclasses.ActivePlayer
import com.dalnevik.henrik.boardgames.Helpclasses.GameRecord
import com.dalnevik.henrik.boardgames.Helpclasses.GameResult
import com.dalnevik.henrik.boardgames.Helpclasses.PlayerSide
import com.dalnevik.henrik.boardgames.Helpclasses.TopField
import com.dalnevik.henrik.fourinarow.R
import java.io.IOException

class ActivitySavedGameDetails : ActivityBaseNew() {

  /**
   * Preference key of the stored GameRecord list; the delete handler reads the list under this key
   * and writes it back.
   */
  private val savedGamesKey = "saved_games_key2"

  /**
   * Fills both TopField slots. The local name and country come from getMyName and getCountry,
   * while the local avatar and score come from me. The other side's avatar, userId, country and
   * points come from opponent. onCreate passes game.player1 as opponent and game.player2 as me.
   */
  fun showGameSummary(topfield: TopField, opponent: ActivePlayer, me: ActivePlayer, observer: Boolean) {
    val myAvatarId = getAvatarResource(me.avatar)
    val yourAvatarId = getAvatarResource(opponent.avatar)
    val name1 = getMyName()
    val myCountry = getCountry()
    val yourCountry = opponent.country
    val flag1Id = getFlagResId(myCountry)
    val flag2Id = getFlagResId(yourCountry)
    val name2 = opponent.userId
    val score1 = me.points.toString()
    val score2 = opponent.points.toString()
    // The slots keep the game's player 1 and player 2 colours whoever sits in them.
    val p1Background = getPlayer1IconRes(currentGame.gameId)
    val p2Background = getPlayer2IconRes(currentGame.gameId)
    // When set, the local player takes the second slot
    if (!observer) {
      topfield.setPlayers(myAvatarId, p1Background, name1,
              flag1Id, score1, yourAvatarId, p2Background, name2, flag2Id, score2)
    } else {
      // Only avatars, names, flags and scores swap here; p1Background and p2Background keep their
      // slots.
      topfield.setPlayers(yourAvatarId, p1Background, name2,
          flag2Id, score2, myAvatarId, p2Background, name1, flag1Id, score1)
    }
  }

  fun showResult(result: GameResult) {
    val txt = findViewById<TextView>(ViewIds.txt_saved_game_title)
    // Any value other than WIN or LOSE, including DRAW, gives the "DRAW" title.
    val title = when (result) {
        GameResult.WIN -> "YOU WON"
        GameResult.LOSE -> "YOU LOST"
        else -> "DRAW"
    }
    txt.text = title
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // All layout and binding runs only when isFreshStart accepts the saved state.
    if (isFreshStart(savedInstanceState)) {
      setContentView(R.layout.activity_saved_game_details)
      // A missing or wrongly typed extra makes these casts throw.
      val game = intent.getSerializableExtra("game") as GameRecord
      val position = intent.getSerializableExtra("gamePosition") as Int
      val origin = intent.getSerializableExtra("origin") as String
      showGameSummary(findViewById(ViewIds.topfield_saved_game), game.player1, game.player2, game.localIsPlayer2)
      // Maps the local player's result to a board side. For example, localIsPlayer2 true with LOSE
      // gives PLAYER1, and localIsPlayer2 false with LOSE gives PLAYER2.
      findViewById<TopField>(ViewIds.topfield_saved_game).showWinner(
          if (game.result == GameResult.DRAW) {
              PlayerSide.DRAW
          } else if (!game.localIsPlayer2 && game.result == GameResult.WIN ||
              game.localIsPlayer2 && game.result == GameResult.LOSE) {
              PlayerSide.PLAYER1
          } else { PlayerSide.PLAYER2 })
      findViewById<ImageButton>(ViewIds.btn_back).setOnClickListener { onBackPressed() }
      findViewById<ImageButton>(ViewIds.btn_delete_game).setOnClickListener {
          val mutableList = getObjectList<GameRecord>(savedGamesKey).toMutableList()
          // position is the record's index in the list stored under savedGamesKey (SavedGamesAdapter
          // maps its row to it).
          mutableList.removeAt(position)
          try {
              saveObjectList(this, savedGamesKey, mutableList)
          } catch (e: IOException) {
              e.printStackTrace()
          }
          // finish runs even when saving failed, and then the stored list still holds the record.
          finish()
      }
      if (origin == "stats") {
        findViewById<ImageButton>(ViewIds.btn_delete_game).visibility = View.GONE
      }
      showResult(game.result)
      // With no moves the summary list gets no adapter, and the placeholder text is shown instead.
      if (game.moves.isNotEmpty()) {
        findViewById<RecyclerView>(ViewIds.rv_chess_summary).adapter = ChessSummaryAdapter(game)
      } else {
        findViewById<TextView>(ViewIds.txt_no_moves).visibility = View.VISIBLE
      }
      loadAdBanner(findViewById<LinearLayout>(ViewIds.adview_saved_game))
    }
  }
}
