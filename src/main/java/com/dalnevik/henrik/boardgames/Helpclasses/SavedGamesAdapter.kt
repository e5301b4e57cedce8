package com.dalnevik.henrik.boardgames.Helpclasses

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.ActivityBaseNew
import com.dalnevik.henrik.boardgames.ActivitySavedGameDetails
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.fourinarow.R

/**
 * One row per game record: opponent, result and date. A tap opens the record's details; origin
 * "stats" marks the latest games, which cannot be deleted there.
 */
class SavedGamesAdapter(private val records: ArrayList<GameRecord>, private val origin: String) :
    RecyclerView.Adapter<SavedGamesAdapter.SavedGameViewHolder>() {

    override fun getItemCount(): Int {
        return records.size
    }

    override fun onBindViewHolder(holder: SavedGameViewHolder, i: Int) {
        holder.bind(records[i])
        holder.itemView.setOnClickListener {
            val intent = Intent(it.context, ActivitySavedGameDetails::class.java)
            intent.putExtra("game", records[i])
            intent.putExtra("gamePosition", storedIndex(it.context as ActivityBaseNew, i))
            intent.putExtra("origin", origin)
            it.context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedGameViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_saved_game, parent, false)
        return SavedGameViewHolder(itemView)
    }

    /**
     * The rows hold one game's records in stored order, while the details screen deletes by
     * index in the whole stored list: row i is the i-th stored record of the same game.
     */
    private fun storedIndex(activity: ActivityBaseNew, row: Int): Int {
        val key = if (origin == "stats") "latest_games_key2" else "saved_games_key2"
        var seen = -1
        activity.getObjectList<GameRecord>(key).forEachIndexed { index, record ->
            if (record.gameId == records[row].gameId && ++seen == row) return index
        }
        return row
    }

    class SavedGameViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(record: GameRecord) {
            itemView.findViewById<TextView>(ViewIds.txt_saved_game_opponent).text = record.player1.userId
            itemView.findViewById<TextView>(ViewIds.txt_saved_game_result).text = when (record.result) {
                GameResult.WIN -> "YOU WON"
                GameResult.LOSE -> "YOU LOST"
                else -> "DRAW"
            }
            itemView.findViewById<TextView>(ViewIds.txt_saved_game_date).text = record.date
        }
    }
}
