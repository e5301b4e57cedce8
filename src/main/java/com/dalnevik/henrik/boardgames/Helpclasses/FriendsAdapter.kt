/*
 * Shows the friend list as rows with a coloured status dot, a PLAY button and an optional remove
 * icon. Each constructor call writes its removable flag and list into the companion object, and
 * every view holder reads the flag from there, so the most recently built adapter decides whether
 * remove icons appear. Clicks go to the hosting ActivityFriends: PLAY forwards the player's name,
 * status and detail to updateChallengeStatus, and the remove icon picks one of three activity
 * calls by status.
 */
package com.dalnevik.henrik.boardgames.Helpclasses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalnevik.henrik.boardgames.ActivityFriends
import com.dalnevik.henrik.boardgames.ViewIds
import com.dalnevik.henrik.boardgames.setVisibleOrGone
import com.dalnevik.henrik.fourinarow.R

import java.util.ArrayList

class FriendsAdapter(
    playersList: ArrayList<PlayerStatus>,
    removable: Boolean
) : RecyclerView.Adapter<FriendsAdapter.FriendViewHolder>() {

    // Shared by every adapter instance and read by the view holders
    companion object SharedState {
        /**
         * Overwritten by every adapter's init; bind reads it for all rows of all adapters.
         */
        var removable: Boolean = false
        /**
         * Holds the same list object as the newest adapter's players, not a copy, so removals made
         * through that adapter show here too; only this class can reassign it.
         */
        var sharedPlayers = ArrayList<PlayerStatus>()
            private set
    }

    /**
     * Captures the PlayerStatus bound to the row at bind time, and casts the row's context to
     * ActivityFriends when clicked.
     */
    private class PlayClickListener(
        val holder: FriendViewHolder,
        val player: PlayerStatus
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            (holder.context as ActivityFriends).updateChallengeStatus(
                player.name,
                player.status,
                player.detail
            )
        }
    }

    val players: ArrayList<PlayerStatus> = playersList

    init {
        SharedState.removable = removable
        sharedPlayers = players
    }


    class FriendViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val context: Context = v.getContext()

        /**
         * Status must match exactly: Online is green, Pending request or Offline gray, Away
         * yellow, and Removed you from friends red. Any other status containing Wants to play is
         * green, and anything else keeps the background the view already had.
         */
        fun bind(name: String, status: String) {
            itemView.findViewById<TextView>(ViewIds.txt_request_name).text = name
            itemView.findViewById<TextView>(ViewIds.txtRankingPoints).text = "PLAY"
            itemView.findViewById<TextView>(ViewIds.txt_status).text = status
            when (status) {
                "Online" -> {
                    itemView.findViewById<ImageView>(ViewIds.img_status)
                        .setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_green))
                }
                "Pending request", "Offline" -> {
                    itemView.findViewById<ImageView>(ViewIds.img_status)
                        .setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_gray))
                }
                "Away" -> {
                    itemView.findViewById<ImageView>(ViewIds.img_status)
                        .setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_yellow))
                }
                "Removed you from friends" -> {
                    itemView.findViewById<ImageView>(ViewIds.img_status)
                        .setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_red))
                }
                else -> {
                    if (status.contains("Wants to play")) {
                        itemView.findViewById<ImageView>(ViewIds.img_status)
                            .setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_green))
                    }
                }
            }
            // These two conditions are opposites. For Removed you from friends or Pending request
            // the PLAY text is gone and view_removed shows; for every other status it is the
            // reverse.
            itemView.findViewById<TextView>(ViewIds.txtRankingPoints)
                .setVisibleOrGone(status != "Removed you from friends" && status != "Pending request")
            itemView.findViewById<View>(ViewIds.view_removed)
                .setVisibleOrGone(status == "Removed you from friends" || status == "Pending request")
            // Follows the shared companion flag, not a value held by this holder.
            itemView.findViewById<ImageView>(ViewIds.imgRemove).setVisibleOrGone(removable)
        }

    }


    override fun getItemCount(): Int {
        return players.size
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val player = players[position]

        holder.itemView?.findViewById<TextView>(ViewIds.txtRankingPoints)
            ?.setOnClickListener(PlayClickListener(holder, player))

        holder.itemView?.findViewById<ImageView>(ViewIds.imgRemove)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Name and status are read before the entry is removed. The status then
                    // chooses between local removal, dropping the request, or removeFriend.
                    val name = players[position].name
                    val status = players[position].status
                    // Removed by value through ArrayList.remove, after name and status were copied
                    // out.
                    players.remove(players[position])
                    if (status == "Removed you from friends") {
                        (holder.context as ActivityFriends).removeFriendLocally(name)
                    } else if (status == "Pending request") {
                        (holder.context as ActivityFriends).dropFriendPlayer(name)
                    } else {
                        (holder.context as ActivityFriends).removeFriend(name)
                    }
                }
            })

        holder.bind(player.name, player.status)
    }

    /**
     * viewType is ignored; every row uses row_friends_listitem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.row_friends_listitem, parent, false)

        return FriendViewHolder(v)
    }

}
