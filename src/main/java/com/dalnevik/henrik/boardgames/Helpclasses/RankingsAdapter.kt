/*
 * Lists ranked players in a RecyclerView, one row_rankings_listitem row each, in the order of the
 * given list. onBindViewHolder passes each player's fields and position to RankingViewHolder.bind,
 * which fills the name, points, placement and a flag image from the hosting ActivityBaseNew.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.ActivityBaseNew
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.fourinarow.R

// The views of row_rankings_listitem, looked up by id.
private val View.txt_request_name get() = findViewById<TextView>(ViewIds.txt_request_name)
private val View.txtRankingPoints get() = findViewById<TextView>(ViewIds.txtRankingPoints)
private val View.txtPlacement get() = findViewById<TextView>(ViewIds.txtPlacement)
private val View.imgFlag get() = findViewById<ImageView>(ViewIds.imgFlag)

class RankingsAdapter(private val playersList: ArrayList<RankedPlayer>) :
    RecyclerView.Adapter<RankingsAdapter.RankingViewHolder>() {

    override fun getItemCount(): Int {
        return playersList.size
    }

    override fun onBindViewHolder(holder: RankingViewHolder, i: Int) {
        holder.bind(playersList[i].name, playersList[i].points, i, playersList[i].country)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_rankings_listitem, parent, false)

        return RankingViewHolder(itemView)
    }



    class RankingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val v = v
        val context = v.context


        fun bind(name: String, points: Int, placement: Int, country: String) {
            v.txt_request_name.text = name
            // Points get a "p" suffix, so 1200 becomes "1200 p".
            v.txtRankingPoints.text = "$points p"
            // Placement is the zero-based position plus one, so index 0 shows "#1"; nothing here
            // sorts, so the list order is the ranking.
            v.txtPlacement.text = "#${placement + 1}"
            // The row's context must be an ActivityBaseNew or this cast throws; it maps the
            // country string to a drawable id.
            v.imgFlag.setImageResource((context as ActivityBaseNew).getFlagResId(country))
        }
    }

}
