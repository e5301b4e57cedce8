/*
 * Shows a list of GameEntry items as RecyclerView rows with a name and an icon, and on a tap asks
 * the hosting ActivityBackground to switch to that row's game id. The adapter inflates one
 * row_apps view per holder and binds entries by position, and every bind installs a new click
 * listener that carries the entry's id.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnevik.henrik.boardgames.ActivityBackground
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.fourinarow.R

class GameListAdapter(private val games : List<GameEntry>) : RecyclerView.Adapter<GameListAdapter.GameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        // Passing false leaves attaching the row to the RecyclerView itself, while the parent
        // still supplies layout params.
        return GameViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_apps,parent,false))
    }

    override fun getItemCount(): Int {
        return games.size
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {

        holder.bind(games[position].name(),games[position].gameId(),games[position].icon())
    }

    /** This class holds the information of one row in the recyclerview */
    class GameViewHolder(view: View) : RecyclerView.ViewHolder(view){
        /** This method adds information to the rows of the recyclerview  */
        fun bind(name: String, id: String, image: Int){
            val itemName = itemView.findViewById<TextView>(ViewIds.txt_app_name)
            itemName.text = name
            val itemImage = itemView.findViewById<ImageView>(ViewIds.img_app_icon)
            itemImage.setImageResource(image)
            // The listener is replaced on each bind, so a recycled row opens the game it now
            // shows.
            itemView.setOnClickListener(GameClickListener(itemView,name, image,id))
        }

        class GameClickListener(private val view: View, itemName: String, appIcon: Int, private val gameCode: String) :
            View.OnClickListener {
            /** Passes the clicked row's game id to the hosting ActivityBackground */
            override fun onClick(v: View?) {
                // The row's context must be an ActivityBackground, otherwise this cast throws
                // ClassCastException.
                val activity = view.context as ActivityBackground

                activity.switchGame(gameCode)
            }
        }
    }
}
